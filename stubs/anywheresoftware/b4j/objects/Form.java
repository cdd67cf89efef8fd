// Stand-in for the B4J runtime's Form: a Stage whose scene root is an absolutely positioned Pane.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.WindowEvent;

public class Form {
	public Stage stage;
	private PaneWrapper.ConcretePaneWrapper rootPane;

	public void Initialize(BA ba, String eventName, double width, double height) {
		initWithStage(ba, new Stage(), width, height, eventName);
	}

	public void initWithStage(BA ba, Stage stage, double width, double height) {
		initWithStage(ba, stage, width, height, "MainForm");
	}

	private void initWithStage(BA ba, Stage stage, double width, double height, String eventName) {
		this.stage = stage;
		Pane root = new Pane();
		Scene scene = width > 0 && height > 0 ? new Scene(root, width, height) : new Scene(root);
		stage.setScene(scene);
		rootPane = (PaneWrapper.ConcretePaneWrapper) AbsObjectWrapper.ConvertToWrapper(new PaneWrapper.ConcretePaneWrapper(), root);
		String e = eventName.toLowerCase();
		root.getProperties().put(NodeWrapper.BAKEY, ba);
		root.getProperties().put(NodeWrapper.EVKEY, e);
		stage.setOnCloseRequest(w -> ba.raiseEvent(this, e + "_closerequest", AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteEventWrapper(), w)));
		stage.addEventHandler(WindowEvent.WINDOW_HIDDEN, w -> ba.raiseEvent(this, e + "_closed"));
		scene.widthProperty().addListener((o, a, b) -> ba.raiseEvent(this, e + "_resize", scene.getWidth(), scene.getHeight()));
		scene.heightProperty().addListener((o, a, b) -> ba.raiseEvent(this, e + "_resize", scene.getWidth(), scene.getHeight()));
	}

	public boolean IsInitialized() { return stage != null; }
	public PaneWrapper.ConcretePaneWrapper getRootPane() { return rootPane; }
	public void Show() { stage.show(); }
	public void Close() { stage.close(); }
	public boolean getShowing() { return stage.isShowing(); }
	public double getWidth() { return Double.isNaN(stage.getWidth()) ? stage.getScene().getWidth() : stage.getWidth(); }
	public double getWindowHeight() { return Double.isNaN(stage.getHeight()) ? stage.getScene().getHeight() : stage.getHeight(); }
	public void setTitle(String title) { stage.setTitle(title); }
	public void setIcon(Image icon) { stage.getIcons().setAll(icon); }
	public void SetOwner(Form owner) { stage.initOwner(owner.stage); }
	public void setAlwaysOnTop(boolean b) { stage.setAlwaysOnTop(b); }
	public void setBackColor(Paint p) { stage.getScene().setFill(p); }

	public void SetFormStyle(String style) {
		stage.initStyle(StageStyle.valueOf(style));
		if (style.equals("TRANSPARENT")) stage.getScene().setFill(Color.TRANSPARENT);
	}
}
