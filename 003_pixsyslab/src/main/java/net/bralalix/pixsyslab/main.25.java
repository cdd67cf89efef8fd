package net.bralalix.pixsyslab;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4j.objects.FxBA;

import javafx.application.Application;

public class main extends Application{
	
	public static BA ba = new FxBA("net.bralalix.pixsyslab", "net.bralalix.pixsyslab.main", null);
	public static B4XViewWrapper.XUI _xui = null;
	
	//==============================================================
	//										GLOBAL VARIABLES
	//==============================================================
	public static serialconnection _sc;
	public static device _connecteddevice; //device correntemente connesso
	
	//Array dei Cicli del device
	public static cyclemanager[] _cycles;
	
	//modbus manager
	public static modbus _modbus;
	//stato programma
	public static statoprog _statoprog;
	
	//==============================================================
	//										SPEED TEST (diagnostica performance comunicazione)
	//==============================================================
	//Misura il tempo di ogni singola lettura Modbus (comando inviato -> risposta ricevuta)
	//da startoffset a endoffset, a blocchi di regsperread registri; l'output va sui Log
	//con tag [SPEEDTEST]. Solo su connessione seriale. Dopo il test ripristina il
	//work_status che c'era prima.
	public static class ResumableSub_DEBUG_SPEEDTEST_Run extends BA.ResumableSub {
		public ResumableSub_DEBUG_SPEEDTEST_Run(main parent,int startoffset,int regsperread,int endoffset) {
			this.parent = parent;
			this._startoffset = startoffset;
			this._regsperread = regsperread;
			this._endoffset = endoffset;
		}
		main parent;
		int _startoffset;
		int _regsperread;
		int _endoffset;
		int _prevwork = 0;
		double _totalms = 0;
		int _totalreg = 0;
		int _reads = 0;
		int _off = 0;
		int _n = 0;
		long _t = 0L;
		byte[] _bdata = null;
		double _ms = 0;
		String _err = "";
		double _avgread = 0;
		double _msperreg = 0;

		@Override
		public void resume(BA ba,Object[] result) throws Exception{

        // State machine: each case sets the next state. A return after Sleep or WaitFor suspends
        // the sub, and resume re-enters with the saved state.
        while (true) {
            switch (state) {
                case -1:
                    Common.ReturnFromResumableSub(this,null);return;
                case 0:
                    state = 1;
                    if (true) break;

                case 1:
                    //if
                    state = 4;
                    if (parent._statoprog._connection_type!=1) { 
                        state = 3;
                    }
                if (true) break;

                case 3:
                    //C
                    state = 4;
                    Common.LogImpl("610420226","[SPEEDTEST] richiede connessione seriale (CONNECTION_TYPE=1), attuale="+BA.NumberToString(parent._statoprog._connection_type),0);
                    //return
                    if (true) {
                        Common.ReturnFromResumableSub(this,false);
                        return;}
                case 4:
                    //if
                    state = 7;
                    // Modbus RTU caps a single read at 125 registers, so out-of-range sizes are
                    // rejected here, before work_status is touched.
                    if (_regsperread<1 || _regsperread>125) { 
                        state = 6;
                    }
                if (true) break;

                case 6:
                    //C
                    state = 7;
                    Common.LogImpl("610420230","[SPEEDTEST] regsPerRead fuori range: "+BA.NumberToString(_regsperread)+" (Modbus RTU consente 1..125 per lettura)",0);
                    //return
                    if (true) {
                        Common.ReturnFromResumableSub(this,false);
                        return;}
                case 7:
                    //if
                    state = 10;
                    if (_endoffset<_startoffset) { 
                        state = 9;
                    }
                if (true) break;

                case 9:
                    //C
                    state = 10;
                    Common.LogImpl("610420234","[SPEEDTEST] endOffset("+BA.NumberToString(_endoffset)+") < startOffset("+BA.NumberToString(_startoffset)+")",0);
                    //return
                    if (true) {
                        Common.ReturnFromResumableSub(this,false);
                        return;}
                case 10:
                    //C
                    state = 11;
                    // From here on, every exit (lost connection, Modbus exception, normal end)
                    // must put _prevwork back into work_status. The earlier returns leave it alone
                    // because it has not been changed yet.
                    _prevwork = parent._statoprog._work_status;
                    parent._statoprog._work_status = 1;
                    if (true) break;

                case 11:
                    //if
                    state = 16;
                    // When the previous work status was 3, wait one second before the first read.
                    // Sleep resumes this sub at state 41.
                    if (_prevwork==3) { 
                        state = 13;
                    }
                if (true) break;

                case 13:
                    //C
                    state = 16;
                    Common.Sleep(ba,this,1000);
                    this.state = 41;
                    return;
                case 41:
                    //C
                    state = 16;
                    if (true) break;

                case 16:
                    //C
                    state = 17;
                    Common.LogImpl("610420243","[SPEEDTEST] ===== offset "+BA.NumberToString(_startoffset)+".."+BA.NumberToString(_endoffset)+" | "+BA.NumberToString(_regsperread)+" reg/lettura =====",0);
                    _totalms = 0;
                    _totalreg = 0;
                    _reads = 0;
                    _off = _startoffset;
                    if (true) break;

                case 17:
                    //do while
                    state = 28;
                    if (_off<=_endoffset) {
                        state = 19;
                    }
                    if (true) break;

                case 19:
                    //C
                    state = 20;
                    // The last block is clipped to the registers left. Example: offsets 0..9 at 4
                    // per read give reads of 4, 4 and 2 registers.
                    _n = (int) (Common.Min(_regsperread,_endoffset-_off+1));
                    _t = _debug_speedtest_nanonow();
                    parent._sc._read(_off,_n);
                    // Execution suspends until the connection_newdata event fires; result[0] then
                    // holds the raw reply bytes.
                    Common.WaitFor("connection_newdata", ba, this, null);
                    this.state = 42;
                    return;
                case 42:
                    //C
                    state = 20;
                    _bdata = (byte[]) result[0];
                    // Nanoseconds are divided by 1e6, so 2,500,000 ns is logged as 2.5 ms.
                    _ms = (_debug_speedtest_nanonow()-_t)/1000000.0;
                    if (true) break;

                case 20:
                    //if
                    state = 23;
                    // The status is checked after the reply arrives, so a read whose wait ended on
                    // a dropped link aborts instead of parsing bytes.
                    if (parent._statoprog._connection_status==0) { 
                        state = 22;
                    }
                if (true) break;

                case 22:
                    //C
                    state = 23;
                    Common.LogImpl("610420255","[SPEEDTEST] connessione persa @"+BA.NumberToString(_off)+", interrotto",0);
                    parent._statoprog._work_status = _prevwork;
                    //return
                    if (true) {
                        Common.ReturnFromResumableSub(this,false);
                        return;}
                case 23:
                    //C
                    state = 24;
                    // An empty string means the reply is not a Modbus exception. Any other text
                    // stops the test at this offset.
                    _err = parent._modbus._checkifmodbusexception(_bdata);
                    if (true) break;

                case 24:
                    //if
                    state = 27;
                    if (_err.equals("") == false) { 
                        state = 26;
                    }
                if (true) break;

                case 26:
                    //C
                    state = 27;
                    Common.LogImpl("610420261","[SPEEDTEST] read @"+BA.NumberToString(_off)+" n="+BA.NumberToString(_n)+" -> "+Common.NumberFormat(_ms,1,3)+" ms  ERRORE: "+_err,0);
                    parent._statoprog._work_status = _prevwork;
                    //return
                    if (true) {
                        Common.ReturnFromResumableSub(this,false);
                        return;}
                case 27:
                    //C
                    state = 17;
                    // _n is at least 1 here, because _off <= _endoffset and _regsperread >= 1, so
                    // the ms/reg division is never by zero.
                    Common.LogImpl("610420265","[SPEEDTEST] read @"+BA.NumberToString(_off)+" n="+BA.NumberToString(_n)+" -> "+Common.NumberFormat(_ms,1,3)+" ms  ("+Common.NumberFormat(_ms/_n,1,3)+" ms/reg)",0);
                    _totalms = _totalms+_ms;
                    _totalreg = _totalreg+_n;
                    _reads = _reads+1;
                    _off = (int) (_off+_n);
                    if (true) break;
                case 28:
                    //C
                    state = 29;
                    _avgread = 0;
                    _msperreg = 0;
                    if (true) break;

                case 29:
                    //if
                    state = 34;
                    // Averages stay 0 when nothing was read, instead of dividing by zero.
                    if (_reads>0) { 
                        state = 31;
                    }
                if (true) break;

                case 31:
                    //C
                    state = 34;
                    _avgread = _totalms/_reads;
                    if (true) break;

                case 34:
                    //C
                    state = 35;
                    if (true) break;

                case 35:
                    //if
                    state = 40;
                    if (_totalreg>0) { 
                        state = 37;
                    }
                if (true) break;

                case 37:
                    //C
                    state = 40;
                    _msperreg = _totalms/_totalreg;
                    if (true) break;

                case 40:
                    //C
                    state = -1;
                    Common.LogImpl("610420276","[SPEEDTEST] ===== DONE size="+BA.NumberToString(_regsperread)+": "+BA.NumberToString(_reads)+" letture, "+BA.NumberToString(_totalreg)+" reg | tot "+Common.NumberFormat(_totalms,1,1)+" ms | media "+Common.NumberFormat(_avgread,1,2)+" ms/lettura, "+Common.NumberFormat(_msperreg,1,3)+" ms/reg =====",0);
                    parent._statoprog._work_status = _prevwork;
                    //return
                    if (true) {
                        // True is returned only when the whole range was read. Every early exit
                        // returns false.
                        Common.ReturnFromResumableSub(this,true);
                        return;}
                default:
                    if (true) break;
            }
        }
    }

		}

	//==============================================================
	//										CICLI: SCRITTURA SU DEVICE
	//==============================================================
	//La scrittura va tramite serialconnection._writeregisters. Per ogni ciclo in modifica:
	//  1) i blocchi del piano di scrittura del ciclo (un comando scrittura per blocco) a partire
	//     dalla base del ciclo; al primo blocco fallito si passa all'esito del ciclo
	//  2) commit: scrittura del valore 1 alla base del ciclo + _modbus_cycles_datawords
	//Baseline: ad ogni ciclo scritto con successo si aggiorna la baseline (il ciclo esce da
	//"In modifica"); i cicli falliti restano in modifica.
	public static class ResumableSub_Cycles_WriteAll extends BA.ResumableSub {
		public ResumableSub_Cycles_WriteAll(main parent) {
			this.parent = parent;
		}
		main parent;
		int _base = 0;
		int _stride = 0;
		int _commitoffset = 0;
		int _written = 0;
		int _failed = 0;
		int _cy = 0;
		cyclemanager _cyc = null;
		int _cyclebase = 0;
		long _tcycle = 0L;
		List _plan = null;
		boolean _cycleok = false;
		int _b = 0;
		cyclemanager._cyclewriteblock _blk = null;
		String _err = "";
		String _errcommit = "";
		int step18;
		int limit18;
		int step26;
		int limit26;

		@Override
		public void resume(BA ba,Object[] result) throws Exception{

        while (true) {
            switch (state) {
                case -1:
                    Common.ReturnFromResumableSub(this,null);return;
                case 0:
                    state = 1;
                    if (true) break;

                case 1:
                    //if
                    state = 4;
                    if (parent._statoprog._connection_type!=1) { 
                        state = 3;
                    }
                if (true) break;

                case 3:
                    //C
                    state = 4;
                    Common.LogImpl("69895938","[CYCLES] scrittura solo su seriale (CONNECTION_TYPE="+BA.NumberToString(parent._statoprog._connection_type)+"), skip",0);
                    //return
                    if (true) {
                    Common.ReturnFromResumableSub(this,false);
                    return;}
                case 4:
                    //if
                    state = 7;
                    // An offset of 0 or less is taken to mean the device has no cycles.
                    if (parent._connecteddevice._modbus_offset_cycles_start<=0) { 
                        state = 6;
                    }
                if (true) break;

                case 6:
                    //C
                    state = 7;
                    Common.LogImpl("69895942","[CYCLES] device senza cicli, skip scrittura",0);
                    //return
                    if (true) {
                    Common.ReturnFromResumableSub(this,false);
                    return;}
                case 7:
                    //if
                    state = 10;
                    if (parent._cycles==null || parent._cycles.length==0) { 
                        state = 9;
                    }
                if (true) break;

                case 9:
                    //C
                    state = 10;
                    Common.LogImpl("69895946","[CYCLES] array Cycles vuoto: niente da scrivere",0);
                    //return
                    if (true) {
                    Common.ReturnFromResumableSub(this,false);
                    return;}
                case 10:
                    //C
                    state = 11;
                    // Offsets are read once from the connected device and reused for every cycle
                    // in this run.
                    _base = parent._connecteddevice._modbus_offset_cycles_start;
                    _stride = parent._connecteddevice._modbus_cycles_stride;
                    // The commit register sits _modbus_cycles_datawords words after each cycle's
                    // base.
                    _commitoffset = parent._connecteddevice._modbus_cycles_datawords;
                    _written = 0;
                    _failed = 0;
                case 11:
                    //for
                    state = 40;
                    step18 = 1;
                    limit18 = parent._cycles.length;
                    // Cycles are numbered from 1 for logs and addressing. The array index is
                    // _cy-1.
                    _cy = 1 ;
                    state = 41;
                    if (true) break;

                case 41:
                    //C
                    state = 40;
                    if ((step18 > 0 && _cy <= limit18) || (step18 < 0 && _cy >= limit18)) this.state = 13;
                    if (true) break;

                case 42:
                    //C
                    state = 41;
                    _cy = ((int)(0 + _cy + step18)) ;
                    if (true) break;

                case 13:
                    //C
                    state = 14;
                    _cyc = parent._cycles[_cy-1];
                case 14:
                    //if
                    state = 19;
                    // Uninitialized or unmodified cycles are skipped by jumping to state 42, the
                    // loop increment. They count as neither written nor failed.
                    if (_cyc.IsInitialized()==false || _cyc._ismodified()==false) { 
                        state = 16;
                    }
                if (true) break;

                case 16:
                    //C
                    state = 19;
                    state = 42;
                    if (true) continue;
                case 19:
                    //C
                    state = 20;
                    // Each cycle occupies _stride registers. Example: base 100, stride 50, cycle 3
                    // gives 100+2*50 = 200.
                    _cyclebase = (int) (_base+(_cy-1)*_stride);
                    _tcycle = DateTime.getNow();
                    Common.LogImpl("69895963","[CYCLES] scrittura ciclo "+BA.NumberToString(_cy)+" (base "+BA.NumberToString(_cyclebase)+")",0);
                    _plan = new List();
                    _plan = _cyc._buildwriteplan();
                    _cycleok = true;
                case 20:
                    //for
                    state = 27;
                    step26 = 1;
                    // With an empty plan this loop does not run, _cycleok stays true and only the
                    // commit word is written.
                    limit26 = (int) (_plan.getSize()-1);
                    _b = 0 ;
                    state = 43;
                    if (true) break;

                case 43:
                    //C
                    state = 27;
                    if ((step26 > 0 && _b <= limit26) || (step26 < 0 && _b >= limit26)) this.state = 22;
                    if (true) break;

                case 44:
                    //C
                    state = 43;
                    _b = ((int)(0 + _b + step26)) ;
                    if (true) break;

                case 22:
                    //C
                    state = 23;
                    _blk = (cyclemanager._cyclewriteblock)(_plan.Get(_b));
                    // The wait is on the object returned by _writeregisters. result[0] is an error
                    // string, empty on success.
                    Common.WaitFor("complete", ba, this, parent._sc._writeregisters(_cyclebase+_blk.Offset,_blk.Words));
                    this.state = 45;
                    return;
                case 45:
                    //C
                    state = 23;
                    _err = (String) result[0];
                case 23:
                    //if
                    state = 26;
                    if (_err.equals("") == false) { 
                        state = 25;
                    }
                if (true) break;

                case 25:
                    //C
                    state = 26;
                    Common.LogImpl("69895972","[CYCLES] ciclo "+BA.NumberToString(_cy)+" blocco ["+_blk.Desc+"] FALLITO: "+_err,-65536);
                    _cycleok = false;
                    //exit: il ciclo non prosegue con gli altri blocchi
                    state = 27;
                    if (true) continue;
                case 26:
                    //C
                    state = 44;
                    ;
                    if (true) continue;
                case 27:
                    //if
                    state = 34;
                    if (_cycleok) { 
                        state = 29;
                    }
                if (true) break;

                case 29:
                    //C
                    state = 30;
                    // The commit is a single word with value 1, written only after every block
                    // succeeded. Example: cycle base 200 with 40 data words commits at register
                    // 240.
                    Common.WaitFor("complete", ba, this, parent._sc._writeregisters(_cyclebase+_commitoffset,new short[]{(short)1}));
                    this.state = 46;
                    return;
                case 46:
                    //C
                    state = 30;
                    _errcommit = (String) result[0];
                case 30:
                    //if
                    state = 33;
                    if (_errcommit.equals("") == false) { 
                        state = 32;
                    }
                if (true) break;

                case 32:
                    //C
                    state = 33;
                    Common.LogImpl("69895982","[CYCLES] ciclo "+BA.NumberToString(_cy)+" COMMIT fallito: "+_errcommit,-65536);
                    // A failed commit counts the whole cycle as failed even though its blocks were
                    // written, so the baseline is not updated.
                    _cycleok = false;
                case 33:
                    //C
                    state = 34;
                    ;
                case 34:
                    //if
                    state = 39;
                    if (_cycleok) { 
                        state = 36;
                    }
                    else {
                state = 38;
            };if (true) break;

                case 36:
                    //C
                    state = 39;
                    // The baseline is refreshed only after both blocks and commit succeed, so the
                    // cycle stops being reported as modified.
                    _cyc._snapshotbaseline();
                    _cyc._notifysentinel(false);
                    _written = _written+1;
                    Common.LogImpl("69895992","[CYCLES] ciclo "+BA.NumberToString(_cy)+" scritto in "+Common.NumberFormat((DateTime.getNow()-_tcycle)/1000.0,1,2)+"s",0);
                    if (true) break;

                case 38:
                    //C
                    state = 39;
                    // A failed cycle keeps its modifications so a later write can retry it.
                    _cyc._notifysentinel(true);
                    _failed = _failed+1;
                    _logger("[CYCLES] ciclo "+BA.NumberToString(_cy)+" NON scritto: resta in modifica");
                if (true) break;

                case 39:
                    //C
                    state = 42;
                    ;
                    if (true) continue;
                case 40:
                    //C
                    state = -1;
                    // Modified markers are redrawn once, after all cycles are processed.
                    _drawmodified();
                    Common.LogImpl("69896001","[CYCLES] scrittura completata: "+BA.NumberToString(_written)+" scritti, "+BA.NumberToString(_failed)+" falliti",0);
                    //return
                    if (true) {
                    // True only when no cycle failed. A run where every cycle was skipped also
                    // returns true, while the early exits above return false.
                    Common.ReturnFromResumableSub(this,_failed==0);
                    return;}
                default:
                    if (true) break;
            }
        }
    }

	}
}
