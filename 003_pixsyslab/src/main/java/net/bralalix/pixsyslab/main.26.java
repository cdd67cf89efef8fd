package net.bralalix.pixsyslab;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Bit;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4j.objects.FxBA;

import javafx.application.Application;

public class main extends Application {
	// ╔══════════════════════════════════════════════════════════════════════╗
	// ║ SEZIONE: DICHIARAZIONE OGGETTI MODULO                                ║
	// ║ Variabili globali del modulo                                         ║
	// ╚══════════════════════════════════════════════════════════════════════╝
	public static BA ba = new FxBA("net.bralalix.pixsyslab", "net.bralalix.pixsyslab.main", null);
	public static serialconnection _sc;
	public static device _connecteddevice;
	public static cyclemanager[] _cycles;
	public static modbus _modbus;
	public static statoprog _statoprog;
	public static loc _loc;

	/*
	 * Lettura di tutti i cicli dal dispositivo (solo su seriale).
	 * Per ogni ciclo legge prima una word di probe per capire se e' programmato,
	 * poi legge i dati a blocchi di al massimo maxChain word.
	 */
	public static class ResumableSub_Cycles_ReadAll extends BA.ResumableSub {
		public ResumableSub_Cycles_ReadAll(main parent) {
			this.parent = parent;
		}
		main parent;
		int _base = 0;
		int _stride = 0;
		int _datawords = 0;
		int _maxchain = 0;
		int _count = 0;
		int _programmed = 0;
		int _cy = 0;
		int _startword = 0;
		int _probeword = 0;
		byte[] _bdatap = null;
		String _errp = "";
		short[] _probearr = null;
		long _tcycle = 0L;
		List _allshorts = null;
		List _chunkms = null;
		int _wordsread = 0;
		int _n = 0;
		long _tread = 0L;
		byte[] _bdata = null;
		String _err = "";
		short[] _chunk = null;
		int _i = 0;
		short[] _sh = null;
		int step20;
		int limit20;
		int step68;
		int limit68;
		int step74;
		int limit74;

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
this.state = 4;
if (statoprog._connection_type != 1) {
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
Common.LogImpl("69830402","[CYCLES] lettura solo su seriale (CONNECTION_TYPE="+BA.NumberToString(statoprog._connection_type)+"), skip",0);
// Every early exit returns False; True is returned only after the whole loop finishes.
Common.ReturnFromResumableSub(this,false);
return;

case 4:
this.state = 7;
// An offset of 0 or less means the device has no cycle area.
if (_connecteddevice._modbus_offset_cycles_start <=0) {
this.state = 6;
}if (true) break;

case 6:
this.state = 7;
Common.LogImpl("69830406","[CYCLES] device senza cicli, skip",0);
Common.ReturnFromResumableSub(this,false);
return;

case 7:
this.state = 10;
// Cycles is indexed as cy-1 for cy up to count, so it must hold at least count entries.
if (_cycles==null || _cycles.length==0) {
this.state = 9;
}if (true) break;

case 9:
this.state = 10;
Common.LogImpl("69830410","[CYCLES] array Cycles vuoto: chiamare Cycles_Initialize prima di Cycles_ReadAll",0);
Common.ReturnFromResumableSub(this,false);
return;

case 10:
this.state = 11;
_base = _connecteddevice._modbus_offset_cycles_start;
_stride = _connecteddevice._modbus_cycles_stride;
_datawords = _connecteddevice._modbus_cycles_datawords;
_maxchain = _connecteddevice._modbus_max_consecutive_read;
_count = _connecteddevice._modbus_cycles_count;
Common.LogImpl("69830419","[CYCLES] lettura di "+BA.NumberToString(_count)+" cicli: base="+BA.NumberToString(_base)+" stride="+BA.NumberToString(_stride)+" dataWords="+BA.NumberToString(_datawords)+" maxChain="+BA.NumberToString(_maxchain),0);
_programmed = 0;
if (true) break;

case 11:
// For cy = 1 To count
this.state = 49;
step20 = 1;
limit20 = _count;
_cy = 1;
this.state = 50;
if (true) break;

case 13:
this.state = 14;
// Each cycle occupies stride words from base, so the first word of cycle cy is base +
// (cy-1)*stride. For example, base=1000, stride=50 and cy=3 give 1100.
_startword = _base+(_cy-1)*_stride;
_progressdialogshow(loc._alize("Reading Cycle ")+BA.NumberToString(_cy)+"/"+BA.NumberToString(_count)+"...");
// lettura di una sola word per verificare se il ciclo e' programmato
_probeword = _startword+_cycles[_cy-1]._probewordoffset();
_sc._read(_probeword,1);
Common.WaitFor("connection_newdata", ba, this, null);
this.state = 52;
return;

case 14:
this.state = 17;
// A Null payload from the wait is treated as a timeout.
if (_bdatap== null) {
this.state = 16;
}if (true) break;

case 16:
this.state = 17;
Common.LogImpl("69830432","[CYCLES] ciclo "+BA.NumberToString(_cy)+": nessuna risposta al probe (timeout), lettura interrotta",0);
Common.ReturnFromResumableSub(this,false);
return;

case 17:
this.state = 18;
_errp = modbus._checkifmodbusexception(_bdatap);
if (true) break;

case 18:
this.state = 21;
if ((_errp).equals("") == false) {
this.state = 20;
}if (true) break;

case 20:
this.state = 21;
Common.LogImpl("69830437","[CYCLES] ciclo "+BA.NumberToString(_cy)+" (probe): "+_errp,0);
Common.ReturnFromResumableSub(this,false);
return;

case 21:
this.state = 22;
_probearr = modbus._extractdata_short(_bdatap);
if (true) break;

case 22:
this.state = 25;
// This guards probeArr(0) below, since a reply can carry no data words.
if (_probearr.length==0) {
this.state = 24;
}if (true) break;

case 24:
this.state = 25;
Common.LogImpl("69830442","[CYCLES] ciclo "+BA.NumberToString(_cy)+": frame probe vuoto, lettura interrotta",0);
Common.ReturnFromResumableSub(this,false);
return;

case 25:
this.state = 28;
// Only the probe word decides whether the cycle is read; a cycle that fails the check is not
// counted in programmed.
if (!_cycles[_cy-1]._probeiscycleprogrammed(_probearr[0])) {
this.state = 27;
}if (true) break;

case 27:
// ciclo non programmato: si passa al successivo
this.state = 28;
// The mask with 65535 logs the probe as unsigned (0..65535) instead of as a negative short.
Common.LogImpl("69830447","[CYCLES] Cycle "+BA.NumberToString(_cy)+" non programmato (1° step TIME="+BA.NumberToString(Bit.And(_probearr[0],65535))+"), skip",0);
// This jumps straight to the loop increment and skips every data read for this cycle.
this.state = 51;
if (true) break;

case 28:
this.state = 29;
_programmed++;
Common.LogImpl("69830453","[CYCLES] Reading Cycle "+BA.NumberToString(_cy),0);
_tcycle = DateTime.getNow();
_allshorts = new List();
_allshorts.Initialize();
_chunkms = new List();
_chunkms.Initialize();
// Each cycle starts again from word 0 with empty buffers.
_wordsread = 0;
if (true) break;

case 29:
// Do While wordsRead < dataWords
this.state = 44;
if (_wordsread<_datawords) {
this.state = 31;
}if (true) break;

case 31:
this.state = 32;
// Each request is capped at maxChain words. For example, dataWords=70 and maxChain=32 give reads
// of 32, 32 and 6 words.
_n = (int) (Common.Min(_maxchain,_datawords-_wordsread));
_tread = DateTime.getNow();
_sc._read(_startword+_wordsread,_n);
Common.WaitFor("connection_newdata", ba, this, null);
this.state = 53;
return;

case 32:
this.state = 35;
if (_bdata== null) {
this.state = 34;
}if (true) break;

case 34:
this.state = 35;
Common.LogImpl("69830465","[CYCLES] ciclo "+BA.NumberToString(_cy)+": nessuna risposta (timeout), lettura interrotta",0);
Common.ReturnFromResumableSub(this,false);
return;

case 35:
this.state = 36;
_err = modbus._checkifmodbusexception(_bdata);
if (true) break;

case 36:
this.state = 39;
if ((_err).equals("") == false) {
this.state = 38;
}if (true) break;

case 38:
this.state = 39;
Common.LogImpl("69830470","[CYCLES] ciclo "+BA.NumberToString(_cy)+": "+_err,0);
Common.ReturnFromResumableSub(this,false);
return;

case 39:
this.state = 40;
_chunk = modbus._extractdata_short(_bdata);
if (true) break;

case 40:
// For i = 0 To chunk.Length - 1
this.state = 43;
step68 = 1;
limit68 = _chunk.length-1;
_i = 0;
this.state = 54;
if (true) break;

case 42:
this.state = 55;
_allshorts.Add((Object)(_chunk[_i]));
if (true) break;

case 43:
this.state = 29;
// This advances by the requested count n, not by chunk.length, so sh ends up holding only the
// words that actually arrived in each reply.
_wordsread = _wordsread+_n;
if (true) break;

case 44:
this.state = 45;
_sh = new short[_allshorts.getSize()];
if (true) break;

case 45:
// For i = 0 To allShorts.Size - 1
this.state = 48;
step74 = 1;
limit74 = _allshorts.getSize()-1;
_i = 0;
this.state = 56;
if (true) break;

case 47:
this.state = 57;
// Values are stored in the List as boxed shorts and narrowed back to short here.
_sh[_i] = (short)(BA.ObjectToNumber(_allshorts.Get(_i)));
if (true) break;

case 48:
this.state = 51;
_cycles[_cy-1]._loadcyclefromshorts(_sh);
// The elapsed time is shown in seconds with 1 to 2 decimals; for example, 1234 ms is shown as
// 1.23.
Common.LogImpl("69830486","[CYCLES] Cycle "+BA.NumberToString(_cy)+" read completed in "+Common.NumberFormat((DateTime.getNow()-_tcycle)/1000.0,1,2)+"s"+"  (chunk ms: "+BA.ObjectToString(_chunkms)+")",0);
Common.LogImpl("69830487",_cycles[_cy-1]._buildcycledebugdump(),0);
if (true) break;

case 49:
this.state = -1;
Common.LogImpl("69830489","[CYCLES] lettura completata: "+BA.NumberToString(_programmed)+"/"+BA.NumberToString(_count)+" cicli programmati letti",0);
Common.ReturnFromResumableSub(this,true);
return;

case 50:
this.state = 49;
// If count is 0 or less, the body never runs and the sub returns True with 0/0 cycles read.
if ((step20 > 0 && _cy <= limit20) || (step20 < 0 && _cy >= limit20)) this.state = 13;
if (true) break;

case 51:
this.state = 50;
_cy = _cy + step20;
if (true) break;

case 52:
this.state = 14;
// The payload of connection_newdata arrives as the first element of result.
_bdatap = (byte[]) result[0];
if (true) break;

case 53:
this.state = 32;
_bdata = (byte[]) result[0];
// tempo di risposta del blocco, in ms
_chunkms.Add((Object)(DateTime.getNow()-_tread));
if (true) break;

case 54:
this.state = 43;
if ((step68 > 0 && _i <= limit68) || (step68 < 0 && _i >= limit68)) this.state = 42;
if (true) break;

case 55:
this.state = 54;
_i = _i + step68;
if (true) break;

case 56:
this.state = 48;
if ((step74 > 0 && _i <= limit74) || (step74 < 0 && _i >= limit74)) this.state = 47;
if (true) break;

case 57:
this.state = 56;
_i = _i + step74;
if (true) break;

default:
if (true) break;
}
        }
    }
}
}
