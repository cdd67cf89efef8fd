// Stand-in for the B4J runtime's NodeWrapper (node wrappers, their events and the node event binding).
package anywheresoftware.b4j.objects;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import javafx.animation.FadeTransition;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Control;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextField;
import javafx.scene.control.TextInputControl;
import javafx.scene.control.ToggleButton;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;
import javafx.util.Duration;

public class NodeWrapper<T extends Node> extends AbsObjectWrapper<T> {
	static final String BAKEY = "b4j.ba", EVKEY = "b4j.event";

	@SuppressWarnings("unchecked")
	public void Initialize(BA ba, String eventName) {
		setObject((T) newInstance(getClass()));
		wire(getObject(), ba, eventName);
	}

	// creates the JavaFX object named by the wrapper's type argument (LabelWrapper -> new Label())
	static Object newInstance(Class<?> c) {
		for (; c != null; c = c.getSuperclass()) {
			Type t = c.getGenericSuperclass();
			Type a = t instanceof ParameterizedType ? ((ParameterizedType) t).getActualTypeArguments()[0] : null;
			if (a instanceof ParameterizedType) a = ((ParameterizedType) a).getRawType();
			if (a instanceof Class) {
				try {
					return ((Class<?>) a).getDeclaredConstructor().newInstance();
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		}
		throw new RuntimeException("no object type for " + c);
	}

	static void raise(Object o, String event, Object... params) {
		if (!(o instanceof Node)) return;
		Node n = (Node) o;
		BA ba = (BA) n.getProperties().get(BAKEY);
		if (ba != null) ba.raiseEvent(n, n.getProperties().get(EVKEY) + "_" + event, params);
	}

	// binds a node to the BA and event prefix that its events are raised with
	public static void wire(Node n, BA ba, String eventName) {
		if (ba == null || eventName == null || eventName.isEmpty()) return;
		String e = eventName.toLowerCase();
		n.getProperties().put(BAKEY, ba);
		n.getProperties().put(EVKEY, e);
		n.addEventHandler(MouseEvent.MOUSE_CLICKED, m -> raise(n, "mouseclicked", AbsObjectWrapper.ConvertToWrapper(new MouseEventWrapper(), m)));
		if (n instanceof CheckBox || n instanceof RadioButton) {
			(n instanceof CheckBox ? ((CheckBox) n).selectedProperty() : ((RadioButton) n).selectedProperty())
				.addListener((v, o, s) -> raise(n, "checkedchange", s));
		} else if (n instanceof ButtonBase) {
			if (n instanceof ToggleButton) ((ToggleButton) n).selectedProperty().addListener((v, o, s) -> raise(n, "selectedchange", s));
			n.addEventHandler(ActionEvent.ACTION, a -> raise(n, ba.subExists(e + "_action") ? "action" : "click"));
		} else if (n instanceof TextInputControl) {
			((TextInputControl) n).textProperty().addListener((v, o, s) -> raise(n, "textchanged", o, s));
			if (n instanceof TextField) n.addEventHandler(ActionEvent.ACTION, a -> raise(n, "action"));
		} else if (n instanceof ComboBox) {
			ComboBox<?> c = (ComboBox<?>) n;
			c.getSelectionModel().selectedIndexProperty().addListener((v, o, i) -> raise(n, "selectedindexchanged", i.intValue(), c.getValue()));
			c.valueProperty().addListener((v, o, s) -> raise(n, "valuechanged", s));
		} else if (n instanceof TabPane) {
			((TabPane) n).getSelectionModel().selectedItemProperty().addListener((v, o, t) ->
				raise(n, "tabchanged", AbsObjectWrapper.ConvertToWrapper(new TabPaneWrapper.TabWrapper(), t)));
		}
	}

	public static void fade(Node n, int ms, double alpha) {
		FadeTransition f = new FadeTransition(Duration.millis(Math.max(1, ms)), n);
		f.setToValue(alpha);
		f.setOnFinished(a -> raise(n, "animationcompleted"));
		f.play();
	}

	public double getLeft() { return getObject().getLayoutX(); }
	public void setLeft(double v) { getObject().setLayoutX(v); }
	public double getTop() { return getObject().getLayoutY(); }
	public void setTop(double v) { getObject().setLayoutY(v); }
	public double getPrefWidth() { return size(getObject(), true); }
	public void setPrefWidth(double v) { PaneWrapper.size(getObject(), v, -1); }
	public double getPrefHeight() { return size(getObject(), false); }
	public void setPrefHeight(double v) { PaneWrapper.size(getObject(), -1, v); }
	public static double size(Node n, boolean width) {
		if (n instanceof Region) return width ? ((Region) n).getPrefWidth() : ((Region) n).getPrefHeight();
		if (n instanceof ImageView) return width ? ((ImageView) n).getFitWidth() : ((ImageView) n).getFitHeight();
		return width ? n.prefWidth(-1) : n.prefHeight(-1);
	}
	public ConcreteNodeWrapper getParent() { return (ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new ConcreteNodeWrapper(), getObject().getParent()); }
	public Object getTag() { return getObject().getUserData(); }
	public void setTag(Object tag) { getObject().setUserData(tag); }
	public boolean getVisible() { return getObject().isVisible(); }
	public void setVisible(boolean b) { getObject().setVisible(b); }
	public void setEnabled(boolean b) { getObject().setDisable(!b); }
	public void setAlpha(double a) { getObject().setOpacity(a); }
	public void SetAlphaAnimated(int ms, double alpha) { fade(getObject(), ms, alpha); }
	public void RequestFocus() { getObject().requestFocus(); }
	public void RemoveNodeFromParent() {
		Parent p = getObject().getParent();
		if (p instanceof Pane) ((Pane) p).getChildren().remove(getObject());
	}

	public static class ConcreteNodeWrapper extends NodeWrapper<Node> {
	}

	public static class ControlWrapper<T extends Control> extends NodeWrapper<T> {
		public double getWidth() { return getObject().getPrefWidth() > 0 ? getObject().getPrefWidth() : getObject().getWidth(); }
		public void setTooltipText(String s) { getObject().setTooltip(new javafx.scene.control.Tooltip(s)); }

		public static class ConcreteControlWrapper extends ControlWrapper<Control> {
		}
	}

	public static class MouseEventWrapper extends AbsObjectWrapper<MouseEvent> {
		public boolean getPrimaryButtonPressed() { return getObject().getButton() == MouseButton.PRIMARY || getObject().isPrimaryButtonDown(); }
		public boolean getSecondaryButtonPressed() { return getObject().getButton() == MouseButton.SECONDARY || getObject().isSecondaryButtonDown(); }
		public boolean getMiddleButtonPressed() { return getObject().getButton() == MouseButton.MIDDLE || getObject().isMiddleButtonDown(); }
	}

	public static class ConcreteEventWrapper extends AbsObjectWrapper<Event> {
		public void Consume() { getObject().consume(); }
	}
}
