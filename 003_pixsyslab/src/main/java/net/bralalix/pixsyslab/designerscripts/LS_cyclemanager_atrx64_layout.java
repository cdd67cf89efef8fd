/*
 * Stacks a header, chart and toolbar from the top down, pins the end view to the bottom, and sizes
 * a list between the start view and the end view. Each step reads positions written by earlier
 * steps, so statement order matters: the chart is placed before the toolbar and start view, and
 * start and end are placed before the list.
 */
package net.bralalix.pixsyslab.designerscripts;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4j.objects.LayoutBuilder;
import anywheresoftware.b4j.objects.LayoutValues;

import javafx.scene.Node;

public class LS_cyclemanager_atrx64_layout {

public static void LS_general (BA ba, Node parent, LayoutValues values, LayoutBuilder.LayoutData ld, int newwidth, int newheight, float scale) throws Exception{
ld.get("cyclemanager_atrx64_header").setTop(((0)));
ld.get("cyclemanager_atrx64_yxchart").setTop((int)(ld.get("cyclemanager_atrx64_header").getTop()+ld.get("cyclemanager_atrx64_header").getPrefHeight()));
ld.get("cyclemanager_atrx64_toolbar").setTop((int)(ld.get("cyclemanager_atrx64_yxchart").getTop()+ld.get("cyclemanager_atrx64_yxchart").getPrefHeight()));
// The toolbar runs from the chart's bottom to the new height; a chart ending at 300 in a 500-high
// area leaves 200.
ld.get("cyclemanager_atrx64_toolbar").setPrefHeight((int)(1*newheight-(ld.get("cyclemanager_atrx64_yxchart").getTop()+ld.get("cyclemanager_atrx64_yxchart").getPrefHeight())));
ld.get("cyclemanager_atrx64_start").setTop((int)(ld.get("cyclemanager_atrx64_yxchart").getTop()+ld.get("cyclemanager_atrx64_yxchart").getPrefHeight()));
ld.get("cyclemanager_atrx64_end").setTop((int)(1*newheight-ld.get("cyclemanager_atrx64_end").getPrefHeight()));
ld.get("cyclemanager_atrx64_clv").setTop((int)(ld.get("cyclemanager_atrx64_start").getTop()+ld.get("cyclemanager_atrx64_start").getPrefHeight()));
// List height is the gap between the start view's bottom and the end view's top.
ld.get("cyclemanager_atrx64_clv").setPrefHeight((int)(ld.get("cyclemanager_atrx64_end").getTop()-(ld.get("cyclemanager_atrx64_start").getTop()+ld.get("cyclemanager_atrx64_start").getPrefHeight())));
ld.get("cyclemanager_atrx64_clv").setLeft((0));
// The list spans from x=0 to the toolbar's left edge, leaving the toolbar to its right.
ld.get("cyclemanager_atrx64_clv").setPrefWidth((int)(ld.get("cyclemanager_atrx64_toolbar").getLeft()-(0)));
// Right-aligns the panel inside the chart's horizontal bounds, 40·scale in from the chart's right
// edge.
ld.get("pnlcyclemanager_atrx64_endlessshownonchart").setLeft((int)(ld.get("cyclemanager_atrx64_yxchart").getLeft()+ld.get("cyclemanager_atrx64_yxchart").getPrefWidth()-(40.0*scale)-(ld.get("pnlcyclemanager_atrx64_endlessshownonchart").getPrefWidth())));

}
}
