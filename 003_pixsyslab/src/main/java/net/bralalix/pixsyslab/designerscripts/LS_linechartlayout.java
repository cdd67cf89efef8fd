/*
 * Positions the line chart controls: two helper labels centered horizontally, the play/pause
 * button at the left, the button panel at the right, and the tracked-variables list filling the
 * gap between them.
 */
package net.bralalix.pixsyslab.designerscripts;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4j.objects.LayoutBuilder;
import anywheresoftware.b4j.objects.LayoutValues;

import javafx.scene.Node;

public class LS_linechartlayout {

public static void LS_general (BA ba, Node parent, LayoutValues values, LayoutBuilder.LayoutData ld, int newwidth, int newheight, float scale) throws Exception{
ld.get("lblchartemptyhelper").setLeft((int)(0.5*newwidth-(ld.get("lblchartemptyhelper").getPrefWidth()/2)));
ld.get("btnlinechartplaypause").setLeft((0));
ld.get("pnlchartbuttons").setLeft((int)(1*newwidth-(ld.get("pnlchartbuttons").getPrefWidth())));
ld.get("clvcharttrackedvariables").setLeft((int)(ld.get("btnlinechartplaypause").getLeft()+ld.get("btnlinechartplaypause").getPrefWidth()));
// The list width is the button panel's left minus the play button's right edge, so both must be
// placed first.
ld.get("clvcharttrackedvariables").setPrefWidth((int)(ld.get("pnlchartbuttons").getLeft()-(ld.get("btnlinechartplaypause").getLeft()+ld.get("btnlinechartplaypause").getPrefWidth())));
ld.get("lblchartpollingtoohigh").setLeft((int)(0.5*newwidth-(ld.get("lblchartpollingtoohigh").getPrefWidth()/2)));

}
}
