/*
 * Lays out the add-tracked-variable dialog: the title and custom panel span the full width, while
 * the selector, color picker and warning share a margin band from 5% to 95% of the width. Each of
 * the three custom fields starts right after its label and stretches to the 95% line, so it reads
 * the label's left and width; those labels are not moved here and keep their existing positions.
 */
package net.bralalix.pixsyslab.designerscripts;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4j.objects.LayoutBuilder;
import anywheresoftware.b4j.objects.LayoutValues;

import javafx.scene.Node;

public class LS_dialog_addtrackedvariable {

public static void LS_general (BA ba, Node parent, LayoutValues values, LayoutBuilder.LayoutData ld, int newwidth, int newheight, float scale) throws Exception{
ld.get("lbladdtrackedvariable_title").setLeft(((0)));
ld.get("lbladdtrackedvariable_title").setPrefWidth((int)((1*newwidth)-(0)));
ld.get("xcmbaddtrackedvariable_varselect").setLeft((int)(0.05*newwidth));
// Width is 90% of the new width; at width 400 the view starts at 20 and is 360 wide.
ld.get("xcmbaddtrackedvariable_varselect").setPrefWidth((int)((0.95*newwidth)-(0.05*newwidth)));
ld.get("addtrackedvariable_pickcolor").setLeft((int)(0.05*newwidth));
ld.get("addtrackedvariable_pickcolor").setPrefWidth((int)((0.95*newwidth)-(0.05*newwidth)));
ld.get("lbladdtrackedvariable_warning").setLeft((int)(0.05*newwidth));
ld.get("lbladdtrackedvariable_warning").setPrefWidth((int)((0.95*newwidth)-(0.05*newwidth)));
ld.get("pnladdtrackedvariable_custom").setLeft((0));
ld.get("pnladdtrackedvariable_custom").setPrefWidth((int)((1*newwidth)-(0)));
ld.get("edtaddtrackedvariable_customname").setLeft((int)(ld.get("lbladdtrackedvariable_customname").getLeft()+ld.get("lbladdtrackedvariable_customname").getPrefWidth()));
// The field runs from the label's right edge to 95% of the width; with width 400 and a label
// ending at 120, the field is 260 wide.
ld.get("edtaddtrackedvariable_customname").setPrefWidth((int)((0.95*newwidth)-(ld.get("lbladdtrackedvariable_customname").getLeft()+ld.get("lbladdtrackedvariable_customname").getPrefWidth())));
ld.get("edtaddtrackedvariable_customoffset").setLeft((int)(ld.get("lbladdtrackedvariable_customoffset").getLeft()+ld.get("lbladdtrackedvariable_customoffset").getPrefWidth()));
ld.get("edtaddtrackedvariable_customoffset").setPrefWidth((int)((0.95*newwidth)-(ld.get("lbladdtrackedvariable_customoffset").getLeft()+ld.get("lbladdtrackedvariable_customoffset").getPrefWidth())));
ld.get("xcmbaddtrackedvariable_customdecimals").setLeft((int)(ld.get("lbladdtrackedvariable_customdecimals").getLeft()+ld.get("lbladdtrackedvariable_customdecimals").getPrefWidth()));
ld.get("xcmbaddtrackedvariable_customdecimals").setPrefWidth((int)((0.95*newwidth)-(ld.get("lbladdtrackedvariable_customdecimals").getLeft()+ld.get("lbladdtrackedvariable_customdecimals").getPrefWidth())));

}
}
