/*
 * Connects to a serial device over a chosen port and baudrate, and handles edits to device
 * parameters in the UI. Each nested class is a resumable routine. Its resume method loops over a
 * switch on state. It pauses on WaitFor or Sleep by saving the next state and returning, then
 * continues when resumed, with any awaited value in result[0]. Connect_Auto and Connect_Manual
 * each create a serialconnection and await its begin call; on success they store it in the shared
 * static _sc, and on failure they reset _statoprog._connectionstatus and refresh the UI. The two
 * event routines read the parameter kept in a view's tag, update labels and the device's pending
 * values, and redraw dependent parameters while _statoprog._ignoreuievents is true.
 */
package net.bralalix.pixsyslab;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4j.objects.ComboBoxWrapper;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.LabelWrapper;
import anywheresoftware.b4j.objects.TextInputControlWrapper;
import anywheresoftware.b4j.serial.Serial;
import b4j.example.customlistview;

import javafx.application.Application;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;

/**
 * Shared state lives in static fields, so every routine reaching them through parent reads and
 * writes the same port list, settings store, connection and UI controls.
 */
public class main extends Application {
    /**
     * Static BA context built from the package name and this class's full name, with no parent.
     */
    public static BA ba = new FxBA("net.bralalix.pixsyslab", "net.bralalix.pixsyslab.main", null);
    /**
     * In this code used only to list available ports; every connection attempt opens its own
     * serialconnection instead.
     */
    public static Serial _sp;
    /**
     * Settings store holding AUTO_LAST_PORT and AUTO_LAST_BAUDS. Connect_Auto writes them only
     * after a successful port scan and reads them first on the next run.
     */
    public static keyvaluestore _kvs;
    public static B4XViewWrapper.XUI _xui;
    /**
     * Current connection. It is replaced by the routine's own _conn only after begin reports
     * success.
     */
    public static serialconnection _sc;
    public static ComboBoxWrapper _cmbbaudrate;
    public static ComboBoxWrapper _cmbports;
    public static TextInputControlWrapper.TextFieldWrapper _edtslaveaddress;
    /**
     * Device whose parameter is reset when a combo is set back to the value read from it.
     */
    public static device _connecteddevice;
    /**
     * Set to DateTime.getNow() when automatic connection starts.
     */
    public static long _stopwatch;
    /**
     * Parameter whose inner option list is refreshed after an inner-list click.
     */
    public static parameter _lastmaximizedparameter;
    public static boolean _ignoreuievents;
    /**
     * Carries _connectionstatus, which is set to 0 on a failed connection, and _ignoreuievents,
     * which is true while dependent fields are being redrawn.
     */
    public static statoprog _statoprog;

    // Tries the last successful port/baudrate first, then every listed port at the selected baudrate.
    public static class ResumableSub_Connect_Auto extends BA.ResumableSub {
        public ResumableSub_Connect_Auto(net.bralalix.pixsyslab.main parent) {
            this.parent = parent;
        }
        net.bralalix.pixsyslab.main parent;
        String _lastportused = "";
        String _lastbaudsused = "";
        net.bralalix.pixsyslab.serialconnection _conn = null;
        boolean _result = false;
        String _porta = "";
        /**
         * Port list, position and length for the scan. The length is captured once, when the scan
         * starts.
         */
        BA.IterableList group19;
        int index19;
        int groupLen19;

        /**
         * Each call runs from the saved state until it reaches a WaitFor, a Sleep or a return.
         * State 0 is the entry point and -1 ends the routine.
         */
        @Override
        public void resume(BA ba, Object[] result) throws Exception{

            while (true) {
                switch (state) {
                    case -1:
    
                        Common.ReturnFromResumableSub(this,null);return;
                    case 0:
                        this.state = 1;
                        // Logs how many ports ListPorts reports before any attempt is made.
                        parent._logger("Autoconnection procedure started. Detected COM ports:  "+BA.NumberToString(parent._sp.ListPorts().getSize()));
                        parent._stopwatch = DateTime.getNow();
                        // Both lookups default to "". An empty port or baudrate skips the
                        // last-settings attempt and goes straight to the port scan.
                        _lastportused = BA.ObjectToString(parent._kvs._getdefault("AUTO_LAST_PORT",(Object)("")));
                        _lastbaudsused = BA.ObjectToString(parent._kvs._getdefault("AUTO_LAST_BAUDS",(Object)("")));
                        if (true) break;
                        
                    case 1:
                        this.state = 8;
                        // Only when both stored values are non-empty is the remembered port tried;
                        // otherwise state 8 starts the scan.
                        if (_lastbaudsused.equals("") == false && _lastportused.equals("") == false) { 
                            this.state = 3;
                        }if (true) break;
                        
                    case 3:
                        this.state = 4;
                        _conn = new net.bralalix.pixsyslab.serialconnection();
                        _conn._initialize(ba);
                        parent._settings_load();
                        parent._logger("Trying last settings.  port: "+_lastportused+" @ "+_lastbaudsused);
                        // The stored baudrate string is parsed as a double and cast, e.g. "9600"
                        // gives 9600; a non-numeric string makes Double.parseDouble throw
                        // NumberFormatException. The second argument is 255, where Connect_Manual
                        // passes the typed slave address.
                        Common.WaitFor("complete", ba, this, _conn._begin(_lastportused,(int) (255),(int)(Double.parseDouble(_lastbaudsused)),(int) (8),(int) (1),(int) (0)));
                        // Resumes at state 20 with the Boolean from the complete event in
                        // result[0].
                        this.state = 20;
                        return;
                    case 20:
                        this.state = 4;
                        _result = (Boolean) result[0];
                        if (true) break;
                        
                    case 4:
                        this.state = 7;
                        // A failed attempt falls through states 7 and 8 into the port scan.
                        if (_result) { 
                            this.state = 6;
                        }if (true) break;
                        
                    case 6:
                        this.state = 7;
                        parent._sc = new net.bralalix.pixsyslab.serialconnection();
                        // The opened connection becomes the shared one. The store is not rewritten
                        // here because these values came from it.
                        parent._sc = _conn;
                        parent._logger("Selected port : "+_lastportused);
                        parent._loggerhighlight(" DEVICE CONNECTED, port: "+parent._sc._port,(int) (0xff219c00));
                        if (true) {
                            // Returns True to whoever awaits Connect_Auto, and the port scan never
                            // runs.
                            Common.ReturnFromResumableSub(this,(Object)(Common.True));return;};
                         if (true) break;
                        
                    case 7:
                        this.state = 8;
                         if (true) break;
                        
                    case 8:
                        this.state = 19;
                        // The port list is fetched again here, so the scan sees the ports present
                        // at this moment.
                        group19 = parent._sp.ListPorts();
                        index19 = 0;
                        groupLen19 = group19.getSize();
                        this.state = 21;
                        if (true) break;

                    case 21:
                        this.state = 19;
                        // Once the index reaches the length, state 19 reports that no device was
                        // found.
                        if (index19 < groupLen19) {
                            this.state = 10;
                            _porta = BA.ObjectToString(group19.Get(index19));
                        }
                        if (true) break;

                    case 22:
                        this.state = 21;
                        // Reached after each port is handled; it advances the index and returns to
                        // the bounds check in state 21.
                        index19++;
                        if (true) break;

                    case 10:
                        this.state = 11;
                         if (true) break;
                        
                    case 11:
                        this.state = 18;
                        // A port is tried only if it differs from the remembered port, is
                        // non-empty, and the selected baudrate differs from the stored one.
                        // Example: with COM3 at 9600 stored and 115200 selected, COM3 is skipped
                        // and every other port is tried at 115200.
                        if (_porta.equals(_lastportused) == false && _porta.equals("") == false && parent._cmbbaudrate.getValue().equals((Object)(_lastbaudsused))==false) { 
                            this.state = 13;
                        }if (true) break;
                        
                    case 13:
                        this.state = 14;
                        _conn = new net.bralalix.pixsyslab.serialconnection();
                        _conn._initialize(ba);
                        // Settings are reloaded before each attempt, as in the last-settings path.
                        parent._settings_load();
                        parent._logger("["+_porta+"]  Testing at baudrate "+BA.ObjectToString(parent._cmbbaudrate.getValue()));
                        // Unlike the first attempt, the baudrate comes from the combo box,
                        // converted with ObjectToNumber.
                        Common.WaitFor("complete", ba, this, _conn._begin(_porta,(int) (255),(int)(BA.ObjectToNumber(parent._cmbbaudrate.getValue())),(int) (8),(int) (1),(int) (0)));
                        this.state = 23;
                        return;
                    case 23:
                        this.state = 14;
                        _result = (Boolean) result[0];
                        if (true) break;
                        
                    case 14:
                        this.state = 17;
                        if (_result) { 
                            this.state = 16;
                        }if (true) break;
                        
                    case 16:
                        this.state = 17;
                        parent._sc = new net.bralalix.pixsyslab.serialconnection();
                        parent._sc = _conn;
                        parent._logger("Selected port : "+_porta);
                        parent._loggerhighlight(" DEVICE CONNECTED, port: "+parent._sc._port,(int) (0xff219c00));
                        // A successful scan records the port and baudrate, so the next run tries
                        // them first.
                        parent._kvs._put("AUTO_LAST_PORT",(Object)(_porta));
                        // Stores the combo's value object; it is later read back with
                        // ObjectToString and parsed with Double.parseDouble.
                        parent._kvs._put("AUTO_LAST_BAUDS",parent._cmbbaudrate.getValue());
                        if (true) {
                            // Returns True on the first port that opens; the remaining ports are
                            // not tried.
                            Common.ReturnFromResumableSub(this,(Object)(Common.True));return;};
                         if (true) break;
                        
                    case 17:
                        this.state = 18;
                         if (true) break;
                        
                    case 18:
                        // State 18 leads to 22, which moves on to the next port.
                        this.state = 22;
                         if (true) break;
                        
                    case 19:
                        this.state = -1;
                        // red
                        parent._loggerhighlight(" NO CONNECTED SERIAL DEVICE FOUND",(int) (0xffff0000));
                        // The status is cleared before _syncui, so the refreshed UI shows no
                        // connection.
                        parent._statoprog._connectionstatus = (int) (0);
                        parent._syncui();
                        if (true) {
                            // Returns False to the caller after every listed port has been passed
                            // over or has failed.
                            Common.ReturnFromResumableSub(this,(Object)(Common.False));return;};
                         if (true) break;
                }
            }
        }
    }

    /**
     * Connects with the port, baudrate and slave address chosen in the UI. Unlike Connect_Auto, it
     * hands no value back through ReturnFromResumableSub and writes nothing to the settings store.
     */
    public static class ResumableSub_Connect_Manual extends BA.ResumableSub {
        public ResumableSub_Connect_Manual(net.bralalix.pixsyslab.main parent) {
            this.parent = parent;
        }
        net.bralalix.pixsyslab.main parent;
        String _man_address = "";
        String _man_port = "";
        String _man_bauds = "";
        net.bralalix.pixsyslab.serialconnection _conn = null;
        boolean _result = false;

        @Override
        public void resume(BA ba, Object[] result) throws Exception{

            while (true) {
                switch (state) {
                    case -1:
    
                        return;
                    case 0:
                        this.state = 1;
                        _man_address = parent._edtslaveaddress.getText().trim();
                         if (true) break;
                        
                    case 1:
                        this.state = 4;
                        // A non-numeric address shows a message box, and the routine returns
                        // without trying the port.
                        if (Common.IsNumber(_man_address)==false) { 
                            this.state = 3;
                        }if (true) break;
                        
                    case 3:
                        this.state = 4;
                        parent._xui.MsgboxAsync(ba, "Bad serial address. Allowed range 0-255", "Input error");
                        return;
                        
                    case 4:
                        this.state = 5;
                        _man_port = BA.ObjectToString(parent._cmbports.getValue());
                        _man_bauds = BA.ObjectToString(parent._cmbbaudrate.getValue());
                        _conn = new net.bralalix.pixsyslab.serialconnection();
                        _conn._initialize(ba);
                        parent._logger("["+_man_address+"] Manual connection. Port: "+_man_port+" @ "+_man_bauds);
                        parent._settings_load();
                        // The address and the baudrate are parsed as doubles and cast to int, e.g.
                        // an address of "17" gives 17 and a baudrate of "9600" gives 9600.
                        Common.WaitFor("complete", ba, this, _conn._begin(_man_port,(int) (Double.parseDouble(_man_address)),(int)(Double.parseDouble(_man_bauds)),(int) (8),(int) (1),(int) (0)));
                        this.state = 11;
                        return;
                    case 11:
                        this.state = 5;
                        _result = (Boolean) result[0];
                        if (true) break;
                        
                    case 5:
                        this.state = 10;
                        // Both outcomes move on to state 10, so the progress dialog is hidden
                        // whether the attempt succeeded or failed.
                        if (_result) { 
                            this.state = 7;
                        }else {
                            this.state = 9;
                        }if (true) break;
                        
                    case 7:
                        this.state = 10;
                        parent._sc = new net.bralalix.pixsyslab.serialconnection();
                        parent._sc = _conn;
                        // Logs the port and baudrate taken from the connection object itself, not
                        // from the UI values.
                        parent._loggerhighlight(" DEVICE CONNECTED, port: "+parent._sc._port+" baudrate:"+BA.NumberToString(parent._sc._baudrate),(int) (0xff219c00));
                         if (true) break;
                        
                    case 9:
                        this.state = 10;
                        parent._logger("["+_man_address+"] Manual connection FAILED ");
                        // Same failure handling as Connect_Auto: the status is set to 0 and the UI
                        // is resynced.
                        parent._statoprog._connectionstatus = (int) (0);
                        parent._syncui();
                         if (true) break;

                    case 10:
                        this.state = -1;
                        parent._progressdialoghide();
                        if (true) break;
                }
            }
        }
    }

    /**
     * Runs when an option is picked in a parameter's combo box. It compares the pick with the
     * value read from the device, shows or hides the change markers, records or resets the pending
     * value, then redraws the parameters that reference this one.
     */
    public static class ResumableSub_cmbValue_SelectedIndexChanged extends BA.ResumableSub {
        public ResumableSub_cmbValue_SelectedIndexChanged(net.bralalix.pixsyslab.main parent,int index,Object value) {
            this.parent = parent;
            this._index = index;
            this._value = value;
        }
        net.bralalix.pixsyslab.main parent;
        int _index;
        Object _value;
        ComboBoxWrapper _s = null;
        B4XViewWrapper _base = null;
        parameter _parametrone = null;
        LabelWrapper _lblpchange = null;
        LabelWrapper _lbloldvalue = null;
        int _valoreintletto = 0;
        String _valorestrletto = "";
        String _valorestrnuovo = "";
        int _valoreintnuovo = 0;
        boolean _hidecheck = false;
        int _j = 0;
        String _pp_id = "";
        B4XViewWrapper _pp_view = null;
        parameter _pp = null;
        int step32;
        int limit32;

        @Override
        public void resume(BA ba, Object[] result) throws Exception{

            while (true) {
                switch (state) {
                    case -1:
    
                        return;
                    case 0:
                        this.state = 1;
                        if (true) break;
                        
                    case 1:
                        this.state = 6;
                        // Combo events raised while dependents are redrawn, when this flag is set
                        // in state 24, end here with no effect.
                        if (parent._statoprog._ignoreuievents==Common.True) { 
                            this.state = 3;
                        }if (true) break;
                        
                    case 3:
                        this.state = 6;
                        if (true) return ;
                        if (true) break;

                    case 6:
                        this.state = 7;
                        if (true) break;
                
                    case 7:
                        this.state = 12;
                        // An index of -1 means no item is selected, so there is nothing to
                        // compare.
                        if (_index==-1) { 
                            this.state = 9;
                        }if (true) break;
                
                    case 9:
                        this.state = 12;
                        if (true) return ;
                        if (true) break;

                    case 12:
                        this.state = 13;
                        Common.LogImpl("04784132","cmbValue_SelectedIndexChanged: "+BA.ObjectToString(_value),0);
                        _s = new ComboBoxWrapper();
                        // The sender is the ComboBox that raised the event; its parent panel holds
                        // the other views of the same parameter.
                        _s = (ComboBoxWrapper) AbsObjectWrapper.ConvertToWrapper(new ComboBoxWrapper(),(ComboBox)Common.Sender(ba));
                        _base = new B4XViewWrapper();
                        _base = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),_s.getParent().getObject());
                        // The panel's children sit at fixed positions: child 0 carries the
                        // parameter in its tag, and children 3 and 8 are the change marker and
                        // old-value labels.
                        _parametrone = (parameter) _base.GetView((int) (0)).getTag();
                        _lblpchange = new LabelWrapper();
                        _lblpchange = (LabelWrapper) AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(),(Label)_base.GetView((int) (3)).getObject());
                        _lbloldvalue = new LabelWrapper();
                        _lbloldvalue = (LabelWrapper) AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(),(Label)_base.GetView((int) (8)).getObject());
                        _valoreintletto = (int) (0);
                        _valorestrletto = "";
                        if (true) break;
                
                    case 13:
                        this.state = 16;
                        // If no value has been read, the read name stays "" and the int stays 0,
                        // so any non-empty pick counts as a change at state 17.
                        if (_parametrone._value_hasbeenset==Common.True) { 
                            this.state = 15;
                        }if (true) break;
                
                    case 15:
                        this.state = 16;
                        _valoreintletto = _parametrone._option_getintvaluefromname("");
                        // The read value is turned into an option name so it can be compared with
                        // the combo item's text.
                        _valorestrletto = _parametrone._option_getnamefromvalue(BA.NumberToString(_valoreintletto));
                         if (true) break;

                    case 16:
                        this.state = 17;
                        // The picked item's text is mapped back to its int value through the
                        // parameter's options.
                        _valorestrnuovo = BA.ObjectToString(_s.getItems().Get(_index));
                        _valoreintnuovo = _parametrone._option_getintvaluefromname(_valorestrnuovo);
                        if (true) break;
                
                    case 17:
                        this.state = 22;
                        // A change is shown only when the names differ and the read name is not
                        // "???". Picking the read value again, or any pick while the read name is
                        // "???", goes to state 21.
                        if (_valorestrnuovo.equals(_valorestrletto)==false && _valorestrletto.equals("???")==false) { 
                            this.state = 19;
                        }else {
                            this.state = 21;
                        }if (true) break;
                
                    case 19:
                        this.state = 22;
                        _lblpchange.setVisible(Common.True);
                        _lbloldvalue.setVisible(Common.True);
                        _lbloldvalue.setText(BA.ObjectToString(Common.Chr((int) (0x27f2)))+"  "+_parametrone._option_getname("",Common.False));
                        // The new value is stored on the parameter as the decimal string of its
                        // int.
                        _parametrone._setnewuivalue(BA.NumberToString(_valoreintnuovo));
                         if (true) break;
                
                    case 21:
                        this.state = 22;
                        _lblpchange.setVisible(Common.False);
                        _lbloldvalue.setVisible(Common.False);
                        _lbloldvalue.setText(BA.ObjectToString(""));
                        // Going back to the read value hides both markers and resets that
                        // parameter on the connected device.
                        parent._connecteddevice._resetparameter(_parametrone._pnumber);
                         if (true) break;

                    case 22:
                        this.state = 38;
                        // Dependents are redrawn only when the referencedby list exists and has
                        // entries; otherwise the routine goes straight to the final UI sync.
                        if (_parametrone._referencedby.IsInitialized()==Common.True && _parametrone._referencedby.getSize()>0) { 
                            this.state = 24;
                        }if (true) break;
                
                    case 24:
                        // redraw the parameters that reference this one, with UI events suppressed
                        this.state = 25;
                        parent._statoprog._ignoreuievents = Common.True;
                        // A 10 ms Sleep yields after the flag is set and before any dependent is
                        // redrawn.
                        Common.Sleep(ba, this, (int) (10));
                        this.state = 39;
                        return;
                    case 39:
                        this.state = 25;
                        _hidecheck = Common.False;
                        if (true) break;

                    case 25:
                        this.state = 34;
                        step32 = 1;
                        // Loops j from 0 to size-1, e.g. three references give j = 0, 1, 2. The
                        // step is always 1, so the negative-step test in state 40 never applies.
                        limit32 = (int) (_parametrone._referencedby.getSize()-1);
                        _j = (int) (0) ;
                        this.state = 40;
                        if (true) break;

                    case 40:
                        this.state = 34;
                        if ((step32 > 0 && _j <= limit32) || (step32 < 0 && _j >= limit32)) this.state = 27;
                        if (true) break;

                    case 41:
                        this.state = 40;
                        _j = ((int)(0 + _j + step32)) ;
                        if (true) break;

                    case 27:
                        this.state = 28;
                        _pp_id = BA.ObjectToString(_parametrone._referencedby.Get(_j));
                        _pp_view = new B4XViewWrapper();
                        // Each referencing parameter's id is looked up to find its panel, whose
                        // tag holds that parameter.
                        _pp_view = _field_findhostpanel(_pp_id);
                        _pp = (parameter) _pp_view.getTag();
                        if (true) break;

                    case 28:
                        this.state = 33;
                        // Any dependent with a non-empty _hide sets _hidecheck, so
                        // _parlist_updatelocks runs once after the loop instead of once per
                        // dependent.
                        if (_pp._hide.equals("") == false) { 
                            this.state = 30;
                        }if (true) break;

                    case 30:
                        this.state = 33;
                        _hidecheck = Common.True;
                        if (true) break;

                    case 33:
                        this.state = 41;
                        _field_drawvalue(_pp_view,_pp);
                        if (true) break;

                    case 34:
                        this.state = 37;
                        if (_hidecheck) { 
                            this.state = 36;
                        }if (true) break;

                    case 36:
                        this.state = 37;
                        _parlist_updatelocks();
                        if (true) break;

                    case 37:
                        this.state = 38;
                        // The 20 ms Sleep keeps the flag true while combo events caused by the
                        // redraw are handled, so they return at state 3 before the flag is
                        // cleared.
                        Common.Sleep(ba, this, (int) (20));
                        this.state = 42;
                        return;
                    case 42:
                        this.state = 38;
                        parent._statoprog._ignoreuievents = Common.False;
                         if (true) break;

                    case 38:
                        this.state = -1;
                        // Zero-length Sleeps yield to the UI between the sync and the inner-list
                        // refresh, so each one runs on a separate pass of the loop.
                        Common.Sleep(ba, this, (int) (0));
                        this.state = 43;
                        return;
                    case 43:
                        this.state = -1;
                        _syncui();
                        Common.Sleep(ba, this, (int) (0));
                        this.state = 44;
                        return;
                    case 44:
                        this.state = -1;
                        // The inner option list of the edited parameter is refreshed last, after
                        // the UI sync.
                        _field_updateinnerclv(_parametrone);
                        if (true) break;
                }
            }
        }
    }

    // Selects in the parameter's combo box the option clicked in the inner list.
    public static class ResumableSub_clvInnerSpinner_ItemClick extends BA.ResumableSub {
        public ResumableSub_clvInnerSpinner_ItemClick(net.bralalix.pixsyslab.main parent,int index,Object value) {
            this.parent = parent;
            this._index = index;
            this._value = value;
        }
        net.bralalix.pixsyslab.main parent;
        int _index;
        Object _value;
        parameter._option _selectedoption = null;
        B4XViewWrapper _senderview = null;
        customlistview _senderclv = null;
        B4XViewWrapper _selectedoptionpanel = null;
        B4XViewWrapper _selectedparameterbasepanel = null;
        parameter _selectedparameter = null;
        B4XViewWrapper _v = null;
        ComboBoxWrapper _selectedcombo = null;
        List _selectedcomboitems = null;
        int _i = 0;
        BA.IterableList group8;
        int index8;
        int groupLen8;
        int step12;
        int limit12;

        @Override
        public void resume(BA ba, Object[] result) throws Exception{

            while (true) {
                switch (state) {
                    case -1:

                        return;
                    case 0:
                        this.state = 1;
                        // The clicked item's value is the option object itself, and its NAME is
                        // what gets matched against the combo items.
                        _selectedoption = (parameter._option) _value;
                        _senderview = new B4XViewWrapper();
                        _senderview = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),Common.Sender(ba));
                        // The sender's wrapped object is the customlistview whose item was
                        // clicked.
                        _senderclv = (customlistview) _senderview.getObject();
                        _selectedoptionpanel = new B4XViewWrapper();
                        _selectedoptionpanel = _senderclv._getpanel(_index);
                        if (true) break;

                    case 1:
                        this.state = 6;
                        // A click on a disabled option panel ends the routine without changing the
                        // selection.
                        if (_selectedoptionpanel.getEnabled()==false) { 
                            this.state = 3;
                        }if (true) break;

                    case 3:
                        this.state = 6;
                        if (true) return ;
                        if (true) break;

                    case 6:
                        this.state = 7;
                        _selectedparameterbasepanel = new B4XViewWrapper();
                        // The list's base view sits inside the parameter panel, whose tag holds
                        // the parameter.
                        _selectedparameterbasepanel = _senderclv._getbase().getParent();
                        _selectedparameter = (parameter) _selectedparameterbasepanel.getTag();
                        if (true) break;

                    case 7:
                        this.state = 22;
                        _v = new B4XViewWrapper();
                        // Searches every descendant of the parameter panel for the view tagged
                        // PVAL_OPTIONSELECT.
                        group8 = _selectedparameterbasepanel.GetAllViewsRecursive();
                        index8 = 0;
                        groupLen8 = group8.getSize();
                        this.state = 23;
                        if (true) break;

                    case 23:
                        this.state = 22;
                        if (index8 < groupLen8) {
                            this.state = 9;
                            _v = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),group8.Get(index8));
                        }
                        if (true) break;

                    case 24:
                        this.state = 23;
                        index8++;
                        if (true) break;

                    case 9:
                        this.state = 10;
                        if (true) break;

                    case 10:
                        this.state = 21;
                        // The instanceof test fails for a null or non-string tag, so equals is
                        // only reached for string tags.
                        if (_v.getTag() instanceof String && _v.getTag().equals("PVAL_OPTIONSELECT")) { 
                            this.state = 12;
                        }if (true) break;

                    case 12:
                        this.state = 13;
                        _selectedcombo = new ComboBoxWrapper();
                        _selectedcombo = (ComboBoxWrapper) AbsObjectWrapper.ConvertToWrapper(new ComboBoxWrapper(),(ComboBox)_v.getObject());
                        _selectedcomboitems = new List();
                        _selectedcomboitems = _selectedcombo.getItems();
                        if (true) break;

                    case 13:
                        this.state = 20;
                        step12 = 1;
                        // Walks the combo's items from 0 to size-1 looking for the clicked
                        // option's NAME.
                        limit12 = (int) (_selectedcomboitems.getSize()-1);
                        _i = (int) (0) ;
                        this.state = 25;
                        if (true) break;

                    case 25:
                        this.state = 20;
                        if ((step12 > 0 && _i <= limit12) || (step12 < 0 && _i >= limit12)) this.state = 15;
                        if (true) break;

                    case 26:
                        this.state = 25;
                        _i = ((int)(0 + _i + step12)) ;
                        if (true) break;

                    case 15:
                        this.state = 16;
                        if (true) break;

                    case 16:
                        this.state = 19;
                        // Only the first item equal to the option's NAME is selected.
                        if (_selectedcomboitems.Get(_i).equals(_selectedoption.NAME)) { 
                            this.state = 18;
                        }if (true) break;

                    case 18:
                        this.state = 19;
                        _selectedcombo.setSelectedIndex(_i);
                        // Setting the index can raise the combo's selection event; the 10 ms Sleep
                        // lets that handler run before the inner list is refreshed.
                        Common.Sleep(ba, this, (int) (10));
                        this.state = 27;
                        return;
                    case 27:
                        this.state = 19;
                        _field_updateinnerclv(parent._lastmaximizedparameter);
                        // Returns right after the first match, so no further items or views are
                        // examined.
                        if (true) return ;
                        if (true) break;

                    case 19:
                        this.state = 26;
                        if (true) break;

                    case 20:
                        this.state = 21;
                        if (true) break;

                    case 21:
                        this.state = 24;
                        if (true) break;

                    case 22:
                        this.state = -1;
                        // If no tagged combo or matching item is found, the routine ends with the
                        // selection unchanged.
                        if (true) return ;
                        if (true) break;
                }
            }
        }
    }
}
