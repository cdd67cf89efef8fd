/*
 * Lays out the chart settings dialog: the title spans the full width, the speed panel the band
 * from 5% to 95%, and the speed label and field the narrower band from 5% to 80%.
 */
package net.bralalix.pixsyslab.designerscripts;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4j.objects.LayoutBuilder;
import anywheresoftware.b4j.objects.LayoutValues;

import javafx.scene.Node;

public class LS_dialog_chartsettings {

public static void LS_general (BA ba, Node parent, LayoutValues values, LayoutBuilder.LayoutData ld, int newwidth, int newheight, float scale) throws Exception{
ld.get("lblgraphsettings_title").setLeft(((0)));
ld.get("lblgraphsettings_title").setPrefWidth((int)((1*newwidth)-(0)));
ld.get("pnlgraphsettings_speed").setLeft((int)(0.05*newwidth));
ld.get("pnlgraphsettings_speed").setPrefWidth((int)((0.95*newwidth)-(0.05*newwidth)));
ld.get("lblgraphsettings_speed").setLeft((int)(0.05*newwidth));
// At width 400 the label starts at 20 and is 300 wide (320 − 20).
ld.get("lblgraphsettings_speed").setPrefWidth((int)((0.8*newwidth)-(0.05*newwidth)));
ld.get("edtgraphsettings_speed").setLeft((int)(0.05*newwidth));
ld.get("edtgraphsettings_speed").setPrefWidth((int)((0.8*newwidth)-(0.05*newwidth)));

}
}
