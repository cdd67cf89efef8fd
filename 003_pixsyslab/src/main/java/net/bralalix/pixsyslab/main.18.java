package net.bralalix.pixsyslab;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.objects.FxBA;

import javafx.application.Application;

public class main extends Application{

	public static BA ba = new FxBA("net.bralalix.pixsyslab", "net.bralalix.pixsyslab.main", null);
	public static net.bralalix.pixsyslab.bctoast _toaster = null;
	public static net.bralalix.pixsyslab.device _connecteddevice = null;
	public static net.bralalix.pixsyslab.util _util = null;
	public static net.bralalix.pixsyslab.modbus _modbus = null;
	public static net.bralalix.pixsyslab.statoprog _statoprog = null;
	public static net.bralalix.pixsyslab.loc _loc = null;

	/**
	 * Resumable state for a full configuration write: it refreshes device values, writes only the
	 * parameters that differ, retries failed writes and reads each written one back. Each case
	 * sets the next state, and a wait stores its resume case and returns.
	 */
	public static class ResumableSub_Field_WriteAllNextGen_OLD extends BA.ResumableSub {
		public ResumableSub_Field_WriteAllNextGen_OLD(net.bralalix.pixsyslab.main parent) {
			this.parent = parent;
		}
		net.bralalix.pixsyslab.main parent;
		int _writesuccess_counter = 0;
		int _writeskipped_counter = 0;
		byte[] _valuebytes = null;
		anywheresoftware.b4a.objects.collections.List _writefailed_list = null;
		anywheresoftware.b4a.objects.collections.List _parametrivaluelist = null;
		boolean _result = false;
		int _i = 0;
		net.bralalix.pixsyslab.parameter _par = null;
		net.bralalix.pixsyslab.parameter _mockpar = null;
		boolean _writethis = false;
		boolean _writeok = false;
		int _currentretries = 0;
		boolean _esito = false;
		anywheresoftware.b4a.objects.B4XViewWrapper _hostpan = null;
		int step17;
		int limit17;

		@Override
		public void resume(BA ba, Object[] result) throws Exception{

            // The loop keeps running cases until one returns, either to wait for a call or to
            // finish the routine.
            while (true) {
                switch (state) {
                    case -1:
                        Common.ReturnFromResumableSub(this,null);
                        return;

                    case 0:
                        state = 1;
                        Common.LogImpl("63801089", "############################################################", 0);
                        main._logger(loc._alize("Preparing to write configuration..."));
                        _writesuccess_counter = (int) (0);
                        _writeskipped_counter = (int) (0);
                        _valuebytes = new byte[(int) (0)];
                        _writefailed_list = new anywheresoftware.b4a.objects.collections.List();
                        _writefailed_list.Initialize();
                        _parametrivaluelist = new anywheresoftware.b4a.objects.collections.List();
                        // This copy is taken before the device is read again, so it keeps the
                        // values the user edited. The loop indexes it in parallel with _parametri,
                        // so both lists must have the same length and order.
                        _parametrivaluelist = main._connecteddevice._getparametrilistcheapcopy();
                        break;

                    case 1:
                        state = 8;
                        // Type 1 uses the chained read-all and type 2 the plain read-all. Any
                        // other type shows a toast and returns false without writing anything.
                        if (statoprog._connection_type == 1) {
                            state = 3;
                        } else if (statoprog._connection_type == 2) {
                            state = 5;
                        } else {
                            state = 7;
                        }
                        break;

                    case 3:
                        state = 8;
                        Common.WaitFor("complete", ba, this, main._field_chainreadall());
                        this.state = 63;
                        return;

                    case 5:
                        state = 8;
                        Common.WaitFor("complete", ba, this, main._field_readall());
                        this.state = 64;
                        return;

                    case 7:
                        state = 8;
                        main._toaster._show(loc._alize("Not connected"));
                        Common.ReturnFromResumableSub(this, false);
                        return;

                    case 8:
                        state = 52;
                        step17 = 1;
                        // With an empty parameter list the limit is -1, so the body never runs and
                        // the summary reports 0 updated and 0 skipped.
                        limit17 = (int) (main._connecteddevice._parametri.getSize()-1);
                        _i = 0;
                        this.state = 65;
                        break;

                    case 10:
                        state = 11;
                        _par = (net.bralalix.pixsyslab.parameter)(main._connecteddevice._parametri.Get(_i));
                        _mockpar = (net.bralalix.pixsyslab.parameter)(_parametrivaluelist.Get(_i));
                        _writethis = true;
                        break;

                    case 11:
                        state = 24;
                        // An explicitly modified value is written from _value_new and bypasses
                        // both the prefix filter and the same-value check below.
                        if (_mockpar._value_hasbeenmodified) {
                            this.state = 13;
                        } else {
                            this.state = 15;
                        }
                        break;

                    case 13:
                        state = 24;
                        _valuebytes = _par._valueencode(_mockpar._value_new);
                        _writethis = true;
                        break;

                    case 15:
                        state = 16;
                        break;

                    case 16:
                        state = 23;
                        // Parameters with these prefixes are never written back to the device
                        if (_par._pnumber.startsWith("UI_") || _par._pnumber.startsWith("PROC_") || _par._pnumber.startsWith("PR_") || _par._pnumber.startsWith("PV_") || _par._pnumber.startsWith("CSTM_") || _par._pnumber.startsWith("CUSTOM_")) {
                            this.state = 18;
                        } else if (_mockpar._value_decoded.equals(_par._value_decoded) == false) {
                            this.state = 20;
                        } else {
                            this.state = 22;
                        }
                        break;

                    case 18:
                        state = 23;
                        _writethis = false;
                        break;

                    case 20:
                        this.state = 23;
                        // This is encoded with the device-side parameter, so the freshly read
                        // definition decides the byte layout.
                        _valuebytes = _par._valueencode(_mockpar._value_decoded);
                        _writethis = true;
                        break;

                    case 22:
                        this.state = 23;
                        _writethis = false;
                        break;

                    case 23:
                        state = 24;
                        break;

                    case 24:
                        state = 51;
                        if (_writethis) {
                            this.state = 26;
                        } else {
                            // Skipped parameters include the prefix-filtered ones as well as the
                            // unchanged ones, so the skipped count is not only same-value entries.
                            this.state = 50;
                        }
                        break;

                    case 26:
                        state = 27;
                        _writeok = false;
                        _currentretries = (int) (0);
                        main._loggernotrace("Writing  "+_par._pnumber);
                        break;

                    case 27:
                        state = 34;
                        // Using <= allows _writeretries + 1 attempts. For example, 2 retries means
                        // at most 3 writes.
                        if (!_writeok && _currentretries <= modbus._writeretries) {
                            this.state = 29;
                        }
                        break;

                    case 29:
                        state = 30;
                        Common.WaitFor("complete", ba, this, main._field_write(_par,_valuebytes));
                        this.state = 67;
                        return;

                    case 30:
                        state = 33;
                        // Only a failed attempt waits 100 ms before the next one. The last failed
                        // attempt also waits before the loop gives up.
                        if (!_esito) {
                            this.state = 32;
                        }
                        break;

                    case 32:
                        state = 33;
                        Common.LogImpl("63801146", "\t\tretrying.. " + BA.NumberToString(_currentretries), 0);
                        Common.Sleep(ba, this, 100);
                        this.state = 68;
                        return;

                    case 33:
                        state = 27;
                        _currentretries = (int) (_currentretries+1);
                        break;

                    case 34:
                        state = 39;
                        if (_writeok) {
                            this.state = 36;
                        } else {
                            this.state = 38;
                        }
                        break;

                    case 36:
                        state = 39;
                        // A successful write is followed by a read of the same parameter to
                        // refresh its local value.
                        Common.WaitFor("complete", ba, this, main._field_read(_par));
                        this.state = 69;
                        return;

                    case 38:
                        state = 39;
                        _writefailed_list.Add((Object)(_par._pnumber));
                        break;

                    case 39:
                        state = 44;
                        if (!_writeok) {
                            this.state = 41;
                        }
                        break;

                    case 41:
                        state = 44;
                        main._loggernotrace(" !!! Writing FAILED on "+_par._pnumber+" !!!");
                        break;

                    case 44:
                        state = 45;
                        // Local changes are reset and the panel is redrawn for failed parameters
                        // too, so the display falls back to the parameter's current value.
                        _par._resetchanges();
                        _hostpan = new anywheresoftware.b4a.objects.B4XViewWrapper();
                        _hostpan = main._field_findhostpanel(_par._pnumber);
                        main._field_drawvalue(_hostpan,_par);
                        break;

                    case 45:
                        state = 48;
                        // Many parameters may name the same after-write trigger. Putting it in a
                        // map keyed by name records it once.
                        if (_par._trigger_unique_afterwrite.equals("") == false) {
                            this.state = 47;
                        }
                        break;

                    case 47:
                        state = 48;
                        main._connecteddevice._trigger_unique_afterwrite_map.Put((Object)(_par._trigger_unique_afterwrite),(Object)(true));
                        break;

                    case 48:
                        state = 51;
                        break;

                    case 50:
                        state = 51;
                        _writeskipped_counter = (int) (_writeskipped_counter+1);
                        break;

                    case 51:
                        state = 66;
                        break;

                    case 52:
                        state = 53;
                        // The skipped count covers everything that was not written, including
                        // prefix-filtered parameters.
                        main._logger(loc._alize("Completed, Successfully updated")+": "+BA.NumberToString(_writesuccess_counter)+", "+loc._alize("skipped (same value)")+": "+BA.NumberToString(_writeskipped_counter));
                        break;

                    case 53:
                        state = 62;
                        if (_writefailed_list.getSize()>0) {
                            this.state = 55;
                        }
                        break;

                    case 55:
                        state = 56;
                        break;

                    case 56:
                        state = 61;
                        // Long failure lists are reported by count only
                        if (_writefailed_list.getSize()<30) {
                            this.state = 58;
                        } else {
                            this.state = 60;
                        }
                        break;

                    case 58:
                        state = 61;
                        main._logger(loc._alize("Failed to update")+" "+BA.NumberToString(_writefailed_list.getSize())+" "+loc._alize("Parameters")+" : "+util._listtostring(_writefailed_list));
                        break;

                    case 60:
                        state = 61;
                        main._logger(loc._alize("Failed to update")+" "+BA.NumberToString(_writefailed_list.getSize())+" "+loc._alize("Parameters"));
                        break;

                    case 61:
                        state = 62;
                        break;

                    case 62:
                        state = -1;
                        Common.LogImpl("63801187", "############################################################", 0);
                        // This returns true even when some writes failed. Failures are only
                        // logged, and false is returned only when not connected.
                        Common.ReturnFromResumableSub(this, true);
                        return;

                    case 63:
                        state = 8;
                        // The read-all result is stored but does not stop the write loop.
                        _result = (Boolean) result[0];
                        break;

                    case 64:
                        state = 8;
                        _result = (Boolean) result[0];
                        break;

                    case 65:
                        state = 52;
                        // This is a generic for-loop test that handles both step directions. Here
                        // the step is always 1.
                        if (step17 > 0 && _i <= limit17 || step17 < 0 && _i >= limit17) this.state = 10;
                        break;

                    case 66:
                        state = 65;
                        _i = ((int)(0 + _i + step17));
                        break;

                    case 67:
                        state = 30;
                        _esito = (Boolean) result[0];
                        _writeok = _esito;
                        break;

                    case 68:
                        state = 33;
                        break;

                    case 69:
                        state = 39;
                        _esito = (Boolean) result[0];
                        // The success count rises once the read-back completes, whatever the read
                        // returned, because _esito is overwritten here.
                        _writesuccess_counter = (int) (_writesuccess_counter+1);
                        break;

                    default:
                        break;
                }
            }
        }
	}
/**
 * Resumable state for the grouped configuration write. It holds separate write plans in a list and
 * in a map keyed by an address string, plus loop counters for several nested passes.
 */
public static class ResumableSub_Field_WriteAllNextGen extends BA.ResumableSub {
		public ResumableSub_Field_WriteAllNextGen(net.bralalix.pixsyslab.main parent) {
			this.parent = parent;
		}
		net.bralalix.pixsyslab.main parent;
		int _writesuccess_counter = 0;
		int _writeskipped_counter = 0;
		anywheresoftware.b4a.objects.collections.List _writefailed_list = null;
		anywheresoftware.b4a.objects.collections.List _parametrivaluelist = null;
		boolean _result = false;
		anywheresoftware.b4a.objects.collections.List _writeplan_normal = null;
		anywheresoftware.b4a.objects.collections.Map _writeplan_masked = null;
		int _i = 0;
		net.bralalix.pixsyslab.parameter _par = null;
		net.bralalix.pixsyslab.parameter _mockpar = null;
		boolean _writethis = false;
		byte[] _valuebytes = null;
		String _addrkey = "";
		anywheresoftware.b4a.objects.collections.List _grouplist = null;
		anywheresoftware.b4a.objects.collections.Map _entry = null;
		boolean _writeok = false;
		int _currentretries = 0;
		boolean _esito = false;
		anywheresoftware.b4a.objects.B4XViewWrapper _hostpan = null;
		anywheresoftware.b4a.objects.collections.Map _firstentry = null;
		net.bralalix.pixsyslab.parameter _firstpar = null;
		int _currentraw = 0;
		short[] _tmpshorts = null;
		int _compositeint = 0;
		byte[] _compositebytes = null;
		String _parnames = "";
		int _j = 0;
		anywheresoftware.b4a.objects.collections.Map _twmap = null;
		net.bralalix.pixsyslab.parameter _twpar = null;
		net.bralalix.pixsyslab.parameter _otherpar = null;
		int step20;
		int limit20;
		int step65;
		int limit65;
		BA.IterableList group95;
		int index95;
		int groupLen95;
		int step109;
		int limit109;
		int step129;
		int limit129;
		int step136;
		int limit136;
		int step143;
		int limit143;
	}
}
