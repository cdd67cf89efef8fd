package net.bralalix.pixsyslab;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.agraham.byteconverter.ByteConverter;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.object.JavaObject;
import anywheresoftware.b4j.objects.FxBA;

import javafx.application.Application;
import javafx.scene.image.Image;

public class main extends Application {

    /**
     * Metadata for one backup file. Initialize sets every string to "" and every number to 0, so
     * unread fields are never null.
     */
    public static class _backupentrydata{
        public boolean IsInitialized;
        public String FileName;
        public String FilePath;
        public long CreationDate;
        public String ATRNAME;
        public String ImageFile;
        public String SourceOS;
        public String SourceApplication;
        public String SourceAppVersion;
        public int FormatRev;
        public void Initialize() {
            IsInitialized = true;
            FileName = "";
            FilePath = "";
            CreationDate = 0L;
            ATRNAME = "";
            ImageFile = "";
            SourceOS = "";
            SourceApplication = "";
            SourceAppVersion = "";
            FormatRev = 0;
        }
        @Override
        public String toString() {
            return BA.TypeToString(this, false);
        }}
    public static BA ba;
    static {
        ba = new FxBA("net.bralalix.pixsyslab", "net.bralalix.pixsyslab.main", null);
        
    }
    public static B4XViewWrapper.XUI _xui;
public static serialconnection _sc;
public static ByteConverter _bc;
public static bctoast _toaster;
public static device _connecteddevice;
public static anywheresoftware.b4a.objects.collections.Map _backupmap;
public static String _backupmanager_highlightfile;
public static modbus _modbus;
public static statoprog _statoprog;
public static loc _loc;
   /**
    * Reads every parameter of the connected device in as few requests as possible. It marks the
    * words each parameter covers, requests only the chunks that hold a marked word, then copies
    * each parameter's bytes out of one shared image. It returns true on completion and false if
    * the connection drops.
    */
   public static class ResumableSub_Field_ChainReadAll extends BA.ResumableSub {
       public ResumableSub_Field_ChainReadAll(net.bralalix.pixsyslab.main parent) {
           this.parent = parent;
       }
       net.bralalix.pixsyslab.main parent;
       int _maxchain = 0;
long _readtime = 0L;
byte[] _dummy = null;
boolean[] _readmap = null;
int _readmapmax = 0;
int _readmapmin = 0;
anywheresoftware.b4a.objects.collections.List _currentchain = null;
int _i = 0;
net.bralalix.pixsyslab.parameter _tmppar = null;
int _tmppar_wsize = 0;
int _tmppar_offset = 0;
int _j = 0;
boolean _mustread = false;
int _m = 0;
byte[] _bdata = null;
String _err = "";
int _dest_off = 0;
int _z = 0;
byte[] _tmppar_valuebytes = null;
int step9;
int limit9;
int step13;
int limit13;
int step19;
int limit19;
int step21;
int limit21;
int step44;
int limit44;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
Common.ReturnFromResumableSub(this, null);
return;

case 0:
this.state = 1;
_maxchain = parent._connecteddevice._modbus_max_consecutive_read;
_readtime = DateTime.getNow();
// Both buffers are indexed by register word. The map accepts word offsets up to 99998, but the
// byte image holds 2 bytes per word, so only words below about 49999 fit; larger offsets throw.
_dummy = new byte[99999];
_readmap = new boolean[99999];
// The range starts empty. With no parameters the chunk loop starts at 99999 with a limit of
// MAXCHAIN-1, so nothing is requested while MAXCHAIN is at most 99999.
_readmapmax = (int) (-1);
_readmapmin = 99999;
_currentchain = new anywheresoftware.b4a.objects.collections.List();
_currentchain.Initialize();
if (true) break;

case 1:
// mark every register word covered by a parameter
this.state = 20;
step9 = 1;
limit9 = (int) (parent._connecteddevice._parametri.getSize()-1);
_i = (int) (0) ;
this.state = 48;
if (true) break;

case 3:
this.state = 4;
_tmppar = (net.bralalix.pixsyslab.parameter)(parent._connecteddevice._parametri.Get(_i));
_tmppar_wsize = _tmppar._getparwordssize();
_tmppar_offset = parent._connecteddevice._getparoffset(_tmppar._pnumber);
if (true) break;

case 4:
this.state = 19;
step13 = 1;
limit13 = (int) (_tmppar_offset+_tmppar_wsize-1);
_j = (int) (_tmppar_offset) ;
this.state = 50;
if (true) break;

case 6:
this.state = 7;
_readmap[_j] = Common.True;
if (true) break;

case 7:
this.state = 12;
if (_j>_readmapmax) { 
this.state = 9;
}if (true) break;

case 9:
this.state = 12;
_readmapmax = (int) (_j);
if (true) break;

case 12:
this.state = 13;
;
if (true) break;

case 13:
this.state = 18;
if (_j<_readmapmin) { 
this.state = 15;
}if (true) break;

case 15:
this.state = 18;
_readmapmin = (int) (_j);
if (true) break;

case 18:
this.state = 51;
;
 if (true) break;
if (true) break;

case 19:
this.state = 49;
;
 if (true) break;

case 20:
// read in chunks of MAXCHAIN words, skipping chunks with no marked word
this.state = 44;
// Chunks start at the lowest marked word and step by MAXCHAIN, with an inclusive limit of
// max+MAXCHAIN. Example: min 10, max 25, MAXCHAIN 8 gives chunk starts 10, 18 and 26; the chunk at
// 26 has no marked word and is skipped.
step19 = _maxchain;
limit19 = (int) (_readmapmax+_maxchain);
_i = (int) (_readmapmin) ;
this.state = 52;
if (true) break;

case 22:
this.state = 23;
_mustread = Common.False;
if (true) break;

case 23:
this.state = 30;
step21 = 1;
// The scan covers words i through i+MAXCHAIN and stops at the first marked word.
limit21 = (int) (_i+_maxchain);
_m = (int) (_i) ;
this.state = 54;
if (true) break;

case 25:
this.state = 26;
if (true) break;

case 26:
this.state = 29;
if (_readmap[_m]==Common.True) { 
this.state = 28;
}if (true) break;

case 28:
this.state = 29;
_mustread = Common.True;
this.state = 30;
if (true) break;

case 29:
this.state = 55;
if (true) break;

case 30:
this.state = 43;
if (_mustread) { 
this.state = 32;
}if (true) break;

case 32:
this.state = 33;
Common.LogImpl("63407908","CHAIN "+BA.NumberToString(_maxchain)+" from "+BA.NumberToString(_i),0);
parent._sc._read(_i,_maxchain);
// Suspends until connection_newdata is raised; result[0] holds the raw reply frame.
Common.WaitFor("connection_newdata", ba, this, null);
this.state = 56;
return;
case 56:
this.state = 33;
_bdata = (byte[]) result[0];
;
if (true) break;

case 33:
this.state = 36;
// This is checked after the wait because the sub also resumes when the link drops. The read stops
// and returns false without touching any parameter.
if (parent._statoprog._connection_status==0) { 
this.state = 35;
}if (true) break;

case 35:
this.state = 36;
Common.LogImpl("63407917","CHAIN ABORTED: connection lost at offset "+BA.NumberToString(_i),0);
if (true) {
Common.ReturnFromResumableSub(this, false);return;};
if (true) break;

case 36:
this.state = 37;
// An exception reply is only logged. That chunk's bytes stay zero in the image, so the parameters
// in it receive zeros in the copy-back step.
_err = parent._modbus._checkifmodbusexception(_bdata);
if (true) break;

case 37:
this.state = 42;
if (!(_err).equals("")) { 
this.state = 39;
}else {
this.state = 41;
}if (true) break;

case 39:
this.state = 42;
_logger(_err);
 if (true) break;

case 41:
this.state = 42;
// Each word is 2 bytes, so word offset 40 lands at byte 80.
_dest_off = (int) (_i*2);
// Skips the 3-byte header (address, function code, byte count) and the 2-byte CRC of a Modbus RTU
// reply. For example, a 25-byte reply to a 10-register read yields 20 data bytes.
parent._bc.ArrayCopy(_bdata,(int) (3),_dummy,_dest_off,(int) (_bdata.length-5));
 if (true) break;

case 42:
this.state = 43;
;
 if (true) break;

case 43:
this.state = 53;
;
 if (true) break;
if (true) break;

case 44:
// copy the collected bytes back into each parameter
this.state = 47;
step44 = 1;
limit44 = (int) (parent._connecteddevice._parametri.getSize()-1);
_z = (int) (0) ;
this.state = 57;
if (true) break;

case 46:
this.state = 58;
_tmppar = (net.bralalix.pixsyslab.parameter)(parent._connecteddevice._parametri.Get(_z));
_tmppar_wsize = _tmppar._getparwordssize();
_tmppar_offset = parent._connecteddevice._getparoffset(_tmppar._pnumber);
// A parameter at word offset 12 with 2 words takes image bytes 24 to 27.
_tmppar_valuebytes = new byte[(int) (_tmppar_wsize*2)];
_tmppar._resetchanges();
parent._bc.ArrayCopy(_dummy,(int) (_tmppar_offset*2),_tmppar_valuebytes,(int) (0),(int) (_tmppar_wsize*2));
_tmppar._savebytevalue(_tmppar_valuebytes);
Common.LogImpl("63407948","received "+_tmppar._pnumber+"="+_tmppar._value_decoded,0);
 if (true) break;
if (true) break;

case 47:
this.state = -1;
// The start timestamp is reused here as elapsed milliseconds and divided by 1000 for the log in
// seconds.
_readtime = (long) (DateTime.getNow()-_readtime);
_logger(parent._loc._alize("Device FAST read completed in ")+BA.NumberToString(((double) (_readtime))/(double)1000.0)+"s");
if (true) {
Common.ReturnFromResumableSub(this, true);return;};
 if (true) break;

case 48:
this.state = 20;
if ((step9 > 0 && _i <= limit9) || (step9 < 0 && _i >= limit9)) this.state = 3;
if (true) break;

case 49:
this.state = 48;
_i = ((int)(0 + _i + step9)) ;
if (true) break;

case 50:
this.state = 19;
if ((step13 > 0 && _j <= limit13) || (step13 < 0 && _j >= limit13)) this.state = 6;
if (true) break;

case 51:
this.state = 50;
_j = ((int)(0 + _j + step13)) ;
if (true) break;

case 52:
this.state = 44;
if ((step19 > 0 && _i <= limit19) || (step19 < 0 && _i >= limit19)) this.state = 22;
if (true) break;

case 53:
this.state = 52;
_i = ((int)(0 + _i + step19)) ;
if (true) break;

case 54:
this.state = 30;
if ((step21 > 0 && _m <= limit21) || (step21 < 0 && _m >= limit21)) this.state = 25;
if (true) break;

case 55:
this.state = 54;
_m = ((int)(0 + _m + step21)) ;
if (true) break;

case 57:
this.state = 47;
if ((step44 > 0 && _z <= limit44) || (step44 < 0 && _z >= limit44)) this.state = 46;
if (true) break;

case 58:
this.state = 57;
_z = ((int)(0 + _z + step44)) ;
if (true) break;
}
}
}
}
   public static class ResumableSub_Drag_Main_ReceivedFilePath extends BA.ResumableSub {
       public ResumableSub_Drag_Main_ReceivedFilePath(net.bralalix.pixsyslab.main parent,String _filepath) {
           this.parent = parent;
           this._filepath = _filepath;
       }
       net.bralalix.pixsyslab.main parent;
       String _filepath;
boolean _esito = false;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
Common.LogImpl("67143425","Filepath: "+_filepath,0);
if (true) break;

case 1:
this.state = 4;
// endsWith is case-sensitive, so a name ending in ".ATR" is rejected as well.
if (_filepath.endsWith(".atr")==Common.False) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
_logger(parent._loc._alize("Import failed (BAD FORMAT) for ")+_filepath);
B4XViewWrapper.XUI.MsgboxAsync(ba,parent._loc._alize("Only .atr files are accepted"),parent._loc._alize("Load error"));
if (true) return;
 if (true) break;

case 4:
this.state = -1;
// Waits for Backup_Load to raise complete before this sub ends.
Common.WaitFor("complete", ba, this, parent._backup_load(_filepath));
this.state = 5;
return;
case 5:
this.state = -1;
_esito = (Boolean) result[0];
;
if (true) return;
}
}
}
}
   public static class ResumableSub_Drag_BackupManager_ReceivedFilePath extends BA.ResumableSub {
       public ResumableSub_Drag_BackupManager_ReceivedFilePath(net.bralalix.pixsyslab.main parent,String _filepath) {
           this.parent = parent;
           this._filepath = _filepath;
       }
       net.bralalix.pixsyslab.main parent;
       String _filepath;
JavaObject _jf = null;
String _srcname = "";
String _srcdir = "";
JavaObject _jfsrcdir = null;
JavaObject _jfuserdata = null;
Object _sf = null;
int _result = 0;
net.bralalix.pixsyslab.main._backupentrydata _bed = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        try {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
Common.LogImpl("67208961","Filepath: "+_filepath,0);
if (true) break;

case 1:
this.state = 4;
if (_filepath.endsWith(".atr")==Common.False) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
_logger(parent._loc._alize("Import failed (BAD FORMAT) for ")+_filepath);
B4XViewWrapper.XUI.MsgboxAsync(ba,parent._loc._alize("Only .atr files are accepted"),parent._loc._alize("Load error"));
if (true) return;
 if (true) break;

case 4:
this.state = 5;
_jf = new JavaObject();
_jf.InitializeNewInstance("java.io.File",new Object[]{(Object)(_filepath)});
_srcname = BA.ObjectToString(_jf.RunMethod("getName",(Object[])(Common.Null)));
_srcdir = BA.ObjectToString(_jf.RunMethod("getParent",(Object[])(Common.Null)));
_jfsrcdir = new JavaObject();
_jfsrcdir.InitializeNewInstance("java.io.File",new Object[]{(Object)(_srcdir)});
_jfuserdata = new JavaObject();
_jfuserdata.InitializeNewInstance("java.io.File",new Object[]{(Object)(parent._statoprog._userdatafolder)});
if (true) break;

case 5:
this.state = 8;
// Canonical paths resolve ".", ".." and symbolic links. A file dropped from the backup folder
// itself is therefore refused instead of being copied onto itself.
if ((_jfsrcdir.RunMethod("getCanonicalPath",(Object[])(Common.Null))).equals(_jfuserdata.RunMethod("getCanonicalPath",(Object[])(Common.Null)))) { 
this.state = 7;
}if (true) break;

case 7:
this.state = 8;
parent._toaster._show(parent._loc._alize("File is already in the backup folder"));
if (true) return;
 if (true) break;

case 8:
this.state = 17;
if (File.Exists(parent._statoprog._userdatafolder,_srcname)) { 
this.state = 10;
}if (true) break;

case 10:
this.state = 11;
_sf = B4XViewWrapper.XUI.Msgbox2Async(ba,_srcname+Common.CRLF+parent._loc._alize("A file with this name already exists. Overwrite?"),parent._loc._alize("Import backup"),parent._loc._alize("Overwrite"),parent._loc._alize("Cancel"),"",(Image)(Common.Null));
Common.WaitFor("msgbox_result", ba, this, _sf);
this.state = 27;
return;
case 27:
this.state = 11;
_result = (Integer) result[0];
;
if (true) break;

case 11:
this.state = 16;
// Any answer other than the positive button, including closing the dialog, cancels the import and
// keeps the existing file.
if (_result!=parent._xui.DialogResponse_Positive) { 
this.state = 13;
}if (true) break;

case 13:
this.state = 16;
if (true) return;
 if (true) break;

case 16:
this.state = 17;
;
 if (true) break;

case 17:
this.state = 22;
// If the copy fails, control goes to state 21, which shows an error and ends the import.
this.catchState = 21;
this.state = 19;
if (true) break;

case 19:
this.state = 22;
this.catchState = 21;
File.Copy(_srcdir,_srcname,parent._statoprog._userdatafolder,_srcname);
if (true) break;

case 21:
this.state = 22;
this.catchState = 0;
parent._toaster._show(parent._loc._alize("Error importing file")+": "+_srcname);
if (true) return;
 if (true) break;

case 22:
this.state = 23;
this.catchState = 0;
_bed = _backup_buildentrydata(_srcname,parent._statoprog._userdatafolder);
if (true) break;

case 23:
this.state = 26;
// If the entry data comes back uninitialized, the copied file stays in the folder but is not added
// to the map.
if (_bed.IsInitialized) { 
this.state = 25;
}if (true) break;

case 25:
this.state = 26;
parent._backupmap.Put((Object)(_srcname),(Object)(_bed));
 if (true) break;

case 26:
this.state = -1;
_menubarmain_backuploadpopulate();
// The highlight name is set only while the manager opens and is cleared afterwards, so later
// openings highlight nothing.
parent._backupmanager_highlightfile = _srcname;
_backupmanager_open();
parent._backupmanager_highlightfile = "";
parent._toaster._show(parent._loc._alize("Backup imported")+": "+_srcname);
if (true) break;
}
        } catch (Exception e) {
            if (this.catchState == 0)
                throw e;
            this.state = this.catchState;
            ba.setLastException(e);
        }
}
}
}
}
