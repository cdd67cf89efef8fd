package net.bralalix.pixsyslab;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.objects.FxBA;

import javafx.application.Application;

public class main extends Application {
	public static BA ba = new FxBA("net.bralalix.pixsyslab", "net.bralalix.pixsyslab.main", null);

	/**
	 * IsInitialized stays false until Initialize is called. AutoSelectDevice relies on this to
	 * report "no match".
	 */
	public static class _mbdescriptor {
		public boolean IsInitialized;
		public String name;
		public int id;
		public int subid;
		public int subid_offset;
		public int id_offset;
		public String image;
		public Map product_page;
		public Map product_description;
		public Map product_manual;
		public void Initialize() {
			IsInitialized = true;
			name = "";
			id = 0;
			subid = 0;
			subid_offset = 0;
			id_offset = 0;
			image = "";
			product_page = new Map();
			product_description = new Map();
			product_manual = new Map();
		}
		@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
	public static class _backupentrydata {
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
	public static serialconnection _sc = null;
	public static String _defaultsfilepath;
	public static List _mbdescriptors = null;
	public static Map _backupmap = null;
	public static Map _defaultsmap = null;
	public static statoprog _statoprog = null;
	public static loc _loc = null;

	/**
	 * Resumable sub that reads device ID registers over the serial connection and returns a copy
	 * of the first matching descriptor; it waits on the "DoneOrTimeout" event for each read.
	 */
	public static class ResumableSub_AutoSelectDevice extends BA.ResumableSub {
		public ResumableSub_AutoSelectDevice(net.bralalix.pixsyslab.main parent) {
			this.parent = parent;
		}
		net.bralalix.pixsyslab.main parent;
		Map _offset_id_map;
		int _i;
		_mbdescriptor _mbd;
		String _id_off;
		short _red_id;
		_mbdescriptor _retmbd;
		short _red_subid;
		_mbdescriptor _nullmbd;
        int step3;
        int limit3;
        BA.IterableList group9;
        int index9;
        int groupLen9;
        int step14;
        int limit14;

		@Override
		public void resume(BA ba, Object[] result) throws Exception{

while (true) {
switch (state) {

case -1:
Common.ReturnFromResumableSub(this, null);
return;

case 0:
this.state = 1;
// collect the distinct register offsets that hold a device ID
_offset_id_map = new Map();
_offset_id_map.Initialize();
if (true) break;

case 1:
this.state = 8;
this.step3 = 1;
// The limit is size-1, so an empty descriptor list skips this loop, no register is read, and the
// uninitialized descriptor is returned.
this.limit3 = (int) (_mbdescriptors.getSize()-1);
_i = (int) (0) ;
this.state = 30;
if (true) break;

case 30:
this.state = 8;
if ((step3 > 0 && _i <= limit3) || (step3 < 0 && _i >= limit3)) this.state = 3;
if (true) break;

case 31:
this.state = 30;
_i = 0 + _i + step3 ;
if (true) break;

case 3:
this.state = 4;
_mbd = (_mbdescriptor) (_mbdescriptors.Get(_i));
if (true) break;

case 4:
this.state = 7;
// The map serves as a set; only the keys matter and the empty-string value is never read.
if (_offset_id_map.ContainsKey((Object)(_mbd.id_offset))==false) { 
this.state = 6;
} if (true) break;

case 6:
this.state = 7;
_offset_id_map.Put((Object)(_mbd.id_offset),(Object)(""));
 if (true) break;

case 7:
this.state = 31;
if (true) break;

case 8:
this.state = 29;
// Each distinct offset is read once, however many descriptors share it.
this.group9 = _offset_id_map.Keys();
this.index9 = 0;
this.groupLen9 = group9.getSize();
this.state = 32;
if (true) break;

case 32:
this.state = 29;
if (index9 < groupLen9) {
this.state = 10;
_id_off = BA.ObjectToString(group9.Get(index9));}
if (true) break;

case 33:
this.state = 32;
index9++;
if (true) break;

case 10:
this.state = 11;
Common.LogImpl("61835022","[AUTOSELECT DEVICE] checking ID @" + _id_off,0);
// The key comes back as a string, so it is parsed and truncated to an int register offset.
_sc._readshort((int)(Double.parseDouble(_id_off)),"DoneOrTimeout");
Common.WaitFor("doneortimeout", ba, this, null);
this.state = 34;
return;
case 34:
this.state = 11;
// The "DoneOrTimeout" event must pass a Short as its first argument, or this cast throws.
_red_id = (Short) result[0];
_logger("ID: "+BA.NumberToString(_red_id));
if (true) break;

case 11:
this.state = 28;
this.step14 = 1;
this.limit14 = (int) (_mbdescriptors.getSize()-1);
_i = (int) (0) ;
this.state = 35;
if (true) break;

case 35:
this.state = 28;
if ((step14 > 0 && _i <= limit14) || (step14 < 0 && _i >= limit14)) this.state = 13;
if (true) break;

case 36:
this.state = 35;
_i = 0 + _i + step14 ;
if (true) break;

case 13:
this.state = 14;
_mbd = (_mbdescriptor) (_mbdescriptors.Get(_i));
if (true) break;

case 14:
this.state = 27;
// Every descriptor is compared with the value read at this offset, in list order, and the first
// full match wins.
if (_mbd.id==_red_id) { 
this.state = 16;
}
if (true) break;

case 16:
this.state = 17;

case 17:
this.state = 26;
// a subid of -1 means the device has no sub ID to read
if (_mbd.subid==-1) { 
this.state = 19;
} else {
this.state = 21;
}
if (true) break;

case 19:
this.state = 26;
// A new descriptor is returned, so the list entry is never handed out. Its product maps are the
// empty ones from Initialize, not the source's maps.
_retmbd = new _mbdescriptor();
_retmbd.Initialize();
_retmbd.id = _mbd.id;
_retmbd.id_offset = _mbd.id_offset;
_retmbd.name = _mbd.name;
_retmbd.subid = (int) (0);
_retmbd.subid_offset = _mbd.subid_offset;
_retmbd.image = _mbd.image;
Common.ReturnFromResumableSub(this, _retmbd);
return;

case 21:
this.state = 22;
_sc._readshort(_mbd.subid_offset,"DoneOrTimeout");
Common.WaitFor("doneortimeout", ba, this, null);
this.state = 37;
return;
case 37:
this.state = 22;
_red_subid = (Short) result[0];
_logger("SubID: "+BA.NumberToString(_red_subid));
if (true) break;

case 22:
this.state = 25;
// On a sub ID mismatch the scan continues with the remaining descriptors that share this ID.
if (_red_subid==_mbd.subid) { 
this.state = 24;
}
if (true) break;

case 24:
this.state = 25;
_retmbd = new _mbdescriptor();
_retmbd.Initialize();
_retmbd.id = _mbd.id;
_retmbd.id_offset = _mbd.id_offset;
_retmbd.name = _mbd.name;
_retmbd.subid = _mbd.subid;
_retmbd.subid_offset = _mbd.subid_offset;
_retmbd.image = _mbd.image;
Common.ReturnFromResumableSub(this, _retmbd);
return;

case 25:
this.state = 26;

case 26:
this.state = 27;

case 27:
this.state = 36;
if (true) break;

case 28:
this.state = 33;
if (true) break;

case 29:
this.state = -1;
// an uninitialized descriptor signals that no device matched
_nullmbd = new _mbdescriptor();
Common.ReturnFromResumableSub(this, _nullmbd);
return;

default:
if (true) break;
            }
            }
        }
    }
    /**
     * Rebuilds the backup index from the user data folder and the defaults index from the defaults
     * folder, then returns true.
     */
    public static class ResumableSub_Backup_IndexAll extends BA.ResumableSub {
        public ResumableSub_Backup_IndexAll(net.bralalix.pixsyslab.main parent) {
            this.parent = parent;
        }
        net.bralalix.pixsyslab.main parent;
        boolean _success;
        List _files;
        int _i;
        String _fname;
        _backupentrydata _bed;
        List _templist;
        String _firstrow;
        double _cutindex;
        String _atrname;
        int step6;
        int limit6;
        int step14;
        int limit14;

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
this.state = 6;
// Clear below needs an initialized map, so an uninitialized one is set up first.
if (_backupmap.IsInitialized()==Common.False) { 
this.state = 3;
}
if (true) break;

case 3:
this.state = 6;
_backupmap.Initialize();
if (true) break;

case 6:
this.state = 7;

case 7:
this.state = 12;
if (_defaultsmap.IsInitialized()==Common.False) { 
this.state = 9;
}
if (true) break;

case 9:
this.state = 12;
_defaultsmap.Initialize();
if (true) break;

case 12:
this.state = 13;
// avoid duplicates
_backupmap.Clear();
_defaultsmap.Clear();
Common.WaitFor("complete", ba, this, File.ListFilesAsync(ba,_statoprog._userdatafolder));
this.state = 39;
return;
case 39:
this.state = 13;
_success = (Boolean) result[0];
_files = (List) result[1];
if (true) break;

case 13:
this.state = 26;
this.step6 = 1;
this.limit6 = (int) (_files.getSize()-1);
_i = (int) (0) ;
this.state = 40;
if (true) break;

case 40:
this.state = 26;
if ((step6 > 0 && _i <= limit6) || (step6 < 0 && _i >= limit6)) this.state = 15;
if (true) break;

case 41:
this.state = 40;
_i = ((int)(0 + _i + step6)) ;
if (true) break;

case 15:
this.state = 16;
_fname = BA.ObjectToString(_files.Get((int) (_i)));
if (true) break;

case 16:
this.state = 25;
if (_fname.endsWith(".atr")) { 
this.state = 18;
}if (true) break;

case 18:
this.state = 19;
// Entries that come back uninitialized are left out of the index.
_bed = _backup_buildentrydata(_fname,_statoprog._userdatafolder);
if (true) break;

case 19:
this.state = 24;
if (_bed.IsInitialized) { 
this.state = 21;
}if (true) break;

case 21:
this.state = 24;
_backupmap.Put((Object)(_fname),(Object)(_bed));
 if (true) break;

case 24:
this.state = 25;
if (true) break;

case 25:
this.state = 41;
if (true) break;

case 26:
this.state = 27;
Common.WaitFor("complete", ba, this, File.ListFilesAsync(ba,_defaultsfilepath));
this.state = 42;
return;
case 42:
this.state = 27;
_success = (Boolean) result[0];
_files = (List) result[1];
if (true) break;

case 27:
this.state = 38;
this.step14 = 1;
this.limit14 = (int) (_files.getSize()-1);
_i = (int) (0) ;
this.state = 43;
if (true) break;

case 43:
this.state = 38;
if ((step14 > 0 && _i <= limit14) || (step14 < 0 && _i >= limit14)) this.state = 29;
if (true) break;

case 44:
this.state = 43;
_i = ((int)(0 + _i + step14)) ;
if (true) break;

case 29:
this.state = 30;
_fname = BA.ObjectToString(_files.Get((int) (_i)));
if (true) break;

case 30:
this.state = 37;
// Only files named "defaults_*.atr" count as defaults configurations.
if (_fname.startsWith("defaults_") && _fname.endsWith(".atr")) { 
this.state = 32;
}if (true) break;

case 32:
this.state = 33;
_templist = new List();
_templist = File.ReadList(_defaultsfilepath,BA.ObjectToString(_files.Get(_i)));
// The first row alone decides whether the file names a device.
_firstrow = BA.ObjectToString(_templist.Get((int) (0)));
if (true) break;

case 33:
this.state = 36;
if (_firstrow.contains("Device") || _firstrow.contains("device")) { 
this.state = 35;
}if (true) break;

case 35:
this.state = 36;
// The name starts at the last tab or '=', whichever is later. For example, "Device\tX200" gives
// index 6, substring "\tX200", trimmed to "X200".
_cutindex = Common.Max(_firstrow.lastIndexOf("\t"),_firstrow.lastIndexOf("="));
_atrname = _firstrow.substring((int) (_cutindex)).trim();
_defaultsmap.Put((Object)(_fname),(Object)(_atrname));
 if (true) break;

case 36:
this.state = 37;
if (true) break;

case 37:
this.state = 44;
if (true) break;

case 38:
this.state = -1;
// The count covers the backup map only, not the defaults map.
_logger(loc._alize("[STARTUP] Total .atr configurations found")+": "+BA.NumberToString(_backupmap.getSize()));
// Reached only after both folders have been scanned.
Common.ReturnFromResumableSub(this, true);
return;

default:
if (true) break;
            }
            }
        }
    }
}
