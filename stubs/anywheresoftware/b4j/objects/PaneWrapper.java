// Stand-in for the B4J runtime's PaneWrapper: absolutely positioned panes and LoadLayout.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.BA;
import javafx.scene.Node;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;

public class PaneWrapper<T extends Pane> extends NodeWrapper<T> {
	public LayoutBuilder.LayoutData LoadLayout(BA ba, String layoutName) throws Exception {
		return LayoutBuilder.loadLayout(getObject(), ba, layoutName);
	}

	public void AddNode(Node n, double left, double top, double width, double height) {
		add(getObject(), n, left, top, width, height);
	}

	public void RemoveAllNodes() { getObject().getChildren().clear(); }

	public static void add(Pane p, Node n, double left, double top, double width, double height) {
		p.getChildren().add(n);
		n.setLayoutX(left);
		n.setLayoutY(top);
		size(n, width, height);
	}

	// a negative size leaves that size as it is
	public static void size(Node n, double width, double height) {
		if (n instanceof Region) {
			if (width >= 0) ((Region) n).setPrefWidth(width);
			if (height >= 0) ((Region) n).setPrefHeight(height);
		} else if (n instanceof ImageView) {
			if (width >= 0) ((ImageView) n).setFitWidth(width);
			if (height >= 0) ((ImageView) n).setFitHeight(height);
		}
	}

	public static class ConcretePaneWrapper extends PaneWrapper<Pane> {
	}
}
