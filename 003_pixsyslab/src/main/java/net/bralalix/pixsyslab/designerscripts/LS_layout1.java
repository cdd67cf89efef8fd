/*
 * Lays out the main window: a full-width footer with a centered status label, and a live-data
 * panel and remote-device panel matched to the tab host's bounds. It also builds a connection
 * strip 21% wide, followed by the link, device logo and custom panel, plus a read/write panel
 * covering the right 34%. Inside that panel three buttons are packed left to right, one small and
 * two full-width, with 4·scale gaps. The button arithmetic keeps its values as strings and parses
 * them back to double at each use.
 */
package net.bralalix.pixsyslab.designerscripts;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4j.objects.LayoutBuilder;
import anywheresoftware.b4j.objects.LayoutValues;

import javafx.scene.Node;

public class LS_layout1 {

public static void LS_general (BA ba, Node parent, LayoutValues values, LayoutBuilder.LayoutData ld, int newwidth, int newheight, float scale) throws Exception{
String left = "";
String right = "";
String top = "";
String bottom = "";
String ref = "";
ld.get("menubarmain").setTop((0));
ld.get("pnlfoot").setLeft((0));
ld.get("pnlfoot").setPrefWidth((int)(1*newwidth-(0)));
// Centers the label: left is half the width minus half the label's width.
ld.get("lblstatus").setLeft((int)(0.5*newwidth-(ld.get("lblstatus").getPrefWidth()/2)));
ld.get("pnllivedata").setLeft((int)(ld.get("tabhost").getLeft()));
// Width is the tab host's right edge minus its left, so the panel copies the tab host's horizontal
// bounds.
ld.get("pnllivedata").setPrefWidth((int)(ld.get("tabhost").getLeft()+ld.get("tabhost").getPrefWidth()-(ld.get("tabhost").getLeft())));
ld.get("pnllivedata").setTop((int)(ld.get("tabhost").getTop()));
ld.get("pnllivedata").setPrefHeight((int)(ld.get("tabhost").getTop()+ld.get("tabhost").getPrefHeight()-(ld.get("tabhost").getTop())));
ld.get("pnlconnect").setPrefWidth((int)(0.21*newwidth));
ld.get("lblconnecttype").setLeft((0));
ld.get("lblconnecttype").setPrefWidth((int)(ld.get("pnlconnect").getPrefWidth()-(0)));
ld.get("lblconnecttop").setLeft((0));
ld.get("lblconnecttop").setPrefWidth((int)(ld.get("pnlconnect").getPrefWidth()-(0)));
ld.get("lblconnectbot").setLeft((0));
ld.get("lblconnectbot").setPrefWidth((int)(ld.get("pnlconnect").getPrefWidth()-(0)));
// The link starts 6·scale before the connect panel's right edge, so it overlaps that panel
// slightly.
ld.get("lblconnectlink").setLeft((int)(ld.get("pnlconnect").getLeft()+ld.get("pnlconnect").getPrefWidth()-(6.0*scale)));
ld.get("imglogodevice").setLeft((int)(ld.get("lblconnectlink").getLeft()+ld.get("lblconnectlink").getPrefWidth()-(6.0*scale)));
ld.get("pnlreadwrite").setLeft((int)(0.66*newwidth));
ld.get("pnlreadwrite").setPrefWidth((int)(1*newwidth-(0.66*newwidth)));
String btnfraction = "0.3";
String btnspace = BA.NumberToString(4.0*scale);
// btnunit is 2.3 width units: two full buttons plus one small button of 0.3.
String btnunit = BA.NumberToString(Double.parseDouble(btnfraction)+2);
String btnfullwidth = BA.NumberToString((ld.get("pnlreadwrite").getPrefWidth()-2*Double.parseDouble(btnspace))/Double.parseDouble(btnunit));
String btnsmallwidth = BA.NumberToString(Double.parseDouble(btnfullwidth)*Double.parseDouble(btnfraction));
ld.get("btngraphs").setLeft((int)(2.0*scale));
// The 2·scale terms cancel, so the width is just btnsmallwidth truncated to int.
ld.get("btngraphs").setPrefWidth((int)(2.0*scale+Double.parseDouble(btnsmallwidth)-(2.0*scale)));
ld.get("btnqueryall").setLeft((int)(ld.get("btngraphs").getLeft()+ld.get("btngraphs").getPrefWidth()+Double.parseDouble(btnspace)));
// Left is the previous button's right edge plus one gap; the width expression reduces to
// btnfullwidth.
ld.get("btnqueryall").setPrefWidth((int)(ld.get("btngraphs").getLeft()+ld.get("btngraphs").getPrefWidth()+Double.parseDouble(btnspace)+Double.parseDouble(btnfullwidth)-(ld.get("btngraphs").getLeft()+ld.get("btngraphs").getPrefWidth()+Double.parseDouble(btnspace))));
ld.get("btnwriteall").setLeft((int)(ld.get("btnqueryall").getLeft()+ld.get("btnqueryall").getPrefWidth()+Double.parseDouble(btnspace)));
ld.get("btnwriteall").setPrefWidth((int)(ld.get("btnqueryall").getLeft()+ld.get("btnqueryall").getPrefWidth()+Double.parseDouble(btnspace)+Double.parseDouble(btnfullwidth)-(ld.get("btnqueryall").getLeft()+ld.get("btnqueryall").getPrefWidth()+Double.parseDouble(btnspace))));
ld.get("pnlconnectioncustom").setLeft((int)(ld.get("imglogodevice").getLeft()+ld.get("imglogodevice").getPrefWidth()));
ld.get("pnlremotedeviceslisting").setLeft((0));
// The remote-device panels span from x=0 to the connect panel's left edge, which is read here but
// not set.
ld.get("pnlremotedeviceslisting").setPrefWidth((int)(ld.get("pnlconnect").getLeft()-(0)));
ld.get("pnlremotedeviceslisting").setTop((int)(ld.get("tabhost").getTop()));
ld.get("pnlremotedeviceslisting").setPrefHeight((int)(ld.get("tabhost").getTop()+ld.get("tabhost").getPrefHeight()-(ld.get("tabhost").getTop())));
ld.get("pnlremotedevicesavailable").setLeft((0));
ld.get("pnlremotedevicesavailable").setPrefWidth((int)(ld.get("pnlconnect").getLeft()-(0)));

}
}
