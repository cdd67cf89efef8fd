/*
 * Stretches the backup manager header and list across the full new width, places the list directly
 * under the header so it fills the remaining height, and pins the rescan button to the right edge
 * and the open-folder button to the left edge, each with a 10·scale inset.
 */
package net.bralalix.pixsyslab.designerscripts;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4j.objects.LayoutBuilder;
import anywheresoftware.b4j.objects.LayoutValues;

import javafx.scene.Node;

public class LS_backupmanager_layout {

public static void LS_general (BA ba, Node parent, LayoutValues values, LayoutBuilder.LayoutData ld, int newwidth, int newheight, float scale) throws Exception{
ld.get("pnlbackupmanager_header").setLeft((int)(0*newwidth));
ld.get("pnlbackupmanager_header").setPrefWidth((int)(1*newwidth-(0*newwidth)));
ld.get("clvbackupmanager").setLeft((int)(0*newwidth));
ld.get("clvbackupmanager").setPrefWidth((int)(1*newwidth-(0*newwidth)));
// The list's top is the header's bottom edge (top plus height), so the header must already be
// sized; a header at 0 with height 40 puts the list at 40.
ld.get("clvbackupmanager").setTop((int)(ld.get("pnlbackupmanager_header").getTop()+ld.get("pnlbackupmanager_header").getPrefHeight()));
ld.get("clvbackupmanager").setPrefHeight((int)(1*newheight-(ld.get("pnlbackupmanager_header").getTop()+ld.get("pnlbackupmanager_header").getPrefHeight())));
// Right-aligns the button: left = width − 10·scale − its own width; with width 800, scale 1 and a
// 100-wide button, left is 690.
ld.get("btnbackupmanager_rescan").setLeft((int)(1*newwidth-10.0*scale-(ld.get("btnbackupmanager_rescan").getPrefWidth())));
ld.get("btnbackupmanager_openworkingfolder").setLeft((int)(10.0*scale));

}
}
