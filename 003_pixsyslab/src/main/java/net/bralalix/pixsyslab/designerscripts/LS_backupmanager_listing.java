/*
 * Right-aligns the show-options button so its right edge sits at 99% of the new width; width 500
 * and a 60-wide button give left 435.
 */
package net.bralalix.pixsyslab.designerscripts;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4j.objects.LayoutBuilder;
import anywheresoftware.b4j.objects.LayoutValues;

import javafx.scene.Node;

public class LS_backupmanager_listing {

public static void LS_general (BA ba, Node parent, LayoutValues values, LayoutBuilder.LayoutData ld, int newwidth, int newheight, float scale) throws Exception{
ld.get("btnbackuplisting_showoptions").setLeft((int)(0.99*newwidth-(ld.get("btnbackuplisting_showoptions").getPrefWidth())));

}
}
