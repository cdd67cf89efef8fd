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

public class main extends Application {
	public static BA ba = new FxBA("net.bralalix.pixsyslab", "net.bralalix.pixsyslab.main", null);
	public static B4XViewWrapper.XUI _xui;
	public static int _var_field_min_height;
	public static int _color_expandedpanelbg;
	public static TabPaneWrapper _tabhost;
	public static LabelWrapper _lblextendeddescription;

	// Locks or unlocks the panel of a field and restyles its tagged labels accordingly.
	public static class ResumableSub_Field_Lock extends BA.ResumableSub {
		public ResumableSub_Field_Lock(main parent,String _pid,boolean _lock) {
			this.parent = parent;
			this._pid = _pid;
			this._lock = _lock;
		}
		main parent;
		String _pid;
		boolean _lock;
		B4XViewWrapper _myfield = null;
		parameter _mypar = null;
		boolean _result = false;
		B4XViewWrapper _v = null;
		BA.IterableList group9;
		int index9;
		int groupLen9;

		@Override
		public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
state = 1;
_myfield = new B4XViewWrapper();
_myfield = parent._field_findhostpanel(_pid);
if (true) break;

case 1:
state = 6;
if (_myfield.IsInitialized()==false) { 
this.state = 3;
}if (true) break;

case 3:
state = 6;
return;

case 6:
state = 7;
_mypar = (parameter)(_myfield.getTag());
_myfield.setEnabled(anywheresoftware.b4a.keywords.Common.Not(_lock));
 if (true) break;

case 7:
state = 10;
// A parent height other than the minimum means the field is currently expanded, so it is
// re-expanded to fit content before its labels are restyled.
if (_myfield.getParent().getHeight()!=parent._var_field_min_height) { 
this.state = 9;
}if (true) break;

case 9:
state = 10;
// 40 dip is not the minimum height, so ExpandPanel treats it as a floor and grows the item to its
// measured content. Execution resumes at state 63 when "complete" fires, with the Boolean result
// in result[0].
anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, parent._field_expandpanel(_mypar,anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (40))));
this.state = 63;
return;
case 63:
this.state = 10;
_result = (Boolean) result[0];
 if (true) break;

case 10:
this.state = 11;
// Yields once so pending layout runs before the views are walked.
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (0));
this.state = 64;
return;
case 64:
this.state = 11;
if (true) break;

case 11:
// iterates over every view nested in the field's panel
this.state = 62;
_v = new B4XViewWrapper();
group9 = _myfield.GetAllViewsRecursive();
index9 = 0;
// The view list and its size are read once, so views added or removed during the later Sleep calls
// are not seen by this loop.
groupLen9 = group9.getSize();
this.state = 65;
if (true) break;

case 65:
this.state = 62;
if (index9 < groupLen9) {
this.state = 13;
_v = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), group9.Get(index9));}
if (true) break;

case 66:
this.state = 65;
index9++;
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
// Only labels with a String tag are restyled. Other views and untagged labels are passed over.
if (_v.getTag() instanceof String && _v.getObjectOrNull() instanceof Label) { 
this.state = 19;
}if (true) break;

case 19:
this.state = 20;
if (true) break;

case 20:
this.state = 59;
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
// When locked, the marker is always shown and disabled with the lock glyph. When unlocked, it is
// enabled with the other glyph and shown only if the value has been modified.
if (_lock) { 
this.state = 25;
}else {
this.state = 27;
}if (true) break;

case 25:
this.state = 34;
_v.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_v.setVisible(anywheresoftware.b4a.keywords.Common.True);
_v.setText(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (0xf023))));
_v.setTextColor(-9276814);
 if (true) break;

case 27:
this.state = 28;
if (true) break;

case 28:
this.state = 33;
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
_v.setTextColor(-65536);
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
if (_lock) { 
this.state = 39;
}else {
this.state = 41;
}if (true) break;

case 39:
this.state = 42;
_v.setTextColor(-5000269);
 if (true) break;

case 41:
this.state = 42;
_v.setTextColor(-16777216);
 if (true) break;

case 42:
this.state = 59;
 if (true) break;

case 44:
this.state = 45;
// Yields 20 ms before restyling this label. Other events can run meanwhile, and all loop state
// lives in fields of this object.
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (20));
this.state = 67;
return;
case 67:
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
_v.setTextColor(-5000269);
 if (true) break;

case 49:
this.state = 50;
_v.setTextColor(-16777216);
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
_v.setTextColor(-5000269);
 if (true) break;

case 57:
this.state = 58;
_v.setTextColor(-16777216);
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
this.state = 66;
 if (true) break;

case 62:
this.state = -1;
 if (true) break;
}
}
		}
	}

	// Expands the panel of the given parameter to fit its help text and options list;
	// completes with True when the parameter was found, with False otherwise.
	public static class ResumableSub_Field_ExpandPanel extends BA.ResumableSub {
	public ResumableSub_Field_ExpandPanel(main parent,parameter _mypar,int _size) {
		this.parent = parent;
		this._mypar = _mypar;
		this._size = _size;
	}
	main parent;
	parameter _mypar;
	int _size;
	int _i = 0;
	TabPaneWrapper.TabWrapper _tmptab = null;
	customlistview _tempclv = null;
	int _j = 0;
	parameter _tmppar = null;
	int _helpsize = 0;
	B4XViewWrapper _innerpanel = null;
	LabelWrapper _myhelp = null;
	int _calcsize = 0;
	int _innerclvsize = 0;
	customlistview _myclv = null;
	LabelWrapper _mytitlelabel = null;
	int step2;
	int limit2;
	int step5;
	int limit5;

	@Override
	public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
Common.ReturnFromResumableSub(this,null);
return;

case 0:
this.state = 1;
Common.LogImpl("65111809","ExpandPanel: "+_mypar._pnumber+" -> "+BA.NumberToString(_size),0);
 if (true) break;

case 1:
// loops over every tab of the tab host
this.state = 52;
step2 = 1;
// With no tabs the limit is -1, so the loop body never runs and the sub completes with False.
limit2 = (int) (parent._tabhost.getTabs().getSize()-1);
_i = (int) (0) ;
this.state = 53;
if (true) break;

case 53:
this.state = 52;
if ((step2 > 0 && _i <= limit2) || (step2 < 0 && _i >= limit2)) this.state = 3;
if (true) break;

case 54:
this.state = 53;
_i = ((int)(0 + _i + step2)) ;
if (true) break;

case 3:
this.state = 4;
_tmptab = new TabPaneWrapper.TabWrapper();
_tmptab = (TabPaneWrapper.TabWrapper)AbsObjectWrapper.ConvertToWrapper(new TabPaneWrapper.TabWrapper(), (Tab)(parent._tabhost.getTabs().Get(_i)));
// Each tab's tag must hold the customlistview of that tab, or this cast throws.
_tempclv = (customlistview)(_tmptab.getTag());
if (true) break;

case 4:
// loops over every item of the tab's list
this.state = 51;
step5 = 1;
// The item count is read once per tab, so a list resized during a later Sleep is not re-measured.
limit5 = (int) (_tempclv._getsize()-1);
_j = (int) (0) ;
this.state = 55;
if (true) break;

case 55:
this.state = 51;
if ((step5 > 0 && _j <= limit5) || (step5 < 0 && _j >= limit5)) this.state = 6;
if (true) break;

case 56:
this.state = 55;
_j = ((int)(0 + _j + step5)) ;
if (true) break;

case 6:
this.state = 7;
_tmppar = (parameter)(_tempclv._getvalue(_j));
 if (true) break;

case 7:
this.state = 50;
// Parameters are matched by their _pnumber string. Only the first match is expanded, since the sub
// returns True right after handling it.
if (_tmppar._pnumber.equals(_mypar._pnumber)) { 
this.state = 9;
}if (true) break;

case 9:
this.state = 10;
_helpsize = (int) (0);
 if (true) break;

case 10:
this.state = 15;
// Blank or whitespace-only help takes no space.
if (_mypar._help.trim().equals("")) { 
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
// Height is measured with the font and width of lblextendeddescription, plus 10 dip padding. For
// example, 42 px of text at scale 1 gives 52.
_helpsize = (int) (parent._measuremultilinetextheight(parent._lblextendeddescription.getFont(),parent._lblextendeddescription.getWidth(),_mypar._help)+anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (10)));
 if (true) break;

case 15:
this.state = 16;
_innerpanel = new B4XViewWrapper();
_innerpanel = _tempclv._getpanel(_j);
_myhelp = new LabelWrapper();
_myhelp = (LabelWrapper)AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(), (Label)(parent._field_fetchviewinpanel(_innerpanel,"PDESC").getObject()));
_myhelp.setPrefHeight((double) (_helpsize));
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (0));
this.state = 57;
return;
case 57:
this.state = 16;
// For example, a minimum height of 60 with help size 52 gives 112.
_calcsize = (int) (parent._var_field_min_height+_helpsize);
 if (true) break;

case 16:
this.state = 43;
if (_mypar._uitype.trim().equals("spinner")) { 
this.state = 26;
}else {
this.state = 18;
}if (true) break;

case 18:
this.state = 19;
if (true) break;

case 19:
this.state = 24;
// Passing the minimum height collapses the item regardless of content. Any other size acts as a
// floor: a 40 dip request with content 112 becomes 112, while a request of 200 stays 200.
if (_size!=parent._var_field_min_height && _calcsize>_size) { 
this.state = 21;
}if (true) break;

case 21:
this.state = 24;
_size = _calcsize;
 if (true) break;

case 24:
this.state = 43;
_tempclv._resizeitem(_j,_size);
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (0));
this.state = 58;
return;
case 58:
this.state = 43;
((B4XViewWrapper)AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _myhelp.getObject())).SetLayoutAnimated((int) (0),_myhelp.getLeft(),_myhelp.getTop(),_myhelp.getWidth(),(double) (_helpsize));
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (0));
this.state = 59;
return;
case 59:
this.state = 43;
if (true) break;

case 26:
this.state = 27;
_innerclvsize = (int) (0);
_myclv = (customlistview)(_field_fetchviewinpanel(_innerpanel,"POPTIONS_EXPANDED_VALUES_CLV").getObject());
 if (true) break;

case 27:
this.state = 32;
if (_myclv==null || _myclv.IsInitialized()==anywheresoftware.b4a.keywords.Common.False) { 
this.state = 29;
}if (true) break;

case 29:
this.state = 32;
anywheresoftware.b4a.keywords.Common.LogError("ERROR RETRIEVING CLV UPON PANEL EXPANSION");
 if (true) break;

case 32:
this.state = 33;
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (0));
this.state = 60;
return;
case 60:
this.state = 33;
_innerclvsize = _field_updateinnerclv(_mypar);
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (0));
this.state = 61;
return;
case 61:
this.state = 33;
// 3 dip is added below the inner options list. With help size 52, a list of 90 and a minimum of
// 60, calcsize becomes 60 + 52 + 93 = 205.
_innerclvsize = (int) (_innerclvsize+anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (3)));
_calcsize = (int) (_calcsize+_innerclvsize);
 if (true) break;

case 33:
this.state = 36;
if (_size!=parent._var_field_min_height && _calcsize>_size) { 
this.state = 35;
}if (true) break;

case 35:
this.state = 36;
_size = _calcsize;
 if (true) break;

case 36:
this.state = 37;
_tempclv._resizeitem(_j,_size);
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (1));
this.state = 62;
return;
case 62:
this.state = 37;
if (true) break;

case 37:
this.state = 42;
// The help label is shown only when the help text is not blank.
if (_mypar._help.trim().equals("")==false) { 
this.state = 39;
}else {
this.state = 41;
}if (true) break;

case 39:
this.state = 42;
_myhelp.setVisible(anywheresoftware.b4a.keywords.Common.True);
((B4XViewWrapper)AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _myhelp.getObject())).SetLayoutAnimated((int) (1),_myhelp.getLeft(),_myhelp.getTop(),_myhelp.getWidth(),(double) (_helpsize));
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (1));
this.state = 63;
return;
case 63:
this.state = 42;
if (true) break;

case 41:
this.state = 42;
_myhelp.setVisible(anywheresoftware.b4a.keywords.Common.False);
 if (true) break;

case 42:
this.state = 43;
// The options list is placed directly below the help label and animated over 200 ms to the height
// returned by _field_updateinnerclv.
_myclv._asview().SetLayoutAnimated((int) (200),_myclv._asview().getLeft(),_myhelp.getTop()+(double)(_helpsize),_myclv._asview().getWidth(),(int) (_innerclvsize));
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (0));
this.state = 64;
return;
case 64:
this.state = 43;
_mytitlelabel = new LabelWrapper();
_mytitlelabel = (LabelWrapper)AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(), (Label)(_field_fetchviewinpanel(_innerpanel,"OPTIONSLABEL").getObject()));
((B4XViewWrapper)AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _mytitlelabel.getObject())).setTop(_myhelp.getTop()+(double)(_helpsize));
 if (true) break;

case 43:
this.state = 44;
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (0));
this.state = 65;
return;
case 65:
this.state = 44;
_tempclv._refresh();
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (0));
this.state = 66;
return;
case 66:
this.state = 44;
if (true) break;

case 44:
this.state = 49;
// Sizes below 51 get background color -1. Larger sizes get the expanded color, and the list
// scrolls to the item.
if (_size<51) { 
this.state = 46;
}else {
this.state = 48;
}if (true) break;

case 46:
this.state = 49;
_innerpanel.getParent().setColor(-1);
 if (true) break;

case 48:
this.state = 49;
_innerpanel.getParent().setColor(parent._color_expandedpanelbg);
_tempclv._scrolltoitem(_j);
_tempclv._refresh();
 if (true) break;

case 49:
this.state = 50;
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (0));
this.state = 67;
return;
case 67:
this.state = 50;
Common.ReturnFromResumableSub(this,anywheresoftware.b4a.keywords.Common.True);
return;

case 50:
this.state = 56;
 if (true) break;

case 51:
this.state = 54;
 if (true) break;

case 52:
// This state is reached only after every tab and item has been checked without a _pnumber match.
this.state = -1;
Common.LogImpl("65111906","returning false",0);
Common.ReturnFromResumableSub(this,Common.False);
return;
}
}
	}
	}

}
