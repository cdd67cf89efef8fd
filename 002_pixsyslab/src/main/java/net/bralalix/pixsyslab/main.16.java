/*
 * Runs the main window's event handlers for a device-parameter editor, each as a resumable state
 * machine driven by a switch on state. Clicking a list field flashes its row and collapses or
 * expands parameter panels through _field_expandpanel, with _lastmaximizedparameter remembering
 * the panel last clicked. The two write buttons lock themselves and set statoprog._ignoreuievents,
 * await _field_writemodified or _field_writeall, then unlock and call _syncui. The query button
 * awaits _field_chainreadall only when statoprog reports a loaded device. Two test buttons log
 * parser output, map contents and the connected device's parameters.
 */
package net.bralalix.pixsyslab;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.objects.ButtonWrapper;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.MenuItemWrapper;
import anywheresoftware.b4j.objects.NodeWrapper;
import anywheresoftware.b4j.objects.TabPaneWrapper;
import anywheresoftware.b4j.objects.TextInputControlWrapper;
import b4j.example.customlistview;

import javafx.application.Application;

/**
 * All fields are static, so every handler reaches the same controls and state through parent,
 * whichever instance it was given.
 */
public class main extends Application {
	/**
	 * Runtime context for this module; each resumable sub receives it in resume and passes it to
	 * Sleep and WaitFor so it is called back later.
	 */
	public static BA ba = new FxBA("net.bralalix.pixsyslab", "net.bralalix.pixsyslab.main", null);

	public static valueparsing _valueparsing;
	public static statoprog _statoprog;

	public static ButtonWrapper _btnwriteall;
	public static ButtonWrapper _btnwritemodified;
	/**
	 * Set on every field click to the sender's parent; that panel's tag is the clicked parameter,
	 * and its own parent is the row that is flashed and measured.
	 */
	public static B4XViewWrapper _lastclickedclvfield;
	public static boolean _ignoreuievents = false;
	public static TextInputControlWrapper.TextFieldWrapper _txtfaryt;
	/**
	 * Parameter of the last primary-clicked field, written in state 14 of the click handler and
	 * read on the next click to collapse a different panel.
	 */
	public static parameter _lastmaximizedparameter;
	/**
	 * Its _parametri list is walked by index in the test handlers, and each item is cast to
	 * parameter.
	 */
	public static device _connecteddevice;
	public static B4XViewWrapper.XUI _xui;
	/**
	 * Only read by the ARYT test handler, which logs each key followed directly by its value.
	 */
	public static Map _backupmap;
	/**
	 * Idle colour that both write handlers restore on their button once the write has finished.
	 */
	public static int _color_pixsysblue;

    /**
     * Handles a mouse click on a field in the custom list view. State 0 finds the clicked panel
     * and its parameter, state 1 filters on the primary button, state 4 picks collapse (6) or
     * expand (9, 11, 12), and state 14 records the parameter.
     */
    public static class ResumableSub_ClvField_MouseClicked extends BA.ResumableSub {
        public ResumableSub_ClvField_MouseClicked(main parent, NodeWrapper.MouseEventWrapper eventdata) {
            this.parent = parent;
            this._eventdata = eventdata;
        }
        main parent;
        NodeWrapper.MouseEventWrapper _eventdata;
        /**
         * Locals are kept as fields so their values survive the Sleep in state 11, when resume
         * returns and is later called again.
         */
        B4XViewWrapper _tmpsend = null;
        parameter _clickedparameter = null;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {

            // Each case sets the next state before acting. A break re-enters the switch at once,
            // while a return after Sleep or WaitFor hands control back until the framework calls
            // resume again; state -1 ends the sub.
            while (true) {
                switch (state) {
                    case -1:
                        return;

                    case 0:
                        this.state = 1;
                        this._tmpsend = new B4XViewWrapper();
                        // Sender(ba) is the node that raised the event; wrapping it as a B4XView
                        // gives access to getParent and getTag.
                        this._tmpsend = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), (Object)(anywheresoftware.b4a.keywords.Common.Sender(ba)));
                        this.parent._lastclickedclvfield = new B4XViewWrapper();
                        this.parent._lastclickedclvfield = this._tmpsend.getParent();
                        // flash the row from yellow back to white
                        this.parent._lastclickedclvfield.getParent().SetColorAnimated((int) (500), parent._xui.Color_Yellow, parent._xui.Color_White);
                        // The field panel's tag has to be a parameter object, because the cast
                        // fails for any other tag.
                        this._clickedparameter = (parameter) (Object)(this.parent._lastclickedclvfield.getTag());
                        if (true) break;

                    case 1:
                        // Any button other than the primary one skips all resizing and goes
                        // straight to state 14. That state does not record the clicked parameter.
                        this.state = 14;
                        if (this._eventdata.getPrimaryButtonPressed()) {
                            this.state = 3;
                        }
                        if (true) break;

                    case 3:
                        this.state = 4;
                        if (true) break;

                    case 4:
                        // an expanded panel gets collapsed, otherwise the previously expanded one collapses and this one expands
                        this.state = 13;
                        // A row taller than 100 pixels counts as expanded. At a scale of 1 the
                        // collapsed height is 40 and the expanded height is 150, so the threshold
                        // falls between them.
                        if (parent._lastclickedclvfield.getParent().getHeight() > 100.0) {
                            this.state = 6;
                        } else {
                            this.state = 8;
                        }
                        if (true) break;

                    case 6:
                        this.state = 13;
                        // Shrinks the clicked panel to 40 dip. State 13 then skips the expansion
                        // branch entirely.
                        main._field_expandpanel(this._clickedparameter, anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (40)));
                        if (true) break;

                    case 8:
                        this.state = 9;
                        if (true) break;

                    case 9:
                        this.state = 12;
                        // The previous panel is collapsed only if one was recorded, its _pnumber
                        // is non-empty and it differs from the clicked one. For example, with "P1"
                        // recorded and "P2" clicked, P1 shrinks first; clicking P1 again skips
                        // straight to state 12.
                        if (parent._lastmaximizedparameter.IsInitialized() && parent._lastmaximizedparameter._pnumber.equals("") == false && (_clickedparameter._pnumber.equals(parent._lastmaximizedparameter._pnumber) == false)) {
                            this.state = 11;
                        }
                        if (true) break;

                    case 11:
                        this.state = 12;
                        main._field_expandpanel(parent._lastmaximizedparameter, anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (40)));
                        // The 10 ms Sleep lets the UI run between collapsing the old panel and
                        // growing the new one. Resume re-enters at state 15, which leads on to
                        // state 12.
                        anywheresoftware.b4a.keywords.Common.Sleep(ba, this, 10);
                        this.state = 15;
                        return;
                    case 15:
                        this.state = 12;
                        if (true) break;

                    case 12:
                        this.state = 13;
                        // Grows the clicked panel to 150 dip. This is reached both after another
                        // panel was collapsed and directly when there was none to collapse.
                        main._field_expandpanel(this._clickedparameter, anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (150)));
                        if (true) break;

                    case 13:
                        this.state = 14;
                        if (true) break;

                    case 14:
                        this.state = -1;
                        // Every path ends here. After a primary click this holds the last clicked
                        // parameter, including after a collapse. The next click
                        // compares against it.
                        if (_eventdata.getPrimaryButtonPressed()) {
                            parent._lastmaximizedparameter = _clickedparameter;
                        }
                        if (true) break;
                }
            }
        }
    }

    /**
     * Writes only the modified parameters. The button is locked and shown yellow during the write,
     * and statoprog._ignoreuievents stays true from state 0 until state 3.
     */
    public static class ResumableSub_btnWriteModified_Click extends BA.ResumableSub {

        public ResumableSub_btnWriteModified_Click(main parent) {
            this.parent = parent;
        }
        main parent;
        boolean _result = false;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {

            while (true) {
                switch (state) {
                    case -1:
                        return;

                    case 0:
                        this.state = -1;
                        // Disabling the button first prevents a second click from starting another
                        // write while this one is suspended.
                        parent._btnwritemodified.setEnabled(anywheresoftware.b4a.keywords.Common.False);
                        ((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), parent._btnwritemodified.getObject())).setColor((int) (0xFFFFCA2E));
                        parent._btnwritemodified.setText("WRITING ...");
                        // Raised before the write starts and lowered only in state 3, after the
                        // result has arrived and a further 100 ms pause.
                        parent._statoprog._ignoreuievents = anywheresoftware.b4a.keywords.Common.True;
                        // The 100 ms pause lets the UI show the disabled, yellow "WRITING" state
                        // before the write begins. Resume continues at state 1.
                        anywheresoftware.b4a.keywords.Common.Sleep(ba, this, (int) (100));
                        this.state = 1;
                        return;
                    case 1:
                        this.state = -1;
                        // Suspends until _field_writemodified raises complete. State 2 casts the
                        // first value passed back to Boolean.
                        anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, main._field_writemodified());
                        this.state = 2;
                        return;
                    case 2:
                        this.state = -1;
                        this._result = (Boolean) result[0];
                        anywheresoftware.b4a.keywords.Common.Sleep(ba, this, (int) (100));
                        this.state = 3;
                        return;
                    case 3:
                        this.state = -1;
                        // Undoes the setup: the flag, enabled state, blue colour and label are all
                        // restored. _syncui then refreshes the view whatever _result holds.
                        parent._statoprog._ignoreuievents = anywheresoftware.b4a.keywords.Common.False;
                        parent._btnwritemodified.setEnabled(anywheresoftware.b4a.keywords.Common.True);
                        ((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), parent._btnwritemodified.getObject())).setColor(parent._color_pixsysblue);
                        parent._btnwritemodified.setText("WRITE modified");
                        main._syncui();
                        if (true) break;
                }
            }
        }
    }

    /**
     * Follows the same lock, write and unlock sequence as the modified-write handler. It awaits
     * _field_writeall instead and pauses twice, 200 ms in total, before writing.
     */
    public static class ResumableSub_btnWriteAll_Click extends BA.ResumableSub {

        public ResumableSub_btnWriteAll_Click(main parent) {
            this.parent = parent;
        }
        main parent;
        boolean _result = false;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {

            while (true) {
                switch (state) {
                    case -1:
                        return;

                    case 0:
                        this.state = -1;
                        parent._btnwriteall.setEnabled(anywheresoftware.b4a.keywords.Common.False);
                        ((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), parent._btnwriteall.getObject())).setColor((int) (0xFFFFCA2E));
                        parent._btnwriteall.setText("WRITING ALL...");
                        parent._statoprog._ignoreuievents = anywheresoftware.b4a.keywords.Common.True;
                        anywheresoftware.b4a.keywords.Common.Sleep(ba, this, (int) (100));
                        this.state = 1;
                        return;
                    case 1:
                        this.state = -1;
                        // This second 100 ms Sleep means two pauses come before the write here,
                        // against one in the modified-write handler.
                        anywheresoftware.b4a.keywords.Common.Sleep(ba, this, (int) (100));
                        this.state = 2;
                        return;
                    case 2:
                        this.state = -1;
                        // Suspends until _field_writeall raises complete. State 3 casts its first
                        // value to Boolean.
                        anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, main._field_writeall());
                        this.state = 3;
                        return;
                    case 3:
                        this.state = -1;
                        this._result = (Boolean) result[0];
                        anywheresoftware.b4a.keywords.Common.Sleep(ba, this, (int) (100));
                        this.state = 4;
                        return;
                    case 4:
                        this.state = -1;
                        // Restores the ignore flag, enabled state, blue colour and "WRITE all"
                        // label, then resyncs the UI.
                        parent._statoprog._ignoreuievents = anywheresoftware.b4a.keywords.Common.False;
                        parent._btnwriteall.setEnabled(anywheresoftware.b4a.keywords.Common.True);
                        ((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), parent._btnwriteall.getObject())).setColor(parent._color_pixsysblue);
                        parent._btnwriteall.setText("WRITE all");
                        main._syncui();
                        if (true) break;
                }
            }
        }
    }

    /**
     * Test handler that logs the ARYT parser's result. Its later states walk _menus, set LANG_IT
     * to false, walk _backupmap and list each connected parameter's number and decoded value.
     */
    public static class ResumableSub_btnTestAryt_Click extends BA.ResumableSub {

        public ResumableSub_btnTestAryt_Click(main parent) {
            this.parent = parent;
        }
        main parent;
        Map _menus = null;
        MenuItemWrapper.ConcreteMenuItemWrapper _mi = null;
        String _k = "";
        int _i = 0;
        parameter _pp = null;
        byte[] _towrite = null;
        byte[] _bytecommand = null;
        byte[] _bdata = null;
        BA.IterableList group8;
        int index8;
        int groupLen8;
        BA.IterableList group13;
        int index13;
        int groupLen13;
        int step17;
        int limit17;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {

            while (true) {
                switch (state) {
                    case -1:
                        return;

                    case 0:
                        this.state = 1;
                        // Trims the text field's contents before passing them to _arytparser, so
                        // leading and trailing spaces never reach the parser. The parser's return
                        // value is what gets logged.
                        anywheresoftware.b4a.keywords.Common.LogImpl("05308422", parent._valueparsing._arytparser(parent._txtfaryt.getText().trim()), 0);
                        return;

                    case 1:
                        this.state = 4;
                        // The for-each over the map keys is unrolled into three states. State 13
                        // compares index8 with the size read once here, state 3 logs "key->value",
                        // and state 14 advances the index.
                        group8 = _menus.Keys();
                        index8 = 0;
                        groupLen8 = group8.getSize();
                        this.state = 13;
                        if (true) break;

                    case 3:
                        this.state = 14;
                        anywheresoftware.b4a.keywords.Common.LogImpl("05308454", _k + "->" + BA.ObjectToString(_menus.Get((Object)(_k))), 0);
                        if (true) break;

                    case 4:
                        this.state = 5;
                        // Stores Boolean false under the key LANG_IT, replacing any value already
                        // held for that key.
                        _menus.Put((Object)("LANG_IT"), (Object)(anywheresoftware.b4a.keywords.Common.False));
                        return;

                    case 5:
                        this.state = 8;
                        // Same unrolled key loop over _backupmap, using states 15, 7 and 16. Each
                        // log line joins the key and value with no separator.
                        group13 = parent._backupmap.Keys();
                        index13 = 0;
                        groupLen13 = group13.getSize();
                        this.state = 15;
                        if (true) break;

                    case 7:
                        this.state = 16;
                        anywheresoftware.b4a.keywords.Common.LogImpl("05308478", _k + BA.ObjectToString(parent._backupmap.Get((Object)(_k))), 0);
                        if (true) break;

                    case 8:
                        this.state = 9;
                        return;

                    case 9:
                        this.state = 12;
                        step17 = 1;
                        // Index loop from 0 to size-1 inclusive. With 3 parameters, limit17 is 2
                        // and states 17, 11 and 18 run for i = 0, 1 and 2; an empty list gives -1,
                        // so no iteration runs.
                        limit17 = parent._connecteddevice._parametri.getSize() - 1;
                        _i = 0;
                        this.state = 17;
                        if (true) break;

                    case 11:
                        this.state = 18;
                        _pp = (parameter) parent._connecteddevice._parametri.Get(_i);
                        anywheresoftware.b4a.keywords.Common.LogImpl("05308487", _pp._pnumber + " = " + _pp._value_decoded, 0);
                        if (true) break;

                    case 12:
                        this.state = -1;
                        return;

                    case 13:
                        this.state = 4;
                        if (index8 < groupLen8) {
                            this.state = 3;
                            _k = BA.ObjectToString(group8.Get(index8));
                        }
                        if (true) break;

                    case 14:
                        this.state = 13;
                        index8++;
                        if (true) break;

                    case 15:
                        this.state = 8;
                        if (index13 < groupLen13) {
                            this.state = 7;
                            _k = BA.ObjectToString(group13.Get(index13));
                        }
                        if (true) break;

                    case 16:
                        this.state = 15;
                        index13++;
                        if (true) break;

                    case 17:
                        this.state = 12;
                        // The test handles both step directions. Since step17 is fixed at 1, only
                        // the i <= limit17 half ever applies.
                        if (step17 > 0 && _i <= limit17 || step17 < 0 && _i >= limit17) {
                            this.state = 11;
                        }
                        if (true) break;

                    case 18:
                        this.state = 17;
                        _i = 0 + _i + step17;
                        if (true) break;

                    case 19:
                        this.state = -1;
                        _bdata = (byte[]) result[0];
                        if (true) break;
                }
            }
        }
    }

    /**
     * Test handler that builds a reference list and scans _panpar's views for a b4xtable to add
     * nine columns to. It then adds the panel to a list view and logs parameter defaults and
     * pending changes.
     */
    public static class ResumableSub_btnTest_Click extends BA.ResumableSub {

        public ResumableSub_btnTest_Click(main parent) {
            this.parent = parent;
        }
        main parent;
        TabPaneWrapper.TabWrapper _tmptab = null;
        customlistview _tempclv = null;
        B4XViewWrapper _panpar = null;
        b4xtable _tablone = null;
        B4XViewWrapper _v = null;
        b4xtable._b4xtablecolumn _coilumnona1 = null;
        b4xtable._b4xtablecolumn _coilumnona2 = null;
        b4xtable._b4xtablecolumn _coilumnona3 = null;
        b4xtable._b4xtablecolumn _coilumnona4 = null;
        b4xtable._b4xtablecolumn _coilumnona5 = null;
        b4xtable._b4xtablecolumn _coilumnona6 = null;
        b4xtable._b4xtablecolumn _coilumnona7 = null;
        b4xtable._b4xtablecolumn _coilumnona8 = null;
        b4xtable._b4xtablecolumn _coilumnona9 = null;
        int _i = 0;
        parameter _parame = null;
        BA.IterableList group9;
        int index9;
        int groupLen9;
        int step47;
        int limit47;
        int step53;
        int limit53;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {

            while (true) {
                switch (state) {
                    case -1:
                        return;

                    case 0:
                        this.state = 1;
                        // After this call the method returns with state 1 set, leaving the later
                        // states for a further resume.
                        main._generatereferencelist();
                        return;

                    case 1:
                        this.state = 10;
                        _v = new B4XViewWrapper();
                        // GetAllViewsRecursive yields every descendant view. States 23, 3/4 and 24
                        // walk them in turn, and state 10 follows the last one.
                        group9 = _panpar.GetAllViewsRecursive();
                        index9 = 0;
                        groupLen9 = group9.getSize();
                        this.state = 23;
                        if (true) break;

                    case 3:
                        this.state = 4;
                        if (true) break;

                    case 4:
                        this.state = 9;
                        // Only a view whose tag is a b4xtable gets columns; any other view just
                        // logs a dash.
                        if (_v.getTag() instanceof b4xtable) {
                            this.state = 6;
                        } else {
                            this.state = 8;
                        }
                        if (true) break;

                    case 6:
                        this.state = 9;
                        anywheresoftware.b4a.keywords.Common.LogImpl("07208981", BA.NumberToString(666), 0);
                        _tablone = (b4xtable) _v.getTag();
                        _coilumnona1 = _tablone._addcolumn("colon 1", _tablone._column_type_text);
                        // Column 1 is given a fixed Width of 60 dip, column 2 sets ComputedWidth
                        // instead, and column 3 uses the void column type.
                        _coilumnona1.Width = anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (60));
                        _coilumnona2 = _tablone._addcolumn("colon 2", _tablone._column_type_text);
                        _coilumnona2.ComputedWidth = anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (60));
                        _coilumnona3 = _tablone._addcolumn("colon 3", _tablone._column_type_void);
                        _coilumnona4 = _tablone._addcolumn("colon 4", _tablone._column_type_text);
                        _coilumnona5 = _tablone._addcolumn("colon 5", _tablone._column_type_text);
                        _coilumnona6 = _tablone._addcolumn("colon 6", _tablone._column_type_text);
                        _coilumnona7 = _tablone._addcolumn("colon 7", _tablone._column_type_text);
                        _coilumnona8 = _tablone._addcolumn("colon 8", _tablone._column_type_text);
                        _coilumnona9 = _tablone._addcolumn("colon 9", _tablone._column_type_text);
                        // Logs the table's current page number once all nine columns have been
                        // added.
                        anywheresoftware.b4a.keywords.Common.LogImpl("07208999", BA.NumberToString(_tablone._getcurrentpage()), 0);
                        if (true) break;

                    case 8:
                        this.state = 9;
                        anywheresoftware.b4a.keywords.Common.LogImpl("07209001", "-", 0);
                        if (true) break;

                    case 9:
                        this.state = 24;
                        if (true) break;

                    case 10:
                        this.state = 11;
                        _tempclv._add(_panpar, "");
                        // Sleep(0) yields once, so the panel has been added to the list before
                        // _refresh runs in state 25.
                        anywheresoftware.b4a.keywords.Common.Sleep(ba, this, (int) (0));
                        this.state = 25;
                        return;
                    case 25:
                        this.state = 11;
                        _tempclv._refresh();
                        return;

                    case 11:
                        this.state = 14;
                        step47 = 1;
                        // First pass over the parameters logs each number with its _default, as
                        // "number -> default".
                        limit47 = parent._connecteddevice._parametri.getSize() - 1;
                        _i = 0;
                        this.state = 26;
                        if (true) break;

                    case 13:
                        this.state = 27;
                        _parame = (parameter) parent._connecteddevice._parametri.Get(_i);
                        anywheresoftware.b4a.keywords.Common.LogImpl("07209077", _parame._pnumber + " -> " + _parame._default, 0);
                        if (true) break;

                    case 27:
                        this.state = 26;
                        _i = 0 + _i + step47;
                        if (true) break;

                    case 14:
                        this.state = 15;
                        return;

                    case 15:
                        this.state = 22;
                        step53 = 1;
                        // Second pass over the same list, by index from 0 to size-1, this time
                        // looking only for pending changes.
                        limit53 = parent._connecteddevice._parametri.getSize() - 1;
                        _i = 0;
                        this.state = 28;
                        if (true) break;

                    case 17:
                        this.state = 18;
                        _parame = (parameter) parent._connecteddevice._parametri.Get(_i);
                        if (true) break;

                    case 18:
                        this.state = 21;
                        // Only parameters with _value_hasbeenmodified set are logged. For example,
                        // a decoded value of 10 with a new value of 20 logs "number : true", then
                        // a tab followed by "10->20".
                        if (_parame._value_hasbeenmodified) {
                            this.state = 20;
                        }
                        if (true) break;

                    case 20:
                        this.state = 21;
                        anywheresoftware.b4a.keywords.Common.LogImpl("07209089", _parame._pnumber + " : " + BA.ObjectToString(_parame._value_hasbeenmodified), 0);
                        anywheresoftware.b4a.keywords.Common.LogImpl("07209090", "\t" + _parame._value_decoded + "->" + _parame._value_new, 0);
                        if (true) break;

                    case 21:
                        this.state = 29;
                        if (true) break;

                    case 22:
                        this.state = -1;
                        return;

                    case 23:
                        this.state = 10;
                        if (index9 < groupLen9) {
                            this.state = 3;
                            _v = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), group9.Get(index9));
                        }
                        if (true) break;

                    case 24:
                        this.state = 23;
                        index9++;
                        if (true) break;

                    case 26:
                        this.state = 14;
                        if (step47 > 0 && _i <= limit47 || step47 < 0 && _i >= limit47) {
                            this.state = 13;
                        }
                        if (true) break;

                    case 28:
                        this.state = 22;
                        if (step53 > 0 && _i <= limit53 || step53 < 0 && _i >= limit53) {
                            this.state = 17;
                        }
                        if (true) break;

                    case 29:
                        this.state = 28;
                        _i = 0 + _i + step53;
                        if (true) break;
                }
            }
        }
    }

    /**
     * Reads all parameters from the device through _field_chainreadall, but only while
     * statoprog._deviceloaded is true.
     */
    public static class ResumableSub_btnQueryAll_Click extends BA.ResumableSub {

        public ResumableSub_btnQueryAll_Click(main parent) {
            this.parent = parent;
        }
        main parent;
        boolean _result = false;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {

            while (true) {
                switch (state) {
                    case -1:
                        return;

                    case 0:
                        this.state = 1;
                        if (true) break;

                    case 1:
                        this.state = 4;
                        // With no device loaded, state 3 returns without registering a Sleep or
                        // WaitFor, so the handler ends without reading anything.
                        if (parent._statoprog._deviceloaded == anywheresoftware.b4a.keywords.Common.False) {
                            this.state = 3;
                        }
                        if (true) break;

                    case 3:
                        this.state = 4;
                        return;

                    case 4:
                        this.state = -1;
                        // Suspends until _field_chainreadall raises complete. State 5 then stores
                        // its first value as a Boolean.
                        anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, main._field_chainreadall());
                        this.state = 5;
                        return;
                    case 5:
                        this.state = -1;
                        this._result = (Boolean) result[0];
                        if (true) break;
                }
            }
        }
    }

}
