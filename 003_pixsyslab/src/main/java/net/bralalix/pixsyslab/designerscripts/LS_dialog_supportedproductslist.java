/*
 * Puts the supported-products title across the full width and fills the rest of the area below it
 * with the list, which starts at the title's bottom edge.
 */
package net.bralalix.pixsyslab.designerscripts;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4j.objects.LayoutBuilder;
import anywheresoftware.b4j.objects.LayoutValues;

import javafx.scene.Node;

public class LS_dialog_supportedproductslist {

public static void LS_general (BA ba, Node parent, LayoutValues values, LayoutBuilder.LayoutData ld, int newwidth, int newheight, float scale) throws Exception{
ld.get("lblsupportedproducts_title").setLeft((0));
ld.get("lblsupportedproducts_title").setPrefWidth((int)(1*newwidth-(0)));
ld.get("clvsupportedproducts").setLeft((0));
ld.get("clvsupportedproducts").setPrefWidth((int)(1*newwidth-(0)));
ld.get("clvsupportedproducts").setTop((int)(ld.get("lblsupportedproducts_title").getTop()+ld.get("lblsupportedproducts_title").getPrefHeight()));
// List height is the new height minus the title's bottom; a title from 0 to 50 in a 400-high
// dialog leaves 350.
ld.get("clvsupportedproducts").setPrefHeight((int)(1*newheight-(ld.get("lblsupportedproducts_title").getTop()+ld.get("lblsupportedproducts_title").getPrefHeight())));

}
}
