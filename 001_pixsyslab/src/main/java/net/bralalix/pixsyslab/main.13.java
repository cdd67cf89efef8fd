/*
 * Keeps the shared application state of a JavaFX parameter editor, plus three resumable routines
 * that work on parameter fields shown as list items inside tabs. Field_Lock finds a field's panel
 * and enables or disables it. It may wait for Field_ExpandPanel to resize the field, then restyles
 * the field's tagged labels for the locked or unlocked state. Field_ExpandPanel searches every
 * tab's list for the item with the same parameter number, sizes its help text and, for spinners,
 * its inner list, then resizes and refreshes that item. Field_Read fetches a parameter's registers
 * over serial or UDP, as chosen by _statoprog, and stores the Modbus response in the parameter.
 */
package net.bralalix.pixsyslab;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.agraham.byteconverter.ByteConverter;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.randomaccessfile.RandomAccessFile;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.LabelWrapper;
import anywheresoftware.b4j.objects.TabPaneWrapper;
import b4j.example.customlistview;

import javafx.application.Application;
import javafx.scene.control.Label;
import javafx.scene.control.Tab;

/**
 * The routines read these static fields directly and assume each one has been assigned before they
 * run.
 */
public class main extends Application {
    public static BA ba = new FxBA("net.bralalix.pixsyslab", "net.bralalix.pixsyslab.main", null);
    /**
     * Only used here for its red color when a rejected UDP packet is logged.
     */
    public static B4XViewWrapper.XUI _xui;

    /**
     * Serial link used by Field_Read when the connection type is 1; each read is answered through
     * the connection_newdata event.
     */
    public static serialconnection _sc;

    /**
     * Used only for ArrayCopy when two serial responses are merged into one frame.
     */
    public static ByteConverter _bc;
    /**
     * Each tab's tag must hold a customlistview whose item values are parameter objects;
     * Field_ExpandPanel scans all of them in tab order.
     */
    public static TabPaneWrapper _tabhost;
    /**
     * Maps a parameter number to its register offset; a result of -1 makes Field_Read return
     * false.
     */
    public static device _connecteddevice;
    /**
     * Collapsed height of a field item. Field_Lock compares the field's parent height with it, and
     * Field_ExpandPanel never grows an item whose requested size equals it.
     */
    public static int _var_field_min_height;

    /**
     * Its font and width are the reference used to measure the height of help text.
     */
    public static LabelWrapper _lblextendeddescription;

    /**
     * UDP transport for the non-serial read path.
     */
    public static udpmb _udpmodbus;

    /**
     * Builds read-register requests and computes the CRC written into a merged serial frame.
     */
    public static modbus _modbus;

    /**
     * Supplies the connection type, the remote device IP and the offset trace used by Field_Read.
     */
    public static statoprog _statoprog;


    /**
     * Resumable routine. Each resume call runs the switch from the saved state until it reaches a
     * return. After a Sleep or WaitFor, the framework calls resume again with any awaited values
     * in result, so every local that must survive a pause is kept as a field.
     */
    public static class ResumableSub_Field_Lock extends BA.ResumableSub {
        public ResumableSub_Field_Lock(net.bralalix.pixsyslab.main parent, String _pid, boolean _lock) {
            this.parent = parent;
            this._pid = _pid;
            this._lock = _lock;
        }
        net.bralalix.pixsyslab.main parent;
        String _pid;
        boolean _lock;
        B4XViewWrapper _myfield = null;
        parameter _mypar = null;
        boolean _result = false;
        B4XViewWrapper _v = null;
        /**
         * Loop state over all descendant views; it is held in fields so iteration continues
         * correctly after the 20 ms sleep inside the loop.
         */
        BA.IterableList group9;
        int index9;
        int groupLen9;

        @Override
        public void resume(BA ba, Object[] result) throws Exception{

        while (true) {
            switch (state) {
                case -1:
                    return;

                // Looks up the panel that hosts the parameter with this number; an uninitialized
                // result means no such field is shown.
                case 0:
                    this.state = 1;
                    this._myfield = new B4XViewWrapper();
                    this._myfield = _field_findhostpanel(_pid);
                    if (true) break;

                case 1:
                    //if
                    this.state = 6;
                    if (!this._myfield.IsInitialized()) { 
                        this.state = 3;
                    }if (true) break;

                // Stops without touching any view when no panel was found; this routine hands no
                // value back to a waiter.
                case 3:
                    this.state = 6;
                    return;

                // The panel's tag must be the parameter object. The whole panel is disabled when
                // locking and enabled when unlocking, before its labels are restyled.
                case 6:
                    this.state = 7;
                    this._mypar = (parameter) (this._myfield.getTag());
                    this._myfield.setEnabled(Common.Not(_lock));
                    if (true) break;

                case 7:
                    //if
                    this.state = 10;
                    // expand the field first when it is not at its minimum height
                    if (this._myfield.getParent().getHeight()!=main._var_field_min_height) { 
                        this.state = 9;
                    }if (true) break;

                // Suspends until Field_ExpandPanel completes for a requested size of 40 dip, then
                // resumes at state 63 with its boolean result in result[0], which is stored in
                // _result.
                case 9:
                    this.state = 10;
                    Common.WaitFor("complete", ba, this, _field_expandpanel(this._mypar,Common.DipToCurrent((int) (40))));
                    this.state = 63;
                    return;
                case 63:
                    this.state = 10;
                    this._result = (Boolean) result[0];
                    if (true) break;

                // Sleep(0) yields to the UI event queue so that any resize and layout settle
                // before the labels are restyled.
                case 10:
                    this.state = 11;
                    Common.Sleep(ba, this, (int) (0));
                    this.state = 64;
                    return;
                case 64:
                    this.state = 11;
                    if (true) break;

                // Walks every descendant view of the panel, not only direct children, so that
                // nested labels are reached.
                case 11:
                    //for
                    this.state = 62;
                    this._v = new B4XViewWrapper();
                    this.group9 = this._myfield.GetAllViewsRecursive();
                    this.index9 = 0;
                    this.groupLen9 = group9.getSize();
                    this.state = 65;
                    if (true) break;

                case 13:
                    this.state = 14;
                    if (true) break;

                case 14:
                    //if
                    this.state = 61;
                    if (this._v.IsInitialized()) { 
                        this.state = 16;
                    }if (true) break;

                case 16:
                    this.state = 17;
                    if (true) break;

                case 17:
                    //if
                    this.state = 60;
                    // Only labels with a String tag are restyled; other views and untagged labels
                    // are skipped, and uninitialized entries were already skipped by the check
                    // above.
                    if (this._v.getTag() instanceof String  && this._v.getObjectOrNull() instanceof Label) { 
                        this.state = 19;
                    }if (true) break;

                case 19:
                    this.state = 20;
                    if (true) break;

                case 20:
                    //select
                    this.state = 59;
                    // Tags are matched exactly and case-sensitively; a label with any other string
                    // tag is left unchanged.
                    if (this._v.getTag().equals("PCHANGED")) {
                        this.state = 22;
                    } else if (this._v.getTag().equals("PNAME")) {
                        this.state = 36;
                    } else if (this._v.getTag().equals("PACRONYM")) {
                        this.state = 44;
                    } else if (this._v.getTag().equals("PNUMBER")) {
                        this.state = 52;
                    }
                    if (true) break;

                case 22:
                    this.state = 23;
                    if (true) break;

                case 23:
                    //if
                    this.state = 34;
                    if (_lock) { 
                        this.state = 25;
                    }else {
                    this.state = 27;
                    }if (true) break;

                // Locked: the change marker stays visible but disabled, shows character code
                // 0xf023 in gray, and ignores the modified flag.
                case 25:
                    this.state = 34;
                    this._v.setEnabled(Common.False);
                    this._v.setVisible(Common.True);
                    this._v.setText(BA.ObjectToString(Common.Chr((int) (0xf023))));
                    this._v.setTextColor((int) (0xff727272));
                    if (true) break;

                // Unlocked: the marker is enabled, red and shows character code 0xf0e2, but it is
                // visible only when the parameter value has been modified.
                case 27:
                    this.state = 28;
                    if (true) break;

                case 28:
                    //if
                    this.state = 33;
                    if (this._mypar._value_hasbeenmodified) { 
                        this.state = 30;
                    }else {
                    this.state = 32;
                    }if (true) break;

                case 30:
                    this.state = 33;
                    this._v.setVisible(Common.True);
                    if (true) break;

                case 32:
                    this.state = 33;
                    this._v.setVisible(Common.False);
                    if (true) break;

                case 33:
                    this.state = 34;
                    this._v.setEnabled(Common.True);
                    // red
                    this._v.setTextColor((int) (0xffff0000));
                    this._v.setText(BA.ObjectToString(Common.Chr((int) (0xf0e2))));
                    if (true) break;

                case 34:
                    this.state = 59;
                    if (true) break;

                case 36:
                    this.state = 37;
                    if (true) break;

                case 37:
                    //if
                    this.state = 42;
                    if (_lock) { 
                        this.state = 39;
                    }else {
                    this.state = 41;
                    }if (true) break;

                // The name label is dimmed to light gray when locked and set to opaque black when
                // unlocked; the acronym and number labels use the same two colors.
                case 39:
                    this.state = 42;
                    this._v.setTextColor((int) (0xffb3b3b3));
                    if (true) break;

                case 41:
                    this.state = 42;
                    this._v.setTextColor((int) (0xff000000));
                    if (true) break;

                case 42:
                    this.state = 59;
                    if (true) break;

                // The acronym label waits 20 ms before its color is set; the loop position
                // survives this pause because group9 and index9 are fields.
                case 44:
                    this.state = 45;
                    Common.Sleep(ba, this, (int) (20));
                    this.state = 67;
                    return;
                case 67:
                    this.state = 45;
                    if (true) break;

                case 45:
                    //if
                    this.state = 50;
                    if (_lock) { 
                        this.state = 47;
                    }else {
                    this.state = 49;
                    }if (true) break;

                case 47:
                    this.state = 50;
                    this._v.setTextColor((int) (0xffb3b3b3));
                    if (true) break;

                case 49:
                    this.state = 50;
                    this._v.setTextColor((int) (0xff000000));
                    if (true) break;

                case 50:
                    this.state = 59;
                    if (true) break;

                case 52:
                    this.state = 53;
                    if (true) break;

                case 53:
                    //if
                    this.state = 58;
                    if (_lock) { 
                        this.state = 55;
                    }else {
                    this.state = 57;
                    }if (true) break;

                case 55:
                    this.state = 58;
                    this._v.setTextColor((int) (0xffb3b3b3));
                    if (true) break;

                case 57:
                    this.state = 58;
                    this._v.setTextColor((int) (0xff000000));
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
                // Loop test. While items remain, the next one is wrapped into _v and handled from
                // state 13; otherwise state 62 ends the routine. State 66 advances index9 and
                // comes back here.
                case 65:
                    //for
                    this.state = 62;
                    if (index9 < groupLen9) {
                        this.state = 13;
                        _v = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), group9.Get(index9));}
                    if (true) break;
                case 66:
                    this.state = 65;
                    index9++;
                    if (true) break;

            }
        }
        }
    }

    /**
     * Resizes the list item of the given parameter to fit _size, its help text and, for spinners,
     * its inner list, then returns true. It logs and returns false when no tab holds an item with
     * that parameter number.
     */
    public static class ResumableSub_Field_ExpandPanel extends BA.ResumableSub {
        public ResumableSub_Field_ExpandPanel(net.bralalix.pixsyslab.main parent, parameter _mypar, int _size) {
            this.parent = parent;
            this._mypar = _mypar;
            this._size = _size;
        }
        net.bralalix.pixsyslab.main parent;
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
                    Common.ReturnFromResumableSub(this, null);
                    return;

                case 0:
                    this.state = 1;
                    Common.LogImpl("14718593","ExpandPanel: "+_mypar._pnumber+" -> "+BA.NumberToString(_size),0);
                    if (true) break;

                // The outer loop runs over tabs and the inner loop over the items of that tab's
                // list. With no tabs, limit2 is -1, so the loop is skipped and false is returned.
                case 1:
                    //for
                    this.state = 40;
                    step2 = 1;
                    limit2 = (int) (_tabhost.getTabs().getSize()-1);
                    _i = (int) (0) ;
                    this.state = 41;
                    if (true) break;

                case 3:
                    this.state = 4;
                    _tmptab = new TabPaneWrapper.TabWrapper();
                    // The tab's tag is cast straight to customlistview, so every tab must carry
                    // one.
                    _tmptab = (TabPaneWrapper.TabWrapper) AbsObjectWrapper.ConvertToWrapper(new TabPaneWrapper.TabWrapper(), (Tab)(_tabhost.getTabs().Get(_i)));
                    _tempclv = (customlistview) (_tmptab.getTag());
                    if (true) break;

                case 4:
                    //for
                    this.state = 39;
                    step5 = 1;
                    limit5 = (int) (_tempclv._getsize()-1);
                    _j = (int) (0) ;
                    this.state = 43;
                    if (true) break;

                case 6:
                    this.state = 7;
                    _tmppar = (parameter) (_tempclv._getvalue(_j));
                    if (true) break;

                case 7:
                    //if
                    this.state = 38;
                    // Items match on parameter number, not on object identity. Only the first
                    // match in tab order is handled, because the routine returns as soon as it
                    // finishes that item.
                    if (_tmppar._pnumber.equals(_mypar._pnumber)) { 
                        this.state = 9;
                    }if (true) break;

                case 9:
                    this.state = 10;
                    _helpsize = (int) (0);
                    if (true) break;

                // Help that is blank after trimming takes no height. Otherwise the text is
                // measured with the extended-description label's font and width, and 10 dip of
                // padding is added.
                case 10:
                    //if
                    this.state = 15;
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
                    _helpsize = (int) (_measuremultilinetextheight(_lblextendeddescription.getFont(),_lblextendeddescription.getWidth(),_mypar._help)+Common.DipToCurrent((int) (10)));
                    if (true) break;

                case 15:
                    this.state = 16;
                    _innerpanel = new B4XViewWrapper();
                    _innerpanel = _tempclv._getpanel(_j);
                    _myhelp = new LabelWrapper();
                    // The item panel's layout is assumed fixed: child 1 is the help label, child 2
                    // carries the inner list in its tag, and child 11 is the title label.
                    _myhelp = (LabelWrapper) AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(), (Label)(_innerpanel.GetView((int) (1)).getObject()));
                    _myhelp.setPrefHeight(_helpsize);
                    Common.Sleep(ba, this, (int) (0));
                    this.state = 45;
                    return;
                case 45:
                    this.state = 16;
                    // Base height before any growth: the help height plus the collapsed height.
                    _calcsize = (int) (_helpsize+_var_field_min_height);
                    if (true) break;

                case 16:
                    //if
                    this.state = 37;
                    // Parameters whose trimmed UI type is exactly spinner also carry an inner
                    // list; all others are sized by their help text alone.
                    if ((_mypar._uitype.trim()).equals("spinner")==Common.False) { 
                        this.state = 18;
                    }else {
                    this.state = 26;
                    }if (true) break;

                case 18:
                    this.state = 19;
                    if (true) break;

                case 19:
                    //if
                    this.state = 24;
                    // A request equal to the collapsed height is kept as given, so collapsing
                    // ignores the help text; any other request grows to calcsize if that is
                    // larger. Example: collapsed 50, help 30 and requested 70 give calcsize 80, so
                    // the item becomes 80; a request of 100 stays 100.
                    if (_size!=_var_field_min_height && _calcsize>_size) { 
                        this.state = 21;
                    }if (true) break;

                case 21:
                    this.state = 24;
                    _size = _calcsize;
                    if (true) break;

                case 24:
                    this.state = 37;
                    _tempclv._resizeitem(_j,_size);
                    Common.Sleep(ba, this, (int) (0));
                    this.state = 46;
                    return;
                // After the item resize settles, the help label is laid out to the help height at
                // once, with a 0 ms animation.
                case 46:
                    this.state = 37;
                    ((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _myhelp.getObject())).SetLayoutAnimated((int) (0),_myhelp.getLeft(),_myhelp.getTop(),_myhelp.getWidth(),_helpsize);
                    Common.Sleep(ba, this, (int) (0));
                    this.state = 47;
                    return;
                case 47:
                    this.state = 37;
                    if (true) break;

                case 26:
                    this.state = 27;
                    _innerclvsize = (int) (0);
                    // The inner list is taken from the tag of child 2 before it is refilled.
                    _myclv = (customlistview) (_innerpanel.GetView((int) (2)).getTag());
                    Common.Sleep(ba, this, (int) (0));
                    this.state = 48;
                    return;
                case 48:
                    this.state = 27;
                    // Field_updateinnerclv yields the inner list height, which gets 3 dip of
                    // padding and is added to calcsize.
                    _innerclvsize = (int) (_field_updateinnerclv(_mypar));
                    Common.Sleep(ba, this, (int) (0));
                    this.state = 49;
                    return;
                case 49:
                    this.state = 27;
                    _innerclvsize = (int) (_innerclvsize+Common.DipToCurrent((int) (3)));
                    _calcsize = (int) (_calcsize+_innerclvsize);
                    if (true) break;

                case 27:
                    //if
                    this.state = 30;
                    // Same growth rule as the non-spinner branch, now including the inner list
                    // height.
                    if (_size!=_var_field_min_height && _calcsize>_size) { 
                        this.state = 29;
                    }if (true) break;

                case 29:
                    this.state = 30;
                    _size = _calcsize;
                    if (true) break;

                case 30:
                    this.state = 31;
                    _tempclv._resizeitem(_j,_size);
                    Common.Sleep(ba, this, (int) (1));
                    this.state = 50;
                    return;
                case 50:
                    this.state = 31;
                    if (true) break;

                case 31:
                    //if
                    this.state = 36;
                    // The help label is shown and laid out only when help text exists and is
                    // hidden otherwise; the non-spinner branch leaves its visibility unchanged.
                    if (!(_mypar._help.trim()).equals("")) { 
                        this.state = 33;
                    }else {
                    this.state = 35;
                    }if (true) break;

                case 33:
                    this.state = 36;
                    _myhelp.setVisible(Common.True);
                    ((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _myhelp.getObject())).SetLayoutAnimated((int) (1),_myhelp.getLeft(),_myhelp.getTop(),_myhelp.getWidth(),_helpsize);
                    Common.Sleep(ba, this, (int) (1));
                    this.state = 51;
                    return;
                case 51:
                    this.state = 36;
                    if (true) break;

                case 35:
                    this.state = 36;
                    _myhelp.setVisible(Common.False);
                    if (true) break;

                case 36:
                    this.state = 37;
                    // place the inner list right below the help label
                    _myclv._asview().SetLayoutAnimated((int) (200),_myclv._asview().getLeft(),_myhelp.getTop()+_helpsize,_myclv._asview().getWidth(),_innerclvsize);
                    Common.Sleep(ba, this, (int) (0));
                    this.state = 52;
                    return;
                case 52:
                    this.state = 37;
                    _mytitlelabel = new LabelWrapper();
                    // The title label is moved to the same top as the inner list, directly under
                    // the help label.
                    _mytitlelabel = (LabelWrapper) AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(), (Label)(_innerpanel.GetView((int) (11)).getObject()));
                    ((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _mytitlelabel.getObject())).setTop(_myhelp.getTop()+_helpsize);
                    if (true) break;

                // Both branches join here. After a pause the list is refreshed, then true is
                // handed to the waiter, which ends the search.
                case 37:
                    this.state = 38;
                    Common.Sleep(ba, this, (int) (0));
                    this.state = 53;
                    return;
                case 53:
                    this.state = 38;
                    _tempclv._refresh();
                    Common.Sleep(ba, this, (int) (0));
                    this.state = 54;
                    return;
                case 54:
                    this.state = 38;
                    Common.ReturnFromResumableSub(this,Common.True);
                    return;

                case 38:
                    this.state = 44;
                    if (true) break;

                case 39:
                    this.state = 42;
                    if (true) break;

                // Reached only when the loops finish without any item matching.
                case 40:
                    this.state = -1;
                    Common.LogImpl("14718677","returning false",0);
                    Common.ReturnFromResumableSub(this,Common.False);
                    return;

                case 41:
                    //for
                    this.state = 40;
                    // Outer loop test; state 42 advances _i by step2 and returns here, and state
                    // 43 does the same for the inner loop with _j.
                    if ((step2 > 0 && _i <= limit2) || (step2 < 0 && _i >= limit2)) {
                        this.state = 3;
                    }if (true) break;

                case 42:
                    this.state = 41;
                    _i = ((int)(0 + _i + step2)) ;
                    if (true) break;
                case 43:
                    //for
                    this.state = 39;
                    if ((step5 > 0 && _j <= limit5) || (step5 < 0 && _j >= limit5)) {
                        this.state = 6;
                    }if (true) break;
                case 44:
                    this.state = 43;
                    _j = ((int)(0 + _j + step5)) ;
                    if (true) break;

            }
        }
        }
    }

    /**
     * Reads a parameter's current value from the device and stores the raw Modbus response in it.
     * Returns true on success, and false when the parameter has no offset or a response is
     * rejected.
     */
    public static class ResumableSub_Field_Read extends BA.ResumableSub {
        public ResumableSub_Field_Read(net.bralalix.pixsyslab.main parent, parameter _par) {
            this.parent = parent;
            this._par = _par;
        }
        net.bralalix.pixsyslab.main parent;
        parameter _par;
        int _off = 0;
        int _wordstoread = 0;
        int _extratwenty = 0;
        byte[] _bdata = null;
        byte[] _extratwentydata = null;
        byte[] _composite_bytes = null;
        short _crc = 0;
        RandomAccessFile _extratwentyraf = null;
        byte[] _rcommand = null;

        @Override
        public void resume(BA ba, Object[] result) throws Exception{

        while (true) {
            switch (state) {
                case -1:
                    Common.ReturnFromResumableSub(this, null);
                    return;

                case 0:
                    this.state = 1;
                    if (true) break;

                case 1:
                    //if
                    this.state = 4;
                    // UI-only parameters are not read from the device
                    if (_par._pnumber.startsWith("UI")) { 
                        this.state = 3;
                    }if (true) break;

                // UI parameters succeed at once, and their stored value is left untouched.
                case 3:
                    this.state = 4;
                    Common.ReturnFromResumableSub(this,Common.True);
                    return;

                case 4:
                    this.state = 5;
                    // The offset is the device register address; -1 marks an unknown parameter.
                    _off = (int) (_connecteddevice._getparoffset(_par._pnumber));
                    if (true) break;

                case 5:
                    //if
                    this.state = 10;
                    if (_off==-1) { 
                        this.state = 7;
                    }if (true) break;

                case 7:
                    this.state = 10;
                    Common.ReturnFromResumableSub(this,Common.False);
                    return;

                case 10:
                    this.state = 11;
                    // Number of 16-bit registers the parameter occupies.
                    _wordstoread = (int) (_par._getparwordssize());
                    if (true) break;

                case 11:
                    //if
                    this.state = 40;
                    // Connection type 1 takes the serial path; any other value uses UDP.
                    if (_statoprog._connection_type==1) { 
                        this.state = 13;
                    }else {
                    this.state = 35;
                    }if (true) break;

                case 13:
                    this.state = 14;
                    _extratwenty = (int) (0);
                    if (true) break;

                case 14:
                    //if
                    this.state = 17;
                    // a serial read is split into a first block of 20 words and the rest
                    if (_wordstoread>20) { 
                        this.state = 16;
                    }if (true) break;

                case 16:
                    this.state = 17;
                    // Example: 30 words give a first read of 20 words at off and a second read of
                    // 10 words at off+20.
                    _extratwenty = (int) (_wordstoread-20);
                    _wordstoread = (int) (20);
                    Common.LogImpl("13276819","READ LIMITED to 20 words, truncated",(int) (0xff444444));
                    if (true) break;

                case 17:
                    this.state = 18;
                    // The request is sent first, then the routine waits for connection_newdata,
                    // whose first argument is the response frame.
                    _sc._read(_off,_wordstoread);
                    Common.WaitFor("connection_newdata", ba, this, null);
                    this.state = 41;
                    return;
                case 41:
                    this.state = 18;
                    _bdata = (byte[]) result[0];
                    if (true) break;

                case 18:
                    //if
                    this.state = 23;
                    // 0x83 marks a Modbus exception response
                    if (_bdata.length<3 || _bdata[(int) (1)]==(byte) (0x83)) { 
                        this.state = 20;
                    }if (true) break;

                case 20:
                    this.state = 23;
                    Common.ReturnFromResumableSub(this,Common.False);
                    return;

                case 23:
                    this.state = 24;
                    if (true) break;

                case 24:
                    //if
                    this.state = 33;
                    // Without a second block, the first response is stored exactly as received.
                    if (_extratwenty>0) { 
                        this.state = 26;
                    }if (true) break;

                case 26:
                    this.state = 27;
                    _sc._read(_off+20,_extratwenty);
                    Common.WaitFor("connection_newdata", ba, this, null);
                    this.state = 42;
                    return;
                case 42:
                    this.state = 27;
                    _extratwentydata = (byte[]) result[0];
                    if (true) break;

                case 27:
                    //if
                    this.state = 32;
                    // The second response must be a non-exception frame whose byte count, read as
                    // a signed byte, is non-negative and covered by its length. The first response
                    // must hold the header, 40 data bytes and 2 CRC bytes, 45 bytes in all. Any
                    // failure returns false.
                    if (_extratwentydata.length<3 || _extratwentydata[(int) (1)]==(byte) (0x83) || _extratwentydata[(int) (2)]<0 || _extratwentydata.length<3+_extratwentydata[(int) (2)] || _bdata.length<3+20*2+2) { 
                        this.state = 29;
                    }if (true) break;

                case 29:
                    this.state = 32;
                    Common.ReturnFromResumableSub(this,Common.False);
                    return;

                case 32:
                    this.state = 33;
                    // merge both responses into one frame and rewrite its CRC
                    _composite_bytes = new byte[(int) (_bdata.length+_extratwentydata[(int) (2)])];
                    // Keeps the first frame's address and sets function 3 with a byte count for
                    // all words. Example: a 45-byte first frame and a second frame with count 20
                    // give 65 bytes: 3 header bytes, 60 data bytes at 3..62 and the CRC at 63..64,
                    // with byte 2 set to 60.
                    _composite_bytes[(int) (0)] = _bdata[(int) (0)];
                    _composite_bytes[(int) (1)] = (byte) (3);
                    _composite_bytes[(int) (2)] = (byte) ((20+_extratwenty)*2);
                    _bc.ArrayCopy(_bdata,(int) (3),_composite_bytes,(int) (3),(int) (20*2));
                    // The second block's data lands right after the first 40 data bytes, starting
                    // at index 43.
                    _bc.ArrayCopy(_extratwentydata,(int) (3),_composite_bytes,(int) (43),(int) (_extratwentydata[(int) (2)]));
                    // The CRC covers every byte except the last two, which are overwritten below.
                    _crc = (short) (_modbus._modbus_byte_crc(_composite_bytes,(short) (_composite_bytes.length-2)));
                    _extratwentyraf = new RandomAccessFile();
                    // The array is wrapped in little-endian order, so the CRC is written low byte
                    // first into its last two positions.
                    _extratwentyraf.Initialize3(_composite_bytes,Common.True);
                    _extratwentyraf.WriteShort(_crc,(long) (_composite_bytes.length-2));
                    _extratwentyraf.Close();
                    // A copy of the merged frame replaces _bdata, so the single save below serves
                    // both the split and unsplit cases.
                    _bdata = new byte[(int) (_composite_bytes.length)];
                    _bc.ArrayCopy(_composite_bytes,(int) (0),_bdata,(int) (0),_composite_bytes.length);
                    if (true) break;

                case 33:
                    this.state = 40;
                    _par._savembvalue(_bdata);
                    if (true) break;

                case 35:
                    this.state = 36;
                    // The UDP path sends one read for all words, with no 20-word split. The offset
                    // is recorded in _statoprog before sending, and the reply arrives through
                    // parseincomingdata.
                    _rcommand = _modbus._readregisters((short) (_off),(short) (_wordstoread));
                    _statoprog._udptrace_addoffset(_off);
                    _udpmodbus._udp_sendunicast_bytes(_rcommand,_statoprog._remote_device_ip);
                    Common.WaitFor("parseincomingdata", ba, this, null);
                    this.state = 43;
                    return;
                case 43:
                    this.state = 36;
                    _bdata = (byte[]) result[0];
                    if (true) break;

                case 36:
                    //if
                    this.state = 39;
                    // Same short-frame and exception check as the serial path, but the rejection
                    // is logged in red before returning false.
                    if (_bdata.length<3 || _bdata[(int) (1)]==(byte) (0x83)) { 
                        this.state = 38;
                    }if (true) break;

                case 38:
                    this.state = 39;
                    Common.LogImpl("13276867","^BAD packet, ignored",_xui.Color_Red);
                    Common.ReturnFromResumableSub(this,Common.False);
                    return;

                case 39:
                    this.state = 40;
                    _par._savembvalue(_bdata);
                    if (true) break;

                // Both paths finish here: the decoded value set by savembvalue is logged and true
                // is returned.
                case 40:
                    this.state = -1;
                    Common.LogImpl("13276875"," <<-- Received "+_par._pnumber+"="+_par._value_decoded,(int) (0));
                    Common.ReturnFromResumableSub(this,Common.True);
                    return;

            }
        }
        }
    }
}
