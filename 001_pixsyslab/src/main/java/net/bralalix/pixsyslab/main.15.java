/*
 * Holds the shared static state of a JavaFX B4J application (form, serial connection, byte
 * converter, device selector, connected device and configuration list) and four resumable subs
 * that run on it. Each sub is a state machine: `resume` loops over `state`, and a `WaitFor` or
 * `Sleep` stores the next state and returns until the runtime calls `resume` again with `result`.
 * Field_ChainReadAll polls the connected device's registers in chains and decodes every parameter
 * from the gathered bytes. Drag_ReceivedFilePath runs Device_Load, then the device's ATR backup
 * import, then the parameter list refresh, in that order. Denied shakes a view sideways.
 */
package net.bralalix.pixsyslab;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.agraham.byteconverter.ByteConverter;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.LabelWrapper;

import javafx.application.Application;

public class main extends Application {

	/**
	 * Runtime context for the process; subs pass it to `WaitFor`, `Sleep` and message boxes so
	 * that resumption happens on this application's event loop.
	 */
	public static BA ba = new FxBA("net.bralalix.pixsyslab", "net.bralalix.pixsyslab.main", null);

	public static Form _mainform;
	public static B4XViewWrapper.XUI _xui;
	public static serialconnection _sc;
	public static ByteConverter _bc;
	public static b4xcombobox _spndeviceselection;
	/**
	 * Device model used by the read and load subs; Device_Load and Drag_ReceivedFilePath read
	 * fields from it right after `_parse` succeeds.
	 */
	public static device _connecteddevice;
	/**
	 * Configuration names searched in order by Device_Load; the position of a match is also used
	 * as the combo box index.
	 */
	public static List _configurationlisten;
	public static boolean _ignoreuievents;
	public static LabelWrapper _lbldeviceselectioncover;
	public static statoprog _statoprog;

	/**
	 * Reads every register word used by the connected device's parameters and returns true, or
	 * false if any chain reply was rejected.
	 */
	public static class ResumableSub_Field_ChainReadAll extends BA.ResumableSub {
		main parent;
		int _maxchain = 0;
		long _readtime = 0L;
		byte[] _dummy = null;
		boolean[] _readmap = null;
		int _readmapmax = 0;
		int _readmapmin = 0;
		List _currentchain = null;
		int _i = 0;
		parameter _tmppar = null;
		int _tmppar_wsize = 0;
		int _tmppar_offset = 0;
		int _j = 0;
		boolean _mustread = false;
		int _m = 0;
		byte[] _bdata = null;
		int _dest_off = 0;
		int _z = 0;
		byte[] _tmppar_valuebytes = null;
		boolean _chainfailed = false;
		int step9;
		int limit9;
		int step13;
		int limit13;
		int step19;
		int limit19;
		int step21;
		int limit21;
		int step40;
		int limit40;

		public ResumableSub_Field_ChainReadAll(main parent) {
			this.parent = parent;
		}

		/**
		 * Three phases run in sequence: mark the words of each parameter, read the marked span in
		 * blocks of `_maxchain` words, then decode each parameter. States 44 to 54 hold the loop
		 * tests and increments that the phases jump to.
		 */
		@Override
		public void resume(BA ba, Object[] result) throws Exception {

			while (true) {
				switch (state) {
					case -1:
						Common.ReturnFromResumableSub(this, null);
						return;
					case 0:
						this.state = 1;
						// Block size for each serial read; it is also the step of the chain loop,
						// so it must be at least 1.
						_maxchain = main._connecteddevice._modbus_max_consecutive_read;
						_readtime = DateTime.getNow();
						// image of the device register space, filled chain by chain
						_dummy = new byte[99999];
						// One flag per register word, so parameter offsets plus sizes must stay
						// below 99999.
						_readmap = new boolean[99999];
						// Starting from -1 and 99999 means the first marked word sets both bounds;
						// with no parameters the chain loop below starts at 99999 and no read is
						// sent.
						_readmapmax = -1;
						_readmapmin = 99999;
						_currentchain = new List();
						_currentchain.Initialize();
						continue;

					// mark every register word used by a parameter
					case 1:
						this.state = 20;
						step9 = 1;
						limit9 = main._connecteddevice._parametri.getSize() - 1;
						_i = 0;
						this.state = 44;
						continue;
					case 3:
						this.state = 4;
						_tmppar = (parameter) main._connecteddevice._parametri.Get(_i);
						_tmppar_wsize = _tmppar._getparwordssize();
						_tmppar_offset = main._connecteddevice._getparoffset(_tmppar._pnumber);
						continue;
					case 4:
						this.state = 19;
						step13 = 1;
						// Inclusive upper bound: a parameter at offset 12 with 2 words marks words
						// 12 and 13.
						limit13 = _tmppar_offset + _tmppar_wsize - 1;
						_j = _tmppar_offset;
						this.state = 46;
						continue;
					case 6:
						this.state = 7;
						_readmap[_j] = true;
						continue;
					case 7:
						this.state = 12;
						if (_j > _readmapmax) {
							this.state = 9;
						}
						continue;
					case 9:
						this.state = 12;
						_readmapmax = _j;
						continue;
					case 12:
						this.state = 13;
						continue;
					case 13:
						this.state = 18;
						if (_j < _readmapmin) {
							this.state = 15;
						}
						continue;
					case 15:
						this.state = 18;
						_readmapmin = _j;
						continue;
					case 18:
						this.state = 47;
						continue;
					case 19:
						this.state = 45;
						continue;

					// read the marked range in chains of maxchain words
					case 20:
						this.state = 40;
						step19 = _maxchain;
						// Chain starts run from the lowest marked word to one block past the
						// highest. With maxchain 10, min 5 and max 27, `_i` takes 5, 15, 25 and
						// 35; the 35 chain is read only if a word from 35 to 45 is marked.
						limit19 = _readmapmax + _maxchain;
						_i = _readmapmin;
						this.state = 48;
						continue;
					case 22:
						this.state = 23;
						_mustread = false;
						continue;
					case 23:
						this.state = 30;
						step21 = 1;
						// The test covers words `_i` through `_i + _maxchain` inclusive, and it
						// stops at the first marked word, which it finds through state 28.
						limit21 = _i + _maxchain;
						_m = _i;
						this.state = 50;
						continue;
					case 25:
						this.state = 26;
						continue;
					case 26:
						this.state = 29;
						if (_readmap[_m]) {
							this.state = 28;
						}
						continue;
					case 28:
						this.state = 29;
						_mustread = true;
						this.state = 30;
						continue;
					case 29:
						this.state = 51;
						continue;
					case 30:
						this.state = 39;
						if (_mustread) {
							this.state = 32;
						}
						continue;
					case 32:
						this.state = 33;
						Common.LogImpl("13080230", "CHAIN " + BA.NumberToString(_maxchain) + " from " + BA.NumberToString(_i), 0);
						// The request goes out before the wait, and the sub resumes when a
						// `connection_newdata` event arrives; `result[0]` holds the raw reply
						// bytes.
						main._sc._read(_i, _maxchain);
						Common.WaitFor("connection_newdata", ba, this, null);
						this.state = 52;
						return;
					case 52:
						this.state = 33;
						_bdata = (byte[]) result[0];
						continue;
					case 33:
						this.state = 38;
						// A reply of 5 bytes or fewer has no data after the header and CRC and is
						// treated as a reception error. That chain's words are then unmarked, and
						// the loop goes on to the next chain.
						if (_bdata[1] != 131 && _bdata.length > 5) {
							this.state = 35;
						} else {
							this.state = 37;
						}
						continue;
					case 35:
						this.state = 38;
						// Word `_i` starts at byte `2 * _i` in `_dummy`. This keeps register words
						// and image bytes aligned, so decoding can find any word by doubling its
						// number.
						_dest_off = _i * 2;
						Common.LogImpl("13080240", "copio in " + BA.NumberToString(_dest_off), 0);
						// skip the 3 header bytes and the trailing CRC
						main._bc.ArrayCopy(_bdata, 3, _dummy, _dest_off, _bdata.length - 5);
						continue;
					case 37:
						this.state = 38;
						// logged in magenta
						Common.LogImpl("13080244", "ERRORE DI RICEZIONE NELLA CATENA DI LETTURA", -65281);
						// Unmarking the chain's words makes the decode phase skip every parameter
						// touching them, so those parameters keep their earlier values.
						java.util.Arrays.fill(_readmap, _i, _i + _maxchain, false);
						// The flag stays set for the rest of the run and becomes the false return
						// value.
						_chainfailed = true;
						continue;
					case 38:
						this.state = 39;
						continue;
					case 39:
						this.state = 49;
						continue;

					// decode each parameter from the collected bytes
					case 40:
						this.state = 43;
						step40 = 1;
						limit40 = main._connecteddevice._parametri.getSize() - 1;
						_z = 0;
						this.state = 53;
						continue;
					case 42:
						this.state = 54;
						_tmppar = (parameter) main._connecteddevice._parametri.Get(_z);
						_tmppar_wsize = _tmppar._getparwordssize();
						_tmppar_offset = main._connecteddevice._getparoffset(_tmppar._pnumber);
						_tmppar_valuebytes = new byte[_tmppar_wsize * 2];
						// a parameter with a word in a failed chain is left as it is
						boolean _wordsread = true;
						// Checks each word of the parameter; one unmarked word is enough to skip
						// it.
						for (int _k = _tmppar_offset; _k < _tmppar_offset + _tmppar_wsize; _k++) _wordsread = _wordsread && _readmap[_k];
						if (!_wordsread) continue;
						// Reset comes before the new bytes are stored, so the parameter gets a
						// fresh value taken from the device image.
						_tmppar._resetchanges();
						// Takes `2 * wsize` bytes from byte `2 * offset`, the same layout the
						// chain copy wrote.
						main._bc.ArrayCopy(_dummy, _tmppar_offset * 2, _tmppar_valuebytes, 0, _tmppar_wsize * 2);
						_tmppar._savebytevalue(_tmppar_valuebytes);
						Common.LogImpl("13080259", "received " + _tmppar._pnumber + "=" + _tmppar._value_decoded, 0);
						continue;
					case 43:
						this.state = -1;
						// Elapsed milliseconds; 2350 is logged as 2.35s after division by 1000.0.
						_readtime = DateTime.getNow() - _readtime;
						main._logger("Device FAST read completed in " + BA.NumberToString(_readtime / 1000.0) + "s");
						// Returns false when a chain failed.
						Common.ReturnFromResumableSub(this, !_chainfailed);
						return;

					case 44:
						this.state = 20;
						// B4X for-loop test: with step 1 it runs while `_i` is at most the last
						// parameter index, and with an empty list it falls straight through to
						// state 20.
						if ((step9 > 0 && _i <= limit9) || (step9 < 0 && _i >= limit9)) this.state = 3;
						continue;
					case 45:
						this.state = 44;
						_i = 0 + _i + step9;
						continue;
					case 46:
						this.state = 19;
						if ((step13 > 0 && _j <= limit13) || (step13 < 0 && _j >= limit13)) this.state = 6;
						continue;
					case 47:
						this.state = 46;
						_j = 0 + _j + step13;
						continue;
					case 48:
						this.state = 40;
						if ((step19 > 0 && _i <= limit19) || (step19 < 0 && _i >= limit19)) this.state = 22;
						continue;
					case 49:
						this.state = 48;
						_i = 0 + _i + step19;
						continue;
					case 50:
						this.state = 30;
						if ((step21 > 0 && _m <= limit21) || (step21 < 0 && _m >= limit21)) this.state = 25;
						continue;
					case 51:
						this.state = 50;
						_m = 0 + _m + step21;
						continue;
					case 53:
						this.state = 43;
						if ((step40 > 0 && _z <= limit40) || (step40 < 0 && _z >= limit40)) this.state = 42;
						continue;
					case 54:
						this.state = 53;
						_z = 0 + _z + step40;
						continue;
					default:
						continue;
				}
			}
		}
	}

	/**
	 * Handles a dropped file path. Only a name ending in ".atr" is accepted, and the check is
	 * case-sensitive, so "DEV.ATR" is rejected. The sub loads the matching device, imports the
	 * backup and refreshes the UI values.
	 */
	public static class ResumableSub_Drag_ReceivedFilePath extends BA.ResumableSub {
		public ResumableSub_Drag_ReceivedFilePath(main parent, String _filepath) {
			this.parent = parent;
			this._filepath = _filepath;
		}
		main parent;
		String _filepath;
		int _indx = 0;
		String _fpath = "";
		String _fname = "";
		String _atrname = "";
		boolean _esito = false;

		@Override
		public void resume(BA ba, Object[] result) throws Exception {

			while (true) {
				switch (state) {
					case -1:
						return;
					case 0:
						this.state = 1;
						Common.LogImpl("1720897", _filepath, 0);
						continue;
					case 1:
						this.state = 4;
						// Rejection returns before the progress dialog is shown, so there is
						// nothing to hide on this path.
						if (!_filepath.endsWith(".atr")) {
							this.state = 3;
						}
						continue;
					case 3:
						this.state = 4;
						main._logger("Import failed (BAD FORMAT) for " + _filepath);
						main._xui.MsgboxAsync(ba, "Only .atr files are accepted", "Load error");
						return;
					case 4:
						this.state = 5;
						main._progressdialogshow("Loading configuration...");
						// split the dropped path into folder and file name
						_indx = Math.max(_filepath.lastIndexOf("\\"), _filepath.lastIndexOf("/"));
						// The last separator of either kind splits the path: "C:\cfg\dev.atr"
						// gives 6, so the folder is "C:\cfg" and the file is "dev.atr".
						_fpath = _filepath.substring(0, _indx);
						_fname = _filepath.substring(_indx + 1);
						_atrname = main._backup_getatrnamefromfile(_fpath, _fname);
						continue;
					case 5:
						this.state = 8;
						// An empty ATR name means no device could be derived from the file, so the
						// sub aborts before any device load.
						if (_atrname.equals("")) {
							this.state = 7;
						}
						continue;
					case 7:
						this.state = 8;
						main._logger("Error loading device, procedure aborted");
						main._xui.MsgboxAsync(ba, "Error loading device, procedure aborted", "Backup load error");
						main._findloadimage("");
						main._progressdialoghide();
						return;
					case 8:
						this.state = 9;
						// Device_Load must finish and report true before the backup is imported
						// into `_connecteddevice`.
						Common.WaitFor("complete", ba, this, main._device_load(_atrname));
						this.state = 13;
						return;
					case 13:
						this.state = 9;
						_esito = (Boolean) result[0];
						continue;
					case 9:
						this.state = 12;
						if (!_esito) {
							this.state = 11;
						}
						continue;
					case 11:
						this.state = 12;
						main._logger("Error loading device, procedure aborted");
						main._xui.MsgboxAsync(ba, "Error loading device, procedure aborted", "Backup load error");
						main._findloadimage("");
						main._progressdialoghide();
						return;
					case 12:
						this.state = -1;
						Common.LogImpl("1720937", "Load device complete!", 0);
						Common.LogImpl("1720939", "Reading ATR....", 0);
						// The import reads the file through the device just loaded, using the
						// split name and folder.
						Common.WaitFor("complete", ba, this, main._connecteddevice._atr_importbackup(_fname, _fpath));
						this.state = 14;
						return;
					case 14:
						this.state = -1;
						_esito = (Boolean) result[0];
						if (!_esito) {
							main._logger("Error importing backup, procedure aborted");
							main._xui.MsgboxAsync(ba, "Error importing backup, procedure aborted", "Backup load error");
							main._progressdialoghide();
							return;
						}
						Common.LogImpl("1720942", "Read ATR complete!", 0);
						Common.LogImpl("1720945", "Setting values....", 0);
						// The flag is raised before the value refresh and cleared only after it,
						// so it stays set across the sleeps between them.
						statoprog._ignoreuievents = true;
						// A 1 ms sleep yields to the event loop so pending UI work runs before the
						// list refresh starts.
						Common.Sleep(ba, this, 1);
						this.state = 15;
						return;
					case 15:
						this.state = -1;
						Common.WaitFor("complete", ba, this, main._parlist_updatevalues());
						this.state = 16;
						return;
					case 16:
						this.state = -1;
						_esito = (Boolean) result[0];
						Common.Sleep(ba, this, 1);
						this.state = 17;
						return;
					case 17:
						this.state = -1;
						Common.LogImpl("1720951", "Setting values complete!", 0);
						// The data-loaded flag is set only after every step has succeeded; each
						// failure path returns before this point.
						statoprog._ignoreuievents = false;
						statoprog._data_loaded = true;
						main._mainform.setTitle(_fname);
						main._syncui();
						Common.Sleep(ba, this, 1);
						this.state = 18;
						return;
					case 18:
						this.state = -1;
						main._progressdialoghide();
						continue;
					default:
						continue;
				}
			}
		}
	}

	/**
	 * Finds the configuration whose name contains the lower-cased ATR name, parses it into the
	 * connected device and updates the title, the selector label and the menus. It returns true on
	 * success and false when no configuration matches or parsing fails.
	 */
	public static class ResumableSub_Device_Load extends BA.ResumableSub {
		public ResumableSub_Device_Load(main parent, String _atrname) {
			this.parent = parent;
			this._atrname = _atrname;
		}
		main parent;
		String _atrname;
		String _xmlconfname = "";
		String _atrname_fixed = "";
		int _i = 0;
		String _listname = "";
		int step5;
		int limit5;

		@Override
		public void resume(BA ba, Object[] result) throws Exception {

			while (true) {
				switch (state) {
					case -1:
						Common.ReturnFromResumableSub(this, null);
						return;
					case 0:
						this.state = 1;
						_xmlconfname = "";
						// Only the ATR name is lower-cased, so a list entry must contain it in
						// lower case to match: "PX20" matches "abc_px20" but not "abc_PX20".
						_atrname_fixed = _atrname.toLowerCase();
						_i = 0;
						continue;
					case 1:
						this.state = 12;
						if (_xmlconfname.equals("")) {
							this.state = 3;
						}
						continue;
					case 3:
						this.state = 4;
						continue;
					// look for the first configuration whose name contains the ATR name
					case 4:
						this.state = 11;
						step5 = 1;
						limit5 = main._configurationlisten.getSize() - 1;
						_i = 0;
						this.state = 32;
						continue;
					case 6:
						this.state = 7;
						_listname = BA.ObjectToString(main._configurationlisten.Get(_i));
						continue;
					case 7:
						this.state = 10;
						// State 9 leaves the loop without passing through the increment in state
						// 33, so `_i` keeps the index of the first match.
						if (_listname.contains(_atrname_fixed)) {
							this.state = 9;
						}
						continue;
					case 9:
						this.state = 10;
						_xmlconfname = _listname;
						this.state = 11;
						continue;
					case 10:
						this.state = 33;
						continue;
					case 11:
						this.state = 12;
						continue;
					case 12:
						this.state = 15;
						if (_xmlconfname.equals("")) {
							this.state = 14;
						}
						continue;
					case 14:
						this.state = 15;
						main._logger("Device autoselect failed, no valid configuration found");
						Common.ReturnFromResumableSub(this, false);
						return;
					case 15:
						this.state = 16;
						Common.Sleep(ba, this, 10);
						this.state = 34;
						return;
					case 34:
						this.state = 16;
						// The saved index selects the matched entry in the combo box; the 10 ms
						// sleeps on each side let the selection settle around the change.
						main._spndeviceselection._setselectedindex(_i);
						Common.Sleep(ba, this, 10);
						this.state = 35;
						return;
					case 35:
						this.state = 16;
						continue;
					case 16:
						this.state = 19;
						// A false result from `_parse` aborts the load and shows a message box.
						if (!main._parse(_xmlconfname)) {
							this.state = 18;
						}
						continue;
					case 18:
						this.state = 19;
						main._xui.MsgboxAsync(ba, "Missing device XML file", "Loading failed");
						main._logger("Device autoselect failed");
						Common.ReturnFromResumableSub(this, false);
						return;
					case 19:
						this.state = 20;
						// Defaults are loaded into the device before the title and label read its
						// name.
						main._connecteddevice._atr_loaddefaultsintomemory();
						main._mainform.setTitle(main._connecteddevice._txtname);
						main._lbldeviceselectioncover.setText(main._connecteddevice._txtname);
						continue;
					case 20:
						this.state = 25;
						// remote connection: also show the remote device name
						if (statoprog._connection_type == 2) {
							this.state = 22;
						} else {
							this.state = 24;
						}
						continue;
					case 22:
						this.state = 25;
						main._lbldeviceselectioncover.setText(main._connecteddevice._txtname + "\n" + statoprog._remote_device_current.Name);
						continue;
					case 24:
						this.state = 25;
						main._lbldeviceselectioncover.setText(main._connecteddevice._txtname);
						continue;
					case 25:
						this.state = 26;
						statoprog._device_loaded = true;
						Common.Sleep(ba, this, 0);
						this.state = 36;
						return;
					case 36:
						this.state = 26;
						Common.LogImpl("11703997", "Populating menus...", 0);
						main._menubarmain_backuploadpopulate();
						main._findloadimage(main._connecteddevice._atrname);
						main._menubarmain_toggleconnectedvoices();
						continue;
					case 26:
						this.state = 31;
						// Device IDs 650 and 651 get the CNV520 tables; any other device closes
						// them, so the tables never carry over from a previous device.
						if (main._connecteddevice._main_id == 650 || main._connecteddevice._main_id == 651) {
							this.state = 28;
						} else {
							this.state = 30;
						}
						continue;
					case 28:
						this.state = 31;
						main._remotedevice_cnv520_tables_initialize();
						continue;
					case 30:
						this.state = 31;
						main._remotedevice_cnv520_tables_close();
						continue;
					case 31:
						this.state = -1;
						Common.Sleep(ba, this, 0);
						this.state = 37;
						return;
					case 37:
						this.state = -1;
						// True is reached only after every earlier step has passed; callers such
						// as Drag_ReceivedFilePath read it from `result[0]`.
						Common.ReturnFromResumableSub(this, true);
						return;
					case 32:
						this.state = 11;
						if ((step5 > 0 && _i <= limit5) || (step5 < 0 && _i >= limit5)) this.state = 6;
						continue;
					case 33:
						this.state = 32;
						_i = 0 + _i + step5;
						continue;
					default:
						continue;
				}
			}
		}
	}

	/**
	 * Shakes a view as a denial cue. It moves the view to left−offset, left+offset, left−offset
	 * and left+offset, then back to its original left edge.
	 */
	public static class ResumableSub_Denied extends BA.ResumableSub {
		public ResumableSub_Denied(main parent, B4XViewWrapper _tomove) {
			this.parent = parent;
			this._tomove = _tomove;
		}
		main parent;
		B4XViewWrapper _tomove;
		int _movetime = 0;
		int _moveoffset = 0;
		int _left = 0;

		@Override
		public void resume(BA ba, Object[] result) throws Exception {

			while (true) {
				switch (state) {
					case -1:
						return;
					case 0:
						// shake the view left and right
						this.state = -1;
						_movetime = 15;
						// A 20 dip offset scaled to the current display density.
						_moveoffset = Common.DipToCurrent(20);
						_left = (int) (_tomove.getLeft());
						// Each 15 ms animation is followed by a 16 ms sleep, so a move finishes
						// before the next one starts.
						_tomove.SetLayoutAnimated(_movetime, _left - _moveoffset, _tomove.getTop(), _tomove.getWidth(), _tomove.getHeight());
						Common.Sleep(ba, this, _movetime + 1);
						this.state = 1;
						return;
					case 1:
						this.state = -1;
						_tomove.SetLayoutAnimated(_movetime, _left + _moveoffset, _tomove.getTop(), _tomove.getWidth(), _tomove.getHeight());
						Common.Sleep(ba, this, _movetime + 1);
						this.state = 2;
						return;
					case 2:
						this.state = -1;
						_tomove.SetLayoutAnimated(_movetime, _left - _moveoffset, _tomove.getTop(), _tomove.getWidth(), _tomove.getHeight());
						Common.Sleep(ba, this, _movetime + 1);
						this.state = 3;
						return;
					case 3:
						this.state = -1;
						_tomove.SetLayoutAnimated(_movetime, _left + _moveoffset, _tomove.getTop(), _tomove.getWidth(), _tomove.getHeight());
						Common.Sleep(ba, this, _movetime + 10);
						this.state = 4;
						return;
					case 4:
						this.state = -1;
						// Restores the left edge saved in state 0; top, width and height are
						// re-read at each step and stay unchanged.
						_tomove.SetLayoutAnimated(_movetime, _left, _tomove.getTop(), _tomove.getWidth(), _tomove.getHeight());
						continue;
					default:
						continue;
				}
			}
		}
	}
}
