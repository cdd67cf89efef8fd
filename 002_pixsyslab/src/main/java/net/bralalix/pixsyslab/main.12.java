/*
 * Locks or unlocks one parameter field and resizes list items in a JavaFX tab pane whose tabs each
 * carry a customlistview of parameter entries. Both nested classes are resumable state machines:
 * the runtime calls resume repeatedly, and each call runs switch cases until a Sleep stores the
 * next state and returns, or the state reaches -1. Field_Lock finds the field's host panel,
 * enables or disables it, may start Field_ExpandPanel through _field_expandpanel, and then
 * recolors the tagged labels inside the panel. Field_ExpandPanel searches every tab's list for the
 * item with the same _pnumber, sizes its help label and, for spinner fields, its inner list, then
 * resizes the item and refreshes the list. The static fields below are shared by both machines.
 */
package net.bralalix.pixsyslab;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.LabelWrapper;
import anywheresoftware.b4j.objects.TabPaneWrapper;
import b4j.example.customlistview;

import javafx.application.Application;
import javafx.scene.control.Label;
import javafx.scene.control.Tab;

public class main extends Application
{
	public static BA ba = new FxBA("net.bralalix.pixsyslab", "net.bralalix.pixsyslab.main", null);
	/**
	 * Each tab's tag is cast to a customlistview, so every tab must carry one when
	 * Field_ExpandPanel runs.
	 */
	public static TabPaneWrapper _tabhost;
	/**
	 * Collapsed item height; both subs treat an item whose height equals it as collapsed.
	 */
	public static int _var_field_min_height;
	/**
	 * Only its font and width are read, to measure how tall a help text will wrap.
	 */
	public static LabelWrapper _lblextendeddescription;

	// Locks or unlocks the field with the given pid and recolors its labels (resumable state machine).
	public static class ResumableSub_Field_Lock extends BA.ResumableSub
{public ResumableSub_Field_Lock(net.bralalix.pixsyslab.main parent,String _pid,boolean _lock)
{this.parent=parent;
this._pid=_pid;
this._lock=_lock;
}
net.bralalix.pixsyslab.main parent;
String _pid;
boolean _lock;
B4XViewWrapper _myfield = null;
net.bralalix.pixsyslab.parameter _mypar = null;
B4XViewWrapper _v = null;
/**
 * Iteration state is kept in fields so the loop over child views survives the Sleep pauses between
 * resume calls.
 */
BA.IterableList group;
int index;
int groupLen;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    // A break only moves on to the state just set; control leaves resume only at a Sleep return or
    // at state -1.
    while (true) {
        switch (state) {
            case -1:
return;

case 0:
state = 1;
_myfield = new B4XViewWrapper();
_myfield = _field_findhostpanel(_pid);
if (true) break;

case 1:
state = 6;
// No host panel was found for the pid, so the sub stops without touching any view.
if (_myfield.IsInitialized() == false) { 
state = 3;
}
if (true) break;

case 3:
state = 6;
if (true) return ;
if (true) break;

case 6:
state = 7;
_mypar = (net.bralalix.pixsyslab.parameter) (_myfield.getTag());
_myfield.setEnabled(anywheresoftware.b4a.keywords.Common.Not(_lock));
if (true) break;

case 7:
state = 10;
// Only a panel whose parent is not at the collapsed height is expanded again; a collapsed field
// keeps its height.
if (_myfield.getParent().getHeight()!=net.bralalix.pixsyslab.main._var_field_min_height) { 
state = 9;
}if (true) break;

case 9:
state = 10;
// Requests 40 dip; Field_ExpandPanel replaces this with its own computed height when that is
// larger.
_field_expandpanel(_mypar,anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (40)));
if (true) break;

case 10:
state = 11;
// A zero-length Sleep yields once, so the expand work can start before the labels are recolored.
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (0));
this.state = 63;
return;
case 63:
this.state = 11;
if (true) break;

case 11:
state = 62;
_v = new B4XViewWrapper();
group = _myfield.GetAllViewsRecursive();
index = 0;
groupLen = group.getSize();
this.state = 64;
if (true) break;

case 64:
this.state = 62;
if (index < groupLen) {
this.state = 13;
_v = (B4XViewWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), group.Get(index));}
if (true) break;

case 65:
this.state = 64;
index++;
if (true) break;

case 13:
this.state = 14;
if (true) break;

case 14:
this.state = 61;
if (_v.IsInitialized()) { 
this.state = 16;
}if (true) break;

case 16:
this.state = 17;
if (true) break;

case 17:
this.state = 60;
// Only labels with a String tag are handled; any other view goes to state 61, which advances the
// loop.
if (_v.getTag() instanceof String && _v.getObjectOrNull() instanceof Label) { 
this.state = 19;
}if (true) break;

case 19:
this.state = 20;
if (true) break;

case 20:
this.state = 59;
// The tag picks one of four branches; an unknown tag falls through to state 59 and changes
// nothing.
if ((_v.getTag()).equals((Object)("PCHANGED"))) { 
this.state = 22;
}else if((_v.getTag()).equals((Object)("PNAME"))) { 
this.state = 36;
}else if((_v.getTag()).equals((Object)("PACRONYM"))) { 
this.state = 44;
}else if((_v.getTag()).equals((Object)("PNUMBER"))) { 
this.state = 52;
}if (true) break;

case 22:
this.state = 23;
if (true) break;

case 23:
this.state = 34;
if (_lock) { 
this.state = 25;
}else {
this.state = 27;
}if (true) break;

case 25:
this.state = 34;
_v.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_v.setVisible(anywheresoftware.b4a.keywords.Common.True);
// When locked, the changed marker is always shown with the glyph at code point 0xf023 and
// disabled.
_v.setText(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (0xf023))));
_v.setTextColor((int) (0xff727272));
if (true) break;

case 27:
this.state = 28;
if (true) break;

case 28:
this.state = 33;
// When unlocked, the marker is visible only if the parameter's value has been modified, but it is
// enabled and recolored either way.
if (_mypar._value_hasbeenmodified) { 
this.state = 30;
}else {
this.state = 32;
}if (true) break;

case 30:
this.state = 33;
_v.setVisible(anywheresoftware.b4a.keywords.Common.True);
if (true) break;

case 32:
this.state = 33;
_v.setVisible(anywheresoftware.b4a.keywords.Common.False);
if (true) break;

case 33:
this.state = 34;
_v.setEnabled(anywheresoftware.b4a.keywords.Common.True);
_v.setTextColor((int) (0xffff0000));
_v.setText(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (0xf0e2))));
if (true) break;

case 34:
this.state = 59;
if (true) break;

case 36:
this.state = 37;
if (true) break;

case 37:
this.state = 42;
// Name, acronym and number labels follow one rule: color 0xffb3b3b3 while locked, 0xff000000 while
// unlocked.
if (_lock) { 
this.state = 39;
}else {
this.state = 41;
}if (true) break;

case 39:
this.state = 42;
_v.setTextColor((int) (0xffb3b3b3));
if (true) break;

case 41:
this.state = 42;
_v.setTextColor((int) (0xff000000));
if (true) break;

case 42:
this.state = 59;
if (true) break;

case 44:
this.state = 45;
// Only the acronym branch waits 20 ms before recoloring; index and group keep the loop position
// across this pause.
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (20));
this.state = 66;
return;
case 66:
this.state = 45;
if (true) break;

case 45:
this.state = 50;
if (_lock) { 
this.state = 47;
}else {
this.state = 49;
}if (true) break;

case 47:
this.state = 50;
_v.setTextColor((int) (0xffb3b3b3));
if (true) break;

case 49:
this.state = 50;
_v.setTextColor((int) (0xff000000));
if (true) break;

case 50:
this.state = 59;
if (true) break;

case 52:
this.state = 53;
if (true) break;

case 53:
this.state = 58;
if (_lock) { 
this.state = 55;
}else {
this.state = 57;
}if (true) break;

case 55:
this.state = 58;
_v.setTextColor((int) (0xffb3b3b3));
if (true) break;

case 57:
this.state = 58;
_v.setTextColor((int) (0xff000000));
if (true) break;

case 58:
this.state = 59;
if (true) break;

case 59:
this.state = 60;
if (true) break;

case 60:
this.state = 61;
if (true) break;

case 61:
this.state = 65;
if (true) break;

case 62:
this.state = -1;
if (true) break;

default:
if (true) break;
}}}
}

	// Resizes the list item of the given parameter to fit its help text and inner list (resumable state machine).
	public static class ResumableSub_Field_ExpandPanel extends BA.ResumableSub
{public ResumableSub_Field_ExpandPanel(net.bralalix.pixsyslab.main parent,net.bralalix.pixsyslab.parameter _mypar,int _size)
{this.parent=parent;
this._mypar=_mypar;
this._size=_size;
}
net.bralalix.pixsyslab.main parent;
net.bralalix.pixsyslab.parameter _mypar;
int _size;
int _i = 0;
anywheresoftware.b4j.objects.TabPaneWrapper.TabWrapper _tmptab = null;
b4j.example.customlistview _tempclv = null;
int _j = 0;
net.bralalix.pixsyslab.parameter _tmppar = null;
int _helpsize = 0;
B4XViewWrapper _innerpanel = null;
anywheresoftware.b4j.objects.LabelWrapper _myhelp = null;
int _calcsize = 0;
int _innerclvsize = 0;
b4j.example.customlistview _myclv = null;
anywheresoftware.b4j.objects.LabelWrapper _mytitlelabel = null;
/**
 * Step and limit pairs for the two nested loops; both steps are 1, so each loop counts upward to
 * an inclusive limit.
 */
int step1;
int limit1;
int step4;
int limit4;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
state = 1;
if (true) break;

case 1:
state = 40;
step1 = 1;
// Last tab index; with no tabs it is -1, so the outer loop body never runs and the sub ends.
limit1 = (int) (parent._tabhost.getTabs().getSize()-1);
_i = (int) (0) ;
this.state = 41;
if (true) break;

case 41:
this.state = 40;
if ((step1 > 0 && _i <= limit1) || (step1 < 0 && _i >= limit1)) this.state = 3;
if (true) break;

case 42:
this.state = 41;
_i = ((int)(0 + _i + step1)) ;
if (true) break;

case 3:
this.state = 4;
_tmptab = new anywheresoftware.b4j.objects.TabPaneWrapper.TabWrapper();
_tmptab = (anywheresoftware.b4j.objects.TabPaneWrapper.TabWrapper) (anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.objects.TabPaneWrapper.TabWrapper(), (javafx.scene.control.Tab)(parent._tabhost.getTabs().Get(_i))));
_tempclv = (b4j.example.customlistview)(_tmptab.getTag());
if (true) break;

case 4:
this.state = 39;
step4 = 1;
limit4 = (int) (_tempclv._getsize()-1);
_j = (int) (0) ;
this.state = 43;
if (true) break;

case 43:
this.state = 39;
if ((step4 > 0 && _j <= limit4) || (step4 < 0 && _j >= limit4)) this.state = 6;
if (true) break;

case 44:
this.state = 43;
_j = ((int)(0 + _j + step4)) ;
if (true) break;

case 6:
this.state = 7;
_tmppar = (net.bralalix.pixsyslab.parameter) (_tempclv._getvalue(_j));
if (true) break;

case 7:
this.state = 38;
// Items are matched by _pnumber, so the first item in any tab whose number equals the given
// parameter's is the one resized.
if ((_tmppar._pnumber).equals(_mypar._pnumber)) { 
this.state = 9;
}if (true) break;

case 9:
this.state = 10;
_helpsize = (int) (0);
if (true) break;

case 10:
this.state = 15;
// A blank or whitespace-only help text gets no room; otherwise the wrapped text height plus 10 dip
// is reserved.
if ((_mypar._help.trim()).equals("")) { 
this.state = 12;
}else {
this.state = 14;
}if (true) break;

case 12:
this.state = 15;
_helpsize = (int) (0);
if (true) break;

case 14:
this.state = 15;
_helpsize = (int) (_measuremultilinetextheight(parent._lblextendeddescription.getFont(),parent._lblextendeddescription.getWidth(),_mypar._help)+anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (10)));
if (true) break;

case 15:
this.state = 16;
_innerpanel = new B4XViewWrapper();
_innerpanel = _tempclv._getpanel(_j);
_myhelp = new anywheresoftware.b4j.objects.LabelWrapper();
// View index 1 of the item panel is read as the help label; index 2 holds the inner list in its
// tag, and index 11 is the title label.
_myhelp = (anywheresoftware.b4j.objects.LabelWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.objects.LabelWrapper(), (javafx.scene.control.Label)(_innerpanel.GetView((int) (1)).getObject()));
_myhelp.setPrefHeight(_helpsize);
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (0));
this.state = 45;
return;
case 45:
this.state = 16;
// Minimum item height plus help height; for example, a minimum of 60 and a help height of 30 give
// 90.
_calcsize = (int) (_helpsize+parent._var_field_min_height);
if (true) break;

case 16:
this.state = 37;
// Non-spinner fields need room only for the help text; spinner fields also add the height of their
// inner list.
if ((_mypar._uitype.trim()).equals("spinner") == false) { 
this.state = 18;
}else {
this.state = 26;
}if (true) break;

case 18:
this.state = 19;
if (true) break;

case 19:
this.state = 24;
// The requested size grows only when it is not the collapsed height: a size of 80 with a calcsize
// of 90 becomes 90, but a size equal to the minimum height is kept, so the item stays collapsed.
if (_size!=parent._var_field_min_height && _calcsize>_size) { 
this.state = 21;
}if (true) break;

case 21:
this.state = 24;
_size = _calcsize;
if (true) break;

case 24:
this.state = 37;
_tempclv._resizeitem(_j,_size);
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (0));
this.state = 46;
return;
case 46:
this.state = 37;
((B4XViewWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _myhelp.getObject())).SetLayoutAnimated((int) (0),_myhelp.getLeft(),_myhelp.getTop(),_myhelp.getWidth(),(int) (_helpsize));
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (0));
this.state = 47;
return;
case 47:
this.state = 37;
if (true) break;

case 26:
this.state = 27;
_innerclvsize = (int) (0);
_myclv = (b4j.example.customlistview)(_innerpanel.GetView((int) (2)).getTag());
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (0));
this.state = 48;
return;
case 48:
this.state = 27;
// _field_updateinnerclv returns the inner list's height; 3 dip are added before it joins calcsize.
_innerclvsize = _field_updateinnerclv(_mypar);
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (0));
this.state = 49;
return;
case 49:
this.state = 27;
_innerclvsize = (int) (_innerclvsize+anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (3)));
_calcsize = (int) (_calcsize+_innerclvsize);
if (true) break;

case 27:
this.state = 30;
if (_size!=parent._var_field_min_height && _calcsize>_size) { 
this.state = 29;
}if (true) break;

case 29:
this.state = 30;
_size = _calcsize;
if (true) break;

case 30:
this.state = 31;
_tempclv._resizeitem(_j,_size);
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (5));
this.state = 50;
return;
case 50:
this.state = 31;
if (true) break;

case 31:
this.state = 36;
// The help label is shown only when there is help text; otherwise it is hidden.
if ((_mypar._help.trim()).equals("") == false) { 
this.state = 33;
}else {
this.state = 35;
}if (true) break;

case 33:
this.state = 36;
_myhelp.setVisible(anywheresoftware.b4a.keywords.Common.True);
((B4XViewWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _myhelp.getObject())).SetLayoutAnimated((int) (1),_myhelp.getLeft(),_myhelp.getTop(),_myhelp.getWidth(),(int) (_helpsize));
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (5));
this.state = 51;
return;
case 51:
this.state = 36;
if (true) break;

case 35:
this.state = 36;
_myhelp.setVisible(anywheresoftware.b4a.keywords.Common.False);
if (true) break;

case 36:
this.state = 37;
// Moves the inner list just below the help label over 200 ms and sets its height to the computed
// inner size.
_myclv._asview().SetLayoutAnimated((int) (200),_myclv._asview().getLeft(),_myhelp.getTop()+_helpsize,_myclv._asview().getWidth(),_innerclvsize);
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (0));
this.state = 52;
return;
case 52:
this.state = 37;
_mytitlelabel = new anywheresoftware.b4j.objects.LabelWrapper();
// The title label is moved to the same top as the inner list, directly under the help text.
_mytitlelabel = (anywheresoftware.b4j.objects.LabelWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.objects.LabelWrapper(), (javafx.scene.control.Label)(_innerpanel.GetView((int) (11)).getObject()));
((B4XViewWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _mytitlelabel.getObject())).setTop(_myhelp.getTop()+_helpsize);
if (true) break;

case 37:
this.state = 38;
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (0));
this.state = 53;
return;
case 53:
this.state = 38;
_tempclv._refresh();
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (0));
this.state = 54;
return;
case 54:
// stops after the matching field has been handled
this.state = 38;
if (true) return ;
if (true) break;

case 38:
this.state = 44;
if (true) break;

case 39:
this.state = 42;
if (true) break;

case 40:
// Reached only when no tab holds an item with a matching number, so nothing was resized.
this.state = -1;
if (true) break;

default:
if (true) break;
}}}
}
}
