/*
 * Builds a GSDML archive from an XML template and offers it for saving, and hides a loader view.
 * The template is read from the assets folder, and three placeholder rows are filled in: the
 * device name comes from parameter P_31 of the connected device, and the input and output byte
 * counts come from the two shared tables. The result is written under a dated name into a
 * temporary GSDML folder together with a bitmap, the folder is zipped, and the zip is copied to
 * the path the user chooses. Both nested classes are resumable state machines: `resume` loops over
 * integer states, returns to suspend on a wait or sleep, and is re-entered with any event values
 * in `result`. The static fields hold state shared with the rest of the program, such as the form,
 * the toaster, the device, the tables and the loader view.
 */
package net.bralalix.pixsyslab;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.objects.FileChooserWrapper;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;

import b4a.flm.archiverplus.ArchiverPlusZip;

import javafx.application.Application;

public class main extends Application {
	/**
	 * Runtime context handed to every resumable sub; `resume` uses it for Sleep, WaitFor and
	 * LastException.
	 */
	public static BA ba = new FxBA("net.bralalix.pixsyslab", "net.bralalix.pixsyslab.main", null);
	public static Form _mainform;
	public static B4XViewWrapper.XUI _xui;
	public static bctoast _toaster;
	public static device _connecteddevice;
	public static B4XViewWrapper _loader;
	/**
	 * The input and output tables; their row counts and `_cnv520_counter_table_total_bytes` set
	 * the byte counts written into the GSDML file.
	 */
	public static tabella_cnv520_21ad_pnetrtu _tabella_input_cnv520_21ad_pnetrtu;
	public static tabella_cnv520_21ad_pnetrtu _tabella_output_cnv520_21ad_pnetrtu;
	public static statoprog _statoprog;

	/**
	 * Local variables live in fields because each suspension returns out of `resume`, and the
	 * routine continues from `state` when it is re-entered.
	 */
	public static class ResumableSub_RemoteDevice_CNV520_GenerateGSDML extends BA.ResumableSub {
		public ResumableSub_RemoteDevice_CNV520_GenerateGSDML(net.bralalix.pixsyslab.main parent) {
			this.parent = parent;
		}
		net.bralalix.pixsyslab.main parent;
		/**
		 * Bytes needed for one bit per row across both tables, rounded up in cases 7 to 11.
		 */
		int _diabytes = 0;
		String _gsd_source_filename = "";
		String _gsd_file_partial_name = "";
		String _gsd_image_filename = "";
		String _remote_device_name_old = "";
		String _remote_device_name_parameter_id = "";
		net.bralalix.pixsyslab.parameter _remote_device_name_parameter = null;
		String _remote_device_name_new = "";
		int _remote_device_name_rownumber = 0;
		String _remote_device_input_bytes_old = "";
		String _remote_device_input_bytes_new = "";
		int _remote_device_input_bytes_rownumber = 0;
		String _remote_device_output_bytes_old = "";
		String _remote_device_output_bytes_new = "";
		int _remote_device_output_bytes_rownumber = 0;
		List _gsdml_list = null;
		String _tomod_name = "";
		String _tomod_input = "";
		String _tomod_output = "";
		String _year = "";
		String _month = "";
		String _day = "";
		String _newsavename = "";
		List _flist = null;
		int _i = 0;
		/**
		 * Counter step and last index of the loop in cases 37, 80, 81 and 39 that deletes old
		 * files from the temporary folder.
		 */
		int step57;
		int limit57;
		boolean _success = false;
		ArchiverPlusZip _arc = null;
		int _result = 0;
		String _errormsg = "";
		FileChooserWrapper _choosy = null;
		String _choosed = "";
		int _indx = 0;
		String _fpath = "";
		String _fname = "";

		@Override
		public void resume(BA ba, Object[] result) throws Exception{

			// Each case sets the next state. `break` runs that state at once, while `return`
			// either suspends the routine or ends it.
			while (true) {
				try {
					switch (state) {
						case -1:
							return;

						case 0:
							this.state = 1;
							_diabytes = 0;
							break;

						case 1:
							this.state = 4;
							// A table that is not initialised, or whose rows are not, adds no
							// rows.
							if (main._tabella_input_cnv520_21ad_pnetrtu.IsInitialized() && main._tabella_input_cnv520_21ad_pnetrtu._rows.IsInitialized()) {
								this.state = 3;
							}
							break;

						case 3:
							this.state = 4;
							_diabytes = main._tabella_input_cnv520_21ad_pnetrtu._rows.getSize();
							break;

						case 4:
							this.state = 7;
							if (main._tabella_output_cnv520_21ad_pnetrtu.IsInitialized() && main._tabella_output_cnv520_21ad_pnetrtu._rows.IsInitialized()) {
								this.state = 6;
							}
							break;

						case 6:
							this.state = 7;
							// Output rows are added to the input count, so the bit total covers
							// both tables.
							_diabytes = (int) (_diabytes+main._tabella_output_cnv520_21ad_pnetrtu._rows.getSize());
							break;

						case 7:
							// one bit per table row, rounded up to whole bytes
							this.state = 12;
							if (_diabytes%8>0) {
								this.state = 9;
							} else {
								this.state = 11;
							}
							break;

						case 9:
							this.state = 12;
							// Worked example: 13 rows gives 13 % 8 = 5, so 13 / 8.0 + 1 = 2.625,
							// which truncates to 2 bytes. 16 rows goes to case 11 and also gives
							// 2.
							_diabytes = (int) (_diabytes/(double)8+1);
							break;

						case 11:
							this.state = 12;
							_diabytes = (int) (_diabytes/(double)8);
							break;

						case 12:
							this.state = 13;
							main._logger("[TABLE] GSDML Download requested. Starting generation...");
							_gsd_source_filename = "GSDML-V2.31- Bralalix-CNV520.xml";
							_gsd_file_partial_name = "GSDML-V2.31- Bralalix-CNV520-";
							_gsd_image_filename = "GSDML-0520-2100-CNV0X.bmp";
							_remote_device_name_old = "[REMOTE_DEVICE_NAME]";
							_remote_device_name_parameter_id = "P_31";
							_remote_device_name_parameter = main._connecteddevice._findparameter(_remote_device_name_parameter_id);
							_remote_device_name_new = _remote_device_name_parameter._getdisplayedvalue().trim();
							// Zero-based list indexes; the template must hold each placeholder on
							// exactly these rows, because only these rows are edited.
							_remote_device_name_rownumber = (int) (27);
							_remote_device_input_bytes_old = "[REMOTE_DEVICE_INPUT_BYTES]";
							// Input size is the counter table total plus 3 plus the bit bytes; for
							// example, a total of 10 with 13 rows gives 10 + 3 + 2 = 15.
							_remote_device_input_bytes_new = BA.NumberToString(main._tabella_input_cnv520_21ad_pnetrtu._cnv520_counter_table_total_bytes+3+_diabytes);
							_remote_device_input_bytes_rownumber = (int) (88);
							_remote_device_output_bytes_old = "[REMOTE_DEVICE_OUTPUT_BYTES]";
							// Output size is the output counter table total plus one.
							_remote_device_output_bytes_new = BA.NumberToString(main._tabella_output_cnv520_21ad_pnetrtu._cnv520_counter_table_total_bytes+1);
							_remote_device_output_bytes_rownumber = (int) (92);
							_gsdml_list = new List();
							break;

						case 13:
							this.state = 18;
							// Opens a try block: a failure while reading the template jumps to
							// case 17, which reports the error and ends the routine.
							this.catchState = 17;
							this.state = 15;
							break;

						case 15:
							this.state = 18;
							this.catchState = 17;
							_gsdml_list = File.ReadList(File.getDirAssets(),_gsd_source_filename);
							break;

						case 17:
							this.state = 18;
							this.catchState = 0;
							main._toaster._show("Failed to export GSDML file");
							main._loggerhighlight("[TABLE] Failed to export GSDML file.  \n"+Common.LastException(ba).getMessage(),B4XViewWrapper.XUI.Color_Red);
							return;

						case 18:
							// replace the placeholders of the template rows
							this.state = 19;
							this.catchState = 0;
							_tomod_name = BA.ObjectToString(_gsdml_list.Get(_remote_device_name_rownumber));
							_tomod_name = _tomod_name.replace(_remote_device_name_old,_remote_device_name_new);
							// Removing and then inserting at the same index keeps the list size,
							// so the later fixed row indexes stay valid.
							_gsdml_list.RemoveAt(_remote_device_name_rownumber);
							_gsdml_list.InsertAt(_remote_device_name_rownumber,(Object)(_tomod_name));
							_tomod_input = BA.ObjectToString(_gsdml_list.Get(_remote_device_input_bytes_rownumber));
							_tomod_input = _tomod_input.replace(_remote_device_input_bytes_old,_remote_device_input_bytes_new);
							_gsdml_list.RemoveAt(_remote_device_input_bytes_rownumber);
							_gsdml_list.InsertAt(_remote_device_input_bytes_rownumber,(Object)(_tomod_input));
							_tomod_output = BA.ObjectToString(_gsdml_list.Get(_remote_device_output_bytes_rownumber));
							_tomod_output = _tomod_output.replace(_remote_device_output_bytes_old,_remote_device_output_bytes_new);
							_gsdml_list.RemoveAt(_remote_device_output_bytes_rownumber);
							_gsdml_list.InsertAt(_remote_device_output_bytes_rownumber,(Object)(_tomod_output));
							_year = BA.NumberToString(DateTime.GetYear(DateTime.getNow()));
							_month = BA.NumberToString(DateTime.GetMonth(DateTime.getNow()));
							_day = BA.NumberToString(DateTime.GetDayOfMonth(DateTime.getNow()));
							break;

						case 19:
							this.state = 24;
							// Single-digit day and month values are zero-padded, for example 7
							// becomes "07". The name therefore ends in year, month and day digits
							// followed by ".xml".
							if (_day.length()==1) {
								this.state = 21;
							}
							break;

						case 21:
							this.state = 24;
							_day = "0"+_day;
							break;

						case 24:
							this.state = 25;
							break;

						case 25:
							this.state = 30;
							if (_month.length()==1) {
								this.state = 27;
							}
							break;

						case 27:
							this.state = 30;
							_month = "0"+_month;
							break;

						case 30:
							this.state = 31;
							_newsavename = _gsd_file_partial_name+_year+_month+_day+".xml";
							break;

						case 31:
							this.state = 49;
							// Unlike the other handlers, case 48 only logs a cleanup failure and
							// then continues to the write in case 49.
							this.catchState = 48;
							this.state = 33;
							break;

						case 33:
							this.state = 34;
							this.catchState = 48;
							break;

						case 34:
							// empty the temporary GSDML folder or create it
							this.state = 43;
							if (File.Exists(File.getDirTemp(),"GSDML")) {
								this.state = 36;
							} else {
								this.state = 42;
							}
							break;

						case 36:
							this.state = 37;
							_flist = new List();
							// Every file already in the temporary GSDML folder is deleted, so the
							// archive holds only this run's files.
							_flist = File.ListFiles(File.getDirTemp()+"/GSDML");
							break;

						case 37:
							this.state = 40;
							this.step57 = 1;
							// An empty folder gives a limit of -1, so case 80 skips the loop body.
							this.limit57 = (int) (_flist.getSize()-1);
							_i = (int) (0);
							this.state = 80;
							break;

						case 39:
							this.state = 81;
							File.Delete(File.getDirTemp()+"/GSDML",BA.ObjectToString(_flist.Get(_i)));
							break;

						case 40:
							this.state = 43;
							break;

						case 42:
							this.state = 43;
							File.MakeDir(File.getDirTemp(),"GSDML");
							break;

						case 43:
							this.state = 46;
							// A zip left from an earlier run is removed before the new one is
							// built.
							if (File.Exists(File.getDirTemp(),"GSDML.zip")) {
								this.state = 45;
							}
							break;

						case 45:
							this.state = 46;
							File.Delete(File.getDirTemp(),"GSDML.zip");
							break;

						case 46:
							this.state = 49;
							break;

						case 48:
							this.state = 49;
							this.catchState = 0;
							Common.LogImpl("17929953",BA.ObjectToString(Common.LastException(ba)),0);
							main._toaster._show("Failed to export GSDML file");
							main._loggerhighlight("[TABLE] Failed to export GSDML file:  \n"+Common.LastException(ba).getMessage(),B4XViewWrapper.XUI.Color_Red);
							break;

						case 49:
							this.state = 54;
							this.catchState = 0;
							this.catchState = 53;
							this.state = 51;
							break;

						case 51:
							this.state = 54;
							this.catchState = 53;
							// A write failure jumps to case 53, which reports the error and ends
							// the routine.
							File.WriteList(File.getDirTemp()+"\\GSDML",_newsavename,_gsdml_list);
							break;

						case 53:
							this.state = 54;
							this.catchState = 0;
							main._toaster._show("Failed to export GSDML file");
							main._loggerhighlight("[TABLE] Failed to export GSDML file:  \n"+Common.LastException(ba).getMessage(),B4XViewWrapper.XUI.Color_Red);
							return;

						case 54:
							this.state = 55;
							this.catchState = 0;
							Common.LogImpl("17929966","GSDML file saved in"+File.getDirTemp()+"\\GSDML",0);
							// Suspends until the bitmap copy finishes; case 82 then stores the
							// success flag from `result[0]` and moves on to case 55.
							Common.WaitFor("complete", ba, this, File.CopyAsync(ba,File.getDirAssets(),_gsd_image_filename,File.getDirTemp()+"\\GSDML",_gsd_image_filename));
							this.state = 82;
							return;

						case 55:
							this.state = 58;
							if (_success==Common.False) {
								this.state = 57;
							}
							break;

						case 57:
							this.state = 58;
							main._toaster._show("Failed to export GSDML file");
							main._loggerhighlight("[TABLE] Failed to export GSDML file",B4XViewWrapper.XUI.Color_Red);
							return;

						case 58:
							this.state = 59;
							Common.LogImpl("17929975","GSDML bmp image successfully copied.",0);
							_arc = new ArchiverPlusZip();
							_arc.setZipCompression(Common.True);
							_arc.setZipExecutionMode((byte) 1);
							break;

						case 59:
							this.state = 64;
							this.catchState = 63;
							this.state = 61;
							break;

						case 61:
							this.state = 64;
							this.catchState = 63;
							// Zips the whole temporary GSDML folder into GSDML.zip next to it;
							// errors raised by this call go to case 63.
							_arc.AddFolderToZip(ba,File.Combine(File.getDirTemp(),"GSDML"),File.Combine(File.getDirTemp(),"GSDML.zip"),"ZIP");
							break;

						case 63:
							this.state = 64;
							this.catchState = 0;
							main._toaster._show("Failed to export GSDML file");
							main._loggerhighlight("[TABLE] Failed to export GSDML file: \n"+Common.LastException(ba).getMessage(),B4XViewWrapper.XUI.Color_Red);
							return;

						case 64:
							this.state = 65;
							this.catchState = 0;
							// Suspends until the `zip_zipresult` event arrives. Case 83 reads the
							// result code and error message and only logs them.
							Common.WaitFor("zip_zipresult", ba, this, null);
							this.state = 83;
							return;

						case 65:
							this.state = 68;
							// A blank path from the save dialog aborts without copying.
							if (_choosed.trim().equals("")) {
								this.state = 67;
							}
							break;

						case 67:
							this.state = 68;
							main._toaster._show("Invalid name for the GSDML file. Save aborted.");
							main._loggerhighlight("[TABLE] Invalid name for the GSDML file. Save aborted.",B4XViewWrapper.XUI.Color_Red);
							return;

						case 68:
							this.state = 73;
							// The extension is added when it is missing, so "C:\out\pkg" becomes
							// "C:\out\pkg.zip".
							if (_choosed.endsWith(".zip")==Common.False) {
								this.state = 70;
							}
							break;

						case 70:
							this.state = 73;
							_choosed = _choosed+".zip";
							break;

						case 73:
							// split the chosen path into folder and file name
							this.state = 74;
							// Splits at the last backslash: "C:\out\pkg.zip" gives the folder
							// "C:\out" and the file name "pkg.zip".
							_indx = _choosed.lastIndexOf("\\");
							_fpath = _choosed.substring((int) (0),(int) (_indx));
							_fname = _choosed.substring((int) (_indx+1));
							break;

						case 74:
							this.state = 79;
							this.catchState = 78;
							this.state = 76;
							break;

						case 76:
							this.state = 79;
							this.catchState = 78;
							// Suspends until the copy completes. Case 85 then reads its success
							// flag from result[0].
							Common.WaitFor("complete", ba, this, File.CopyAsync(ba,File.getDirTemp(),"GSDML.zip",_fpath,_fname));
							this.state = 85;
							return;

						case 78:
							this.state = 79;
							this.catchState = 0;
							main._toaster._show("Save failed. Error generating the GSD file: "+_choosed);
							main._logger("[TABLE] Save failed. Error generating Error generating the GSD file in: "+_choosed+"\n"+Common.LastException(ba).getMessage());
							return;

						case 79:
							this.state = -1;
							this.catchState = 0;
							main._toaster._show("GSDML file successfully saved: \n"+_choosed);
							main._logger("[TABLE] Success! GSDML archive generated and saved in "+_choosed);
							break;

						case 80:
							this.state = 40;
							// Generic loop test that handles either sign of step; here the step is
							// always 1, so it runs from 0 to `limit57`.
							if (this.step57 > 0 && _i <= this.limit57 || this.step57 < 0 && _i >= this.limit57) {
								this.state = 39;
							}
							break;

						case 81:
							this.state = 80;
							// Advances the delete loop, then case 80 checks the bound again.
							_i = ((int)(0 + _i + this.step57));
							break;

						case 82:
							this.state = 55;
							// Success flag of the bitmap copy, checked in case 55.
							_success = (boolean) result[0];
							break;

						case 83:
							this.state = 65;
							_result = (Integer) result[0];
							_errormsg = (String) result[1];
							Common.LogImpl("17929990","ZipResult #"+Common.SmartStringFormatter("",(Object)(_result))+","+Common.SmartStringFormatter("",(Object)(_errormsg)),0);
							// gives the zip thread time to finish
							Common.Sleep(ba,this,500);
							// After the pause, case 84 opens the save dialog, then case 65 checks
							// the chosen path.
							this.state = 84;
							return;

						case 84:
							this.state = 65;
							_choosy = new FileChooserWrapper();
							_choosy.Initialize();
							// The dialog starts in the program's user data folder and proposes
							// GSDML.zip, filtered to .zip files.
							_choosy.setInitialDirectory(statoprog._userdatafolder);
							_choosy.setInitialFileName("GSDML.zip");
							_choosy.SetExtensionFilter("ZIP file",Common.ArrayToList(new String[]{"*.zip"}));
							_choosed = _choosy.ShowSave(main._mainform);
							break;

						case 85:
							this.state = 79;
							this.catchState = 0;
							// Success flag of the final copy; on failure the routine ends before
							// the success message in case 79.
							_success = (boolean) result[0];
							if (_success==Common.False) {
								main._toaster._show("Save failed. Error generating the GSD file: "+_choosed);
								main._logger("[TABLE] Save failed. Error copying the GSD file to: "+_choosed);
								return;
							}
							break;

						default:
							break;
					}
				} catch (Exception e) {
					// With no handler set, the exception propagates out of `resume`. Otherwise
					// execution jumps to the handler case, and the exception is stored so that
					// LastException can report it.
					if (this.catchState == 0) {
						throw e;
					}
					this.state = this.catchState;
					ba.setLastException(e);
				}
			}
		}
	}
	/**
	 * Yields for 10 ms, then disables and hides the loader view and sends it behind the other
	 * views.
	 */
	public static class ResumableSub_ProgressDialogHide extends BA.ResumableSub {
		public ResumableSub_ProgressDialogHide(net.bralalix.pixsyslab.main parent) {
			this.parent = parent;
		}
		net.bralalix.pixsyslab.main parent;

		@Override
		public void resume(BA ba, Object[] result) throws Exception{

			while (true) {
				switch (state) {
					case -1:
						return;

					case 0:
						this.state = -1;
						Common.Sleep(ba,this,10);
						this.state = 1;
						return;
					case 1:
						this.state = -1;
						// Besides hiding the loader, the view is disabled and moved to the back.
						main._loader.setEnabled(Common.False);
						main._loader.setVisible(Common.False);
						main._loader.SendToBack();
						break;

					default:
						break;
				}
			}
		}
	}
}
