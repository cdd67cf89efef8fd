// Stand-in for the B4J library DragToMe: files dropped onto a pane raise <event>_ReceivedFilePath(path).
package com.tillekesoft.dragtome;

import anywheresoftware.b4a.BA;
import java.io.File;
import javafx.scene.Node;
import javafx.scene.input.DragEvent;
import javafx.scene.input.TransferMode;

public class B4JDragToMePaneView {
	public void Initialize(BA ba, Object pane, String eventName) {
		Node n = (Node) pane;
		String ev = eventName.toLowerCase() + "_receivedfilepath";
		n.addEventHandler(DragEvent.DRAG_OVER, e -> {
			if (e.getDragboard().hasFiles()) e.acceptTransferModes(TransferMode.COPY);
		});
		n.addEventHandler(DragEvent.DRAG_DROPPED, e -> {
			boolean ok = e.getDragboard().hasFiles();
			if (ok) for (File f : e.getDragboard().getFiles()) ba.raiseEventFromUI(this, ev, f.getAbsolutePath());
			e.setDropCompleted(ok);
			e.consume();
		});
	}
}
