/*
 * Lays out a settings dialog in which every section title starts at x=0 and spans the full width,
 * with no inset. Switches are right-aligned so their right edge sits at 95% of the width, except
 * the session-restore switch at 98%. The app-folder label follows its header's left edge and runs
 * to the right edge.
 */
package net.bralalix.pixsyslab.designerscripts;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4j.objects.LayoutBuilder;
import anywheresoftware.b4j.objects.LayoutValues;

import javafx.scene.Node;

public class LS_dialog_globalsettings_backup {

public static void LS_general (BA ba, Node parent, LayoutValues values, LayoutBuilder.LayoutData ld, int newwidth, int newheight, float scale) throws Exception{
ld.get("lblglobalsettings_title").setLeft((0));
ld.get("lblglobalsettings_title").setPrefWidth((int)((1*newwidth)-(0)));
// Left = 0.95·width − switch width; width 600 and a 50-wide switch give 520.
ld.get("swglobalsettings_autoread").setLeft((int)(0.95*newwidth-(ld.get("swglobalsettings_autoread").getPrefWidth())));
ld.get("lblmenutitle_globals").setLeft((0));
ld.get("lblmenutitle_globals").setPrefWidth((int)(1*newwidth-(0)));
ld.get("lblmenutitle_communication").setLeft((0));
ld.get("lblmenutitle_communication").setPrefWidth((int)(1*newwidth-(0)));
ld.get("lblmenutitle_remotedevices").setLeft((0));
ld.get("lblmenutitle_remotedevices").setPrefWidth((int)(1*newwidth-(0)));
ld.get("swglobalsettings_remotediscovery").setLeft((int)(0.95*newwidth-(ld.get("swglobalsettings_remotediscovery").getPrefWidth())));
ld.get("lblmenutitle_plotter").setLeft((0));
ld.get("lblmenutitle_plotter").setPrefWidth((int)(1*newwidth-(0)));
ld.get("swglobalsettings_linechartsessionrestore").setLeft((int)(0.98*newwidth-(ld.get("swglobalsettings_linechartsessionrestore").getPrefWidth())));
ld.get("swglobalsettings_linechartglobalsync").setLeft((int)(0.95*newwidth-(ld.get("swglobalsettings_linechartglobalsync").getPrefWidth())));
ld.get("lblmenutitle_files").setLeft((0));
ld.get("lblmenutitle_files").setPrefWidth((int)(1*newwidth-(0)));
// The app-folder label starts at its header's left, which is read but not set here, and extends to
// the right edge.
ld.get("lblglobalsettings_appfolder").setLeft((int)ld.get("lblglobalsettings_appfolderheader").getLeft());
ld.get("lblglobalsettings_appfolder").setPrefWidth((int)((1*newwidth)-(ld.get("lblglobalsettings_appfolderheader").getLeft())));

}
}
