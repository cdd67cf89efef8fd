package net.bralalix.pixsyslab;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.objects.ButtonWrapper;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.MenuItemWrapper;

import javafx.application.Application;
import javafx.scene.control.Button;

public class main extends Application {

    public static BA ba = new FxBA("net.bralalix.pixsyslab", "net.bralalix.pixsyslab.main", null);

    public static B4XViewWrapper.XUI _xui;
    public static bctoast _toaster;
    public static int _color_pixsysblue;
    public static device _connecteddevice;
    public static statoprog _statoprog;
    public static loc _loc;

    /**
     * Runs the trigger button's click as a resumable state machine. Each case is one step, `state`
     * names the next step, and a return after Sleep suspends the handler until it is resumed at
     * the state set just after the call.
     */
    public static class ResumableSub_btnTriggerExecute_Click extends BA.ResumableSub {
        main parent;
        ButtonWrapper _s = null;
        B4XViewWrapper _basepan = null;
        B4XViewWrapper _base = null;
        parameter _parametrone = null;
        int _opidx = 0;
        int _cpidx = 0;
        String _triggersub = "";
        String _triggerpar = "";
        parameter _referredpar = null;

        public ResumableSub_btnTriggerExecute_Click(main parent) {
            this.parent = parent;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            // Every action branch, including an unknown action or a malformed callsub2 value, ends
            // at state 34, so the button always gets re-enabled after the wait. The only exception
            // is the not-connected exit.
            while (true) {
                switch (state) {
                    case -1:
                        return;
                    case 0: {
                        state = 1;
                        _s = new ButtonWrapper();
                        _s = (ButtonWrapper) AbsObjectWrapper.ConvertToWrapper(new ButtonWrapper(),
                                (Button) Common.Sender(ba));
                        _basepan = new B4XViewWrapper();
                        _basepan = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),
                                _s.getParent().getObject());
                        _base = new B4XViewWrapper();
                        // The sender's parent is the button's panel, and that panel's parent is
                        // the row.
                        _base = _basepan.getParent();
                        // the parameter is stored in the tag of the row's first view
                        _parametrone = (parameter) _base.GetView(0).getTag();
                        // -7829368 is opaque gray (0xFF888888): the button is greyed out while the trigger runs
                        B4XViewWrapper button = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),
                                _s.getObject());
                        button.SetColorAnimated(500, _color_pixsysblue, -7829368);
                        _s.setEnabled(false);
                        continue;
                    }
                    case 1:
                        state = 34;
                        // Actions are matched case-insensitively, so "CallSub" and "callsub" both
                        // go to the same branch. A value matching none of them skips straight to
                        // the wait.
                        if (_parametrone._trigger_action.toLowerCase(Common.stringLocale).equals("modbus_write")) {
                            state = 3;
                            continue;
                        }
                        if (_parametrone._trigger_action.toLowerCase(Common.stringLocale).equals("callsub")) {
                            state = 9;
                            continue;
                        }
                        if (_parametrone._trigger_action.toLowerCase(Common.stringLocale).equals("callsub2")) {
                            state = 11;
                            continue;
                        }
                        if (_parametrone._trigger_action.toLowerCase(Common.stringLocale).equals("macro")) {
                            state = 19;
                            continue;
                        }
                        if (_parametrone._trigger_action.toLowerCase(Common.stringLocale).equals("openurl")) {
                            state = 21;
                            continue;
                        }
                        if (_parametrone._trigger_action.toLowerCase(Common.stringLocale).equals("showmessage")) {
                            state = 33;
                        }
                        continue;
                    case 3:
                        state = 4;
                        continue;
                    case 4:
                        state = 7;
                        // 2 = connected
                        if (statoprog._connection_status != 2) {
                            state = 6;
                        }
                        continue;
                    // Not connected: undoes the greying here and returns directly, so neither the
                    // 3-second wait nor the after-write call happens.
                    case 6: {
                        state = 7;
                        _toaster._show(loc._alize("Not connected"));
                        B4XViewWrapper button = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),
                                _s.getObject());
                        button.SetColorAnimated(500, -7829368, _color_pixsysblue);
                        _s.setEnabled(true);
                        return;
                    }
                    case 7:
                        state = 34;
                        _logger(loc._alize("Executing") + " [" + _parametrone._trigger_label + "] "
                                + loc._alize("action trigger for") + " [" + _parametrone._pnumber + "] "
                                + _parametrone._pname);
                        _triggerexecute("modbus_write", _parametrone._trigger_value, _parametrone._mbaddress);
                        continue;
                    case 9:
                        state = 34;
                        _logger(loc._alize("Executing") + " [" + _parametrone._trigger_label + "] "
                                + loc._alize("action trigger for") + " [" + _parametrone._pnumber + "] "
                                + _parametrone._pname);
                        _triggerexecute("callsub", _parametrone._trigger_value, "");
                        continue;
                    case 11:
                        state = 12;
                        _opidx = _parametrone._trigger_value.indexOf("(");
                        // lastIndexOf keeps nested parentheses in the argument. "Sub(f(x))" gives
                        // the argument "f(x)".
                        _cpidx = _parametrone._trigger_value.lastIndexOf(")");
                        continue;
                    case 12:
                        state = 17;
                        // expected form: Sub(arg)
                        if (_opidx >= 0 && _cpidx >= 0 && _cpidx > _opidx) {
                            state = 16;
                            continue;
                        }
                        state = 14;
                        continue;
                    case 14:
                        state = 17;
                        Common.LogImpl("65636126",
                                "callsub2: TRIGGER_VALUE malformato ['" + _parametrone._trigger_value
                                + "'], atteso Sub(arg). Trigger ignorato.", 0);
                        continue;
                    case 16:
                        state = 17;
                        _triggersub = _parametrone._trigger_value.substring(0, _opidx).trim();
                        _triggerpar = _parametrone._trigger_value.substring(_opidx + 1, _cpidx).trim();
                        _logger(loc._alize("Executing") + " [" + _parametrone._trigger_label + "] "
                                + loc._alize("action trigger for") + " [" + _parametrone._pnumber + "] "
                                + _parametrone._pname);
                        _triggerexecute("callsub2", _triggersub, _triggerpar);
                        continue;
                    case 17:
                        state = 34;
                        continue;
                    case 19:
                        state = 34;
                        _logger(loc._alize("Executing") + " [" + _parametrone._trigger_label + "] "
                                + loc._alize("action trigger for") + " [" + _parametrone._pnumber + "] "
                                + _parametrone._pname);
                        _triggerexecute("macro", _parametrone._trigger_value, "");
                        continue;
                    case 21:
                        state = 22;
                        _logger(loc._alize("Executing") + " [" + _parametrone._trigger_label + "] "
                                + loc._alize("action trigger for") + " [" + _parametrone._pnumber + "] "
                                + _parametrone._pname);
                        continue;
                    case 22:
                        state = 31;
                        // a value starting with "P_" refers to another parameter holding the address
                        if (_parametrone._trigger_value.startsWith("P_")) {
                            state = 24;
                            continue;
                        }
                        state = 30;
                        continue;
                    case 24:
                        state = 25;
                        _referredpar = _connecteddevice._findparameter(_parametrone._trigger_value.trim());
                        continue;
                    case 25:
                        state = 28;
                        // If no referred parameter is initialized, no URL is opened, but the wait
                        // and re-enable still follow.
                        if (_referredpar.IsInitialized()) {
                            state = 27;
                        }
                        continue;
                    case 27:
                        state = 28;
                        _triggerexecute("openurl", "http://" + _referredpar._value_decoded, "");
                        continue;
                    case 28:
                        state = 31;
                        continue;
                    case 30:
                        state = 31;
                        // A direct value is opened as written, with no scheme added.
                        _triggerexecute("openurl", _parametrone._trigger_value, "");
                        continue;
                    case 31:
                        state = 34;
                        continue;
                    case 33:
                        state = 34;
                        _triggerexecute("showmessage", _parametrone._trigger_value, _parametrone._trigger_label);
                        continue;
                    case 34:
                        state = 35;
                        Common.Sleep(ba, this, 3000);
                        // Set after the Sleep call so the resumption lands on 39. That step
                        // re-enables the button and then moves on to the after-write step.
                        state = 39;
                        return;
                    case 35:
                        state = 38;
                        // An empty name means no after-write sub is configured.
                        if (!_parametrone._trigger_unique_afterwrite.equals("")) {
                            state = 37;
                        }
                        continue;
                    case 37:
                        state = 38;
                        // Delayed, so the after-write sub runs later from the message queue and
                        // not inside this step.
                        Common.CallSubDelayed(ba, main.getObject(), _parametrone._trigger_unique_afterwrite);
                        Common.LogImpl("65636164",
                                "Trigger [AFTER WRITE] invoke : " + _parametrone._trigger_unique_afterwrite, 0);
                        continue;
                    case 38:
                        state = -1;
                        continue;
                    case 39: {
                        state = 35;
                        B4XViewWrapper button = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),
                                _s.getObject());
                        button.SetColorAnimated(500, -7829368, _color_pixsysblue);
                        _s.setEnabled(true);
                        continue;
                    }
                    default:
                        continue;
                }
            }
        }
    }

    /**
     * Test handler. It switches the language acronym to "it" and logs a localized string, then
     * returns in step 0.
     */
    public static class ResumableSub_btnTestAryt_Click extends BA.ResumableSub {
        main parent;
        Map _menus = null;
        MenuItemWrapper.ConcreteMenuItemWrapper _mi = null;
        String _k = "";
        int _i = 0;
        parameter _pp = null;
        byte[] _towrite = null;
        byte[] _bytecommand = null;
        byte[] _bdata = null;
        BA.IterableList group10;
        int index10;
        int groupLen10;
        int step16;
        int limit16;

        public ResumableSub_btnTestAryt_Click(main parent) {
            this.parent = parent;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        return;
                    case 0:
                        state = 1;
                        loc._currentlangacronym = "it";
                        Common.LogImpl("610223618", loc._alize("hello"), 0);
                        return;
                    case 1:
                        state = 4;
                        group10 = _menus.Keys();
                        index10 = 0;
                        groupLen10 = group10.getSize();
                        state = 9;
                        continue;
                    case 3:
                        state = 10;
                        Common.LogImpl("610223633", _k + "->" + BA.ObjectToString(_menus.Get(_k)), 0);
                        continue;
                    case 4:
                        state = 5;
                        _menus.Put("LANG_IT", false);
                        return;
                    case 5:
                        state = 8;
                        step16 = 1;
                        // Inclusive upper bound of size minus one. An empty parameter list gives
                        // -1, so the body never runs.
                        limit16 = _connecteddevice._parametri.getSize() - 1;
                        _i = 0;
                        state = 11;
                        continue;
                    case 7:
                        state = 12;
                        _pp = (parameter) _connecteddevice._parametri.Get(_i);
                        Common.LogImpl("610223659", _pp._pnumber + " = " + _pp._value_decoded, 0);
                        continue;
                    case 8:
                        state = -1;
                        return;
                    case 9:
                        state = 4;
                        if (index10 < groupLen10) {
                            state = 3;
                            _k = BA.ObjectToString(group10.Get(index10));
                        }
                        continue;
                    case 10:
                        state = 9;
                        index10++;
                        continue;
                    case 11:
                        state = 8;
                        // The loop test handles either sign of step. Here step is always 1.
                        if (step16 > 0 && _i <= limit16 || step16 < 0 && _i >= limit16) {
                            state = 7;
                        }
                        continue;
                    case 12:
                        state = 11;
                        _i = 0 + _i + step16;
                        continue;
                    case 13:
                        state = -1;
                        _bdata = (byte[]) result[0];
                        continue;
                    default:
                        continue;
                }
            }
        }
    }

    /**
     * Test handler that times a full cycle read while marking the work status as cycle reading.
     */
    public static class ResumableSub_btnTest_Click extends BA.ResumableSub {
        main parent;
        long _dnow = 0L;
        int _prevwork = 0;
        boolean _ok = false;

        public ResumableSub_btnTest_Click(main parent) {
            this.parent = parent;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        return;
                    case 0:
                        state = 1;
                        continue;
                    case 1:
                        state = 4;
                        // With the cycle manager disabled, it only logs and returns, leaving the
                        // work status untouched.
                        if (!statoprog._cyclemanager_enabled) {
                            state = 3;
                        }
                        continue;
                    case 3:
                        state = 4;
                        Common.LogImpl("610616842", "btnTest: CycleManager disabilitato, test cicli saltato", 0);
                        return;
                    case 4:
                        state = 5;
                        _dnow = DateTime.getNow();
                        Common.LogImpl("610616847", "Starting Cycle read test", 0);
                        // The previous status is kept only to decide whether to wait first.
                        _prevwork = statoprog._work_status;
                        // 1 = cycle reading
                        statoprog._work_status = 1;
                        continue;
                    case 5:
                        state = 10;
                        // 3 = network work in progress: give it a second first
                        if (_prevwork == 3) {
                            state = 7;
                        }
                        continue;
                    case 7:
                        state = 10;
                        Common.Sleep(ba, this, 1000);
                        // Resumes at 11, which falls through to the read at 10.
                        state = 11;
                        return;
                    case 10:
                        state = -1;
                        _cycles_initialize();
                        // Resumes at 12 when the read raises "complete". Its Boolean result
                        // arrives in result[0].
                        Common.WaitFor("complete", ba, this, _cycles_readall());
                        state = 12;
                        return;
                    case 11:
                        state = 10;
                        continue;
                    case 12:
                        state = -1;
                        _ok = (Boolean) result[0];
                        // 0 = idle
                        statoprog._work_status = 0;
                        _dnow = DateTime.getNow() - _dnow;
                        Common.LogImpl("610616860",
                                "Cycle read completed in " + BA.NumberToString(_dnow / DateTime.TicksPerSecond) + "s", 0);
                        return;
                    default:
                        continue;
                }
            }
        }
    }
}
