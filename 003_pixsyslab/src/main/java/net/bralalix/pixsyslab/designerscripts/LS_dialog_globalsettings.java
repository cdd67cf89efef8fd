/*
 * Lays out the global settings dialog: the background fills the whole area, section titles are
 * inset 5·scale from the left and run to the right edge, and the switches are right-aligned at 95%
 * or 98% of the width. The app-folder label is aligned with its header's left edge and stretched
 * to the right edge.
 */
package net.bralalix.pixsyslab.designerscripts;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4j.objects.LayoutBuilder;
import anywheresoftware.b4j.objects.LayoutValues;

import javafx.scene.Node;

public class LS_dialog_globalsettings {

public static void LS_general (BA ba, Node parent, LayoutValues values, LayoutBuilder.LayoutData ld, int newwidth, int newheight, float scale) throws Exception{
ld.get("pnlglobalsettingsbackground").setLeft((0));
ld.get("pnlglobalsettingsbackground").setPrefWidth((int)((1*newwidth)-(0)));
ld.get("pnlglobalsettingsbackground").setTop((0));
ld.get("pnlglobalsettingsbackground").setPrefHeight((int)((1*newheight)-(0)));
ld.get("lblglobalsettings_title").setLeft((0));
ld.get("lblglobalsettings_title").setPrefWidth((int)((1*newwidth)-(0)));
// Right-aligns the switch so its right edge is at 95% of the width; at width 600 a 50-wide switch
// starts at 520.
ld.get("swglobalsettings_autoread").setLeft((int)(0.95*newwidth-(ld.get("swglobalsettings_autoread").getPrefWidth())));
ld.get("lblmenutitle_globals").setLeft((int)(5.0*scale));
ld.get("lblmenutitle_globals").setPrefWidth((int)(1*newwidth-(5.0*scale)));
ld.get("lblmenutitle_communication").setLeft((int)(5.0*scale));
ld.get("lblmenutitle_communication").setPrefWidth((int)(1*newwidth-(5.0*scale)));
ld.get("lblmenutitle_remotedevices").setLeft((0));
ld.get("lblmenutitle_remotedevices").setPrefWidth((int)(1*newwidth-(0)));
ld.get("swglobalsettings_remotediscovery").setLeft((int)(0.95*newwidth-(ld.get("swglobalsettings_remotediscovery").getPrefWidth())));
ld.get("lblmenutitle_plotter").setLeft((int)(5.0*scale));
ld.get("lblmenutitle_plotter").setPrefWidth((int)(1*newwidth-(5.0*scale)));
// This switch uses 98% instead of 95%, so its right edge sits further right than the other
// switches.
ld.get("swglobalsettings_linechartsessionrestore").setLeft((int)(0.98*newwidth-(ld.get("swglobalsettings_linechartsessionrestore").getPrefWidth())));
ld.get("swglobalsettings_linechartglobalsync").setLeft((int)(0.95*newwidth-(ld.get("swglobalsettings_linechartglobalsync").getPrefWidth())));
ld.get("lblmenutitle_files").setLeft((int)(5.0*scale));
ld.get("lblmenutitle_files").setPrefWidth((int)(1*newwidth-(5.0*scale)));
ld.get("lblglobalsettings_appfolder").setLeft((int)ld.get("lblglobalsettings_appfolderheader").getLeft());
// Width is the new width minus the header's left, so the label reaches the right edge.
ld.get("lblglobalsettings_appfolder").setPrefWidth((int)((1*newwidth)-(ld.get("lblglobalsettings_appfolderheader").getLeft())));
// Overrides the left and width given to this title earlier in the method; only this later pair
// takes effect.
ld.get("lblmenutitle_remotedevices").setLeft((int)(5.0*scale));
ld.get("lblmenutitle_remotedevices").setPrefWidth((int)(1*newwidth-(5.0*scale)));

}
}
