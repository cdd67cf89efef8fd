/*
 * Encrypts configuration XML files from a source folder into a target folder, and decrypts a
 * single file back to text. Both directions use B4XEncryption with the shared static password
 * _pwd. _process_globals must run before either one, because the static initializer leaves _pwd
 * and the folder paths empty. _encrypteverything starts a resumable state machine that first lists
 * the target folder and tries to delete each file in it, then lists the source folder and passes
 * each matching name to _encryptfile. Both file helpers catch their own errors, log them and
 * report failure through their return value instead of throwing.
 */
package net.bralalix.pixsyslab;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4x.object.B4XEncryption;

import b4j.example.cssutils;
import b4j.example.dateutils;

public class crypt {
	public static crypt mostCurrent = new crypt();
	/**
	 * The module's event and exception context; the helpers record caught exceptions on it with
	 * setLastException so that Common.LastException can log them.
	 */
	public static BA ba = new FxBA("net.bralalix.pixsyslab", "net.bralalix.pixsyslab.crypt", null);
	public static Common __c;
	public static JFX _fx;
	public static String _pwd;
	public static String _plainxmlfolder;
	public static String _encryptedxmlfolder;
	public static cssutils _cssutils;
	public static dateutils _dateutils;
	public static main _main;
	public static util _util;
	public static modbus _modbus;
	public static statoprog _statoprog;
	public static valueparsing _valueparsing;
	public static loc _loc;
	public static pixsysspecifics _pixsysspecifics;
	public static spazza _spazza;
	public static b4xcollections _b4xcollections;
	public static httputils2service _httputils2service;
	public static xuiviewsutils _xuiviewsutils;

	static {
		ba.loadHtSubs(crypt.class);
		// Only when running under a shell-type BA are the SHELL and CREATE events raised, and they
		// fire before the defaults below are assigned.
		if (ba.getClass().getName().endsWith("ShellBA")) {
			ba.raiseEvent2(null, true, "SHELL", false);
			ba.raiseEvent2(null, true, "CREATE", true, "net.bralalix.pixsyslab.crypt", ba);
		}
		// These are placeholder defaults; the password and folder paths actually used are assigned
		// in _process_globals.
		__c = null;
		_fx = null;
		_pwd = "";
		_plainxmlfolder = "";
		_encryptedxmlfolder = "";
		_cssutils = null;
		_dateutils = null;
		_main = null;
		_util = null;
		_modbus = null;
		_statoprog = null;
		_valueparsing = null;
		_loc = null;
		_pixsysspecifics = null;
		_spazza = null;
		_b4xcollections = null;
		_httputils2service = null;
		_xuiviewsutils = null;
	}

	public static Class<?> getObject() {
		return crypt.class;
	}

	/**
	 * Decrypts the bytes of _dir/_filename with _pwd, writes them to mpxlb.tmp in the temp
	 * directory and reads that file back with File.ReadString to get the text. The temp file is
	 * removed on both the success path and the error path. Any exception yields "", so callers
	 * cannot tell a failure apart from a file that decrypts to empty text.
	 */
	public static String _decryptfile(String _filename, String _dir) throws Exception {
		File.OutputStreamWrapper _out2 = null;
		try {
			B4XEncryption _enc = new B4XEncryption();
			byte[] _data = _enc.Decrypt(File.ReadBytes(_dir, _filename), _pwd);
			// decrypted bytes are written to a temp file and read back as text
			_out2 = File.OpenOutput(File.getDirTemp(), "mpxlb.tmp", false);
			_out2.WriteBytes(_data, 0, _data.length);
			_out2.Close();
			_out2 = null;
			String _text = File.ReadString(File.getDirTemp(), "mpxlb.tmp");
			Common.LogImpl("636110356", "[DECRYPT OK]  characters: " + BA.NumberToString(_text.length()), 0);
			if (File.Exists(File.getDirTemp(), "mpxlb.tmp")) {
				File.Delete(File.getDirTemp(), "mpxlb.tmp");
			}
			return _text;
		} catch (Exception e) {
			// The stream is set to null right after a successful close, so only a stream still
			// open when the failure happened is closed here.
			if (_out2 != null) {
				try {
					_out2.Close();
				} catch (Exception ignored) {
				}
			}
			// Removes a partly written temp file so that the next call does not find a leftover.
			if (File.Exists(File.getDirTemp(), "mpxlb.tmp")) {
				File.Delete(File.getDirTemp(), "mpxlb.tmp");
			}
			ba.setLastException(e);
			Common.LogImpl("636110364", BA.ObjectToString(Common.LastException(ba)), 0);
			return "";
		}
	}

	/**
	 * Starts the state machine at state 0. This call returns at the first wait, and the rest of
	 * the work continues as each folder listing completes.
	 */
	public static void _encrypteverything() throws Exception {
		new ResumableSub_EncryptEverything(null).resume(ba, null);
	}

	/**
	 * Has an empty body; the "complete" waits in the state machine receive the same two values,
	 * the success flag in result[0] and the file list in result[1].
	 */
	public static void _complete(boolean _success, List _files) throws Exception {
	}

	/**
	 * Reads _plainxmlfolder/_plainfiletoencrypt, encrypts it with _pwd and writes the result to
	 * _encryptedxmlfolder/_encrypnetfilename, replacing any existing file because append is false.
	 * Returns true on success and false after logging any exception.
	 */
	public static boolean _encryptfile(String _plainfiletoencrypt, String _encrypnetfilename) throws Exception {
		File.OutputStreamWrapper _out2 = null;
		try {
			B4XEncryption _enc = new B4XEncryption();
			byte[] _data = _enc.Encrypt(File.ReadBytes(_plainxmlfolder, _plainfiletoencrypt), _pwd);
			_out2 = File.OpenOutput(_encryptedxmlfolder, _encrypnetfilename, false);
			_out2.WriteBytes(_data, 0, _data.length);
			_out2.Close();
			_out2 = null;
			Common.LogImpl("636044812", "[ENCRYPT OK] " + _encrypnetfilename + " in " + _encryptedxmlfolder, 0);
			return true;
		} catch (Exception e) {
			if (_out2 != null) {
				try {
					_out2.Close();
				} catch (Exception ignored) {
				}
			}
			ba.setLastException(e);
			// -65536 is red
			Common.LogImpl("636044815", "[ENCRYPT FAILED]", -65536);
			Common.LogImpl("636044816", BA.ObjectToString(Common.LastException(ba)), 0);
			return false;
		}
	}

	/**
	 * Folder paths are relative to the working directory; _pwd must be set here before any encrypt
	 * or decrypt call.
	 */
	public static String _process_globals() throws Exception {
		_fx = new JFX();
		_pwd = "CHANGE_ME_PASSWORD";
		_plainxmlfolder = "../Bralalix/source_xml";
		_encryptedxmlfolder = "../Bralalix/crypted_xml";
		return "";
	}

	/**
	 * Each call to resume runs from the current value of state until it reaches a wait or state
	 * -1. The fields keep loop counters and listings alive across those re-entries.
	 */
	public static class ResumableSub_EncryptEverything extends BA.ResumableSub {
		crypt parent;
		/**
		 * Counts the deletes that failed; _ncrypted counts files encrypted successfully, and each
		 * step/limit pair drives one of the two loops.
		 */
		int _deleteerrors = 0;
		int _ncrypted = 0;
		boolean _success = false;
		List _filestodelete = null;
		int _j = 0;
		String _conffile = "";
		List _files = null;
		int _i = 0;
		boolean _esito = false;
		int step7;
		int limit7;
		int step24;
		int limit24;

		public ResumableSub_EncryptEverything(crypt parent) {
			this.parent = parent;
		}

		@Override
		public void resume(BA ba, Object[] result) throws Exception {
			while (true) {
				try {
					while (true) {
						switch (state) {
							case -1:
								return;
							case 0:
								state = 1;
								_deleteerrors = 0;
								_ncrypted = 0;
								// The folders are reassigned here, so a run always uses these
								// paths regardless of their earlier values.
								_plainxmlfolder = "../Bralalix/source_xml";
								_encryptedxmlfolder = "../Bralalix/crypted_xml";
								Common.LogImpl("635979279", "##################| CLEANUP PROCEDURE STARTED |####################", 0);
								// After the wait is registered, state is set to 39 and the method
								// returns; when the listing finishes, resume re-enters at 39 with
								// the result.
								Common.WaitFor("complete", ba, this, File.ListFilesAsync(ba, _encryptedxmlfolder));
								state = 39;
								return;
							case 1:
								// for each old encrypted file
								state = 10;
								step7 = 1;
								// For an empty listing, limit7 is -1, so the test at state 40
								// fails for _j = 0 and control goes straight to state 10.
								limit7 = _filestodelete.getSize() - 1;
								_j = 0;
								state = 40;
								continue;
							case 3:
								state = 4;
								_conffile = BA.ObjectToString(_filestodelete.Get(_j));
								continue;
							case 4:
								// try
								state = 9;
								catchState = 8;
								state = 6;
								continue;
							case 6:
								state = 9;
								catchState = 8;
								// File.Delete reports failure as false rather than by throwing, so
								// it is turned into an exception to route it to catch state 8.
								if (!File.Delete(_encryptedxmlfolder, _conffile)) throw new Exception("could not delete " + _conffile);
								Common.LogImpl("635979287", "[DELETING]" + _conffile + " in " + _encryptedxmlfolder, 0);
								continue;
							// Reached only through the outer catch, which copies catchState into
							// state and records the exception on ba.
							case 8:
								// catch
								state = 9;
								catchState = 0;
								Common.LogImpl("635979289", BA.ObjectToString(Common.LastException(ba)), 0);
								Common.LogImpl("635979290", "failed to delete old crypted file " + _conffile, 0);
								_deleteerrors++;
								continue;
							case 9:
								// Setting catchState back to 0 after each attempt makes exceptions
								// raised outside the delete step propagate out of resume.
								state = 41;
								catchState = 0;
								continue;
							case 10:
								state = 11;
								Common.LogImpl("635979295", "##################| CLEANUP COMPLETE |####################", 0);
								continue;
							case 11:
								state = 16;
								if (_deleteerrors > 0) {
									state = 13;
								}
								continue;
							case 13:
								state = 16;
								// -65536 is red
								Common.LogImpl("635979296", "----->  ERRORED" + BA.NumberToString(_deleteerrors), -65536);
								continue;
							case 16:
								state = 17;
								Common.WaitFor("complete", ba, this, File.ListFilesAsync(ba, _plainxmlfolder));
								state = 42;
								return;
							case 17:
								// for each plain file
								state = 38;
								step24 = 1;
								limit24 = _files.getSize() - 1;
								_i = 0;
								state = 43;
								continue;
							case 19:
								state = 20;
								_conffile = BA.ObjectToString(_files.Get(_i));
								continue;
							case 20:
								state = 37;
								// Only names with this prefix and a ".xml" suffix are encrypted;
								// for example, "other.xml" is skipped at state 36 and
								// "pixsysconfig_a.txt" at state 33.
								if (_conffile.startsWith("pixsysconfig_")) {
									state = 22;
									continue;
								}
								state = 36;
								continue;
							case 22:
								state = 23;
								continue;
							case 23:
								state = 34;
								if (_conffile.endsWith(".xml")) {
									state = 25;
									continue;
								}
								state = 33;
								continue;
							case 25:
								state = 26;
								// The target name is the source name with "not" appended, for
								// example "pixsysconfig_a.xml" becomes "pixsysconfig_a.xmlnot".
								_esito = _encryptfile(_conffile, _conffile + "not");
								continue;
							case 26:
								state = 31;
								if (_esito) {
									state = 28;
								}
								continue;
							case 28:
								state = 31;
								_ncrypted++;
								continue;
							case 31:
								state = 34;
								continue;
							case 33:
								state = 34;
								Common.LogImpl("635979313", "!SKIPPED! " + _conffile, 0);
								continue;
							case 34:
								state = 37;
								continue;
							case 36:
								state = 37;
								Common.LogImpl("635979316", "!SKIPPED! " + _conffile, 0);
								continue;
							case 37:
								state = 44;
								continue;
							case 38:
								state = -1;
								// The denominator counts every listed source file, including
								// skipped ones; for example, 3 encrypted out of 5 listed logs
								// "3/5".
								Common.LogImpl("635979320", "----->  CRYPTED " + BA.NumberToString(_ncrypted) + "/" + BA.NumberToString(_files.getSize()), 0);
								Common.LogImpl("635979323", "############################| ALL DONE |##############################", 0);
								continue;
							case 39:
								state = 1;
								// A failed listing is treated as an empty target folder.
								_success = (Boolean) result[0];
								_filestodelete = (List) result[1];
								if (!_success) {
									_filestodelete = new List();
									_filestodelete.Initialize();
								}
								continue;
							case 40:
								state = 10;
								// A generic for-loop test on the sign of the step; step7 is always
								// 1 here, so only the ascending half applies.
								if (step7 > 0 && _j <= limit7 || step7 < 0 && _j >= limit7) {
									state = 3;
								}
								continue;
							case 41:
								state = 40;
								_j = 0 + _j + step7;
								continue;
							case 42:
								state = 17;
								_success = (Boolean) result[0];
								_files = (List) result[1];
								// As with the target listing, a failed source listing becomes an
								// empty list, so no files are encrypted.
								if (!_success) {
									_files = new List();
									_files.Initialize();
								}
								Common.LogImpl("635979301", "##################| CRYPT PROCEDURE STARTED |####################", 0);
								Common.LogImpl("635979302", " SOURCE:  " + _plainxmlfolder, 0);
								Common.LogImpl("635979303", " TARGET:  " + _encryptedxmlfolder, 0);
								continue;
							case 43:
								state = 38;
								if (step24 > 0 && _i <= limit24 || step24 < 0 && _i >= limit24) {
									state = 19;
								}
								continue;
							case 44:
								state = 43;
								_i = 0 + _i + step24;
								continue;
							default:
								continue;
						}
					}
				} catch (Exception e) {
					// A catchState of 0 means no try block is active, so the exception leaves
					// resume.
					if (catchState == 0) {
						throw e;
					}
					state = catchState;
					ba.setLastException(e);
				}
			}
		}
	}
}
