package net.bralalix.pixsyslab;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;

import javafx.application.Application;

public class main extends Application {
	public static BA ba = new FxBA("net.bralalix.pixsyslab", "net.bralalix.pixsyslab.main", null);
	
	public static Form _mainform;
	public static B4XViewWrapper.XUI _xui;
	public static bctoast _toaster;
	public static device _connecteddevice;
	public static tabella_cnv520_21ad_pnetrtu _tabella_input_cnv520_21ad_pnetrtu;
	public static tabella_cnv520_21ad_pnetrtu _tabella_output_cnv520_21ad_pnetrtu;
	public static B4XViewWrapper _loaderoverlay;
	public static statoprog _statoprog;
	public static loc _loc;
	
		/**
		 * Builds a GSDML archive. It fills the device name and the input and output byte counts
		 * into the asset template, writes a dated XML file with the image into the temp GSDML
		 * folder, and zips that folder. Finally it copies the zip to a path the user picks. Each
		 * failing step shows a toast, logs in red and stops.
		 */
		public static class ResumableSub_RemoteDevice_CNV520_GenerateGSDML extends BA.ResumableSub {
		main parent;
		int _diabytes = 0;
		String _gsd_source_filename = "";
		String _gsd_file_partial_name = "";
		String _gsd_image_filename = "";
		String _remote_device_name_old = "";
		String _remote_device_name_parameter_id = "";
		parameter _remote_device_name_parameter = null;
		String _remote_device_name_new = "";
		int _remote_device_name_rownumber = 0;
		String _remote_device_input_bytes_old = "";
		String _remote_device_input_bytes_new = "";
		int _remote_device_input_bytes_rownumber = 0;
		String _remote_device_output_bytes_old = "";
		String _remote_device_output_bytes_new = "";
		int _remote_device_output_bytes_rownumber = 0;
		anywheresoftware.b4a.objects.collections.List _gsdml_list = null;
		String _tomod_name = "";
		String _tomod_input = "";
		String _tomod_output = "";
		String _year = "";
		String _month = "";
		String _day = "";
		String _newsavename = "";
		anywheresoftware.b4a.objects.collections.List _flist = null;
		int _i = 0;
		boolean _success = false;
		b4a.flm.archiverplus.ArchiverPlusZip _arc = null;
		int _result = 0;
		String _errormsg = "";
		anywheresoftware.b4j.objects.FileChooserWrapper _choosy = null;
		String _choosed = "";
		int _indx = 0;
		String _fpath = "";
		String _fname = "";
		int step57;
		int limit57;
		
		@Override
		public void resume(BA ba, Object[] result) throws Exception{
			// State machine: when a step throws, execution goes on at catchState (0 rethrows)
			while (true) {
				try {
				switch (state) {
					case -1:
						return;

					case 0:
						this.state = 1;
						_diabytes = (int) (0);
						if (true) break;
					case 1:
						this.state = 4;
						if (parent._tabella_input_cnv520_21ad_pnetrtu.IsInitialized() && parent._tabella_input_cnv520_21ad_pnetrtu._rows.IsInitialized()) { 
							this.state = 3;
						}if (true) break;
					case 3:
						this.state = 4;
						// Each table row counts as one diagnostic bit. A table that is not
						// initialized contributes 0.
						_diabytes = parent._tabella_input_cnv520_21ad_pnetrtu._rows.getSize();
						if (true) break;
					case 4:
						this.state = 7;
						if (parent._tabella_output_cnv520_21ad_pnetrtu.IsInitialized() && parent._tabella_output_cnv520_21ad_pnetrtu._rows.IsInitialized()) { 
							this.state = 6;
						}if (true) break;
					case 6:
						this.state = 7;
						_diabytes = _diabytes + parent._tabella_output_cnv520_21ad_pnetrtu._rows.getSize();
						if (true) break;
					case 7:
						// Diagnostic bits rounded up to whole bytes
						this.state = 12;
						if ((_diabytes%8)>0) { 
							this.state = 9;
						}else {
							this.state = 11;
						}if (true) break;
					case 9:
						this.state = 12;
						// Worked example: 20 rows give 20 % 8 = 4, so 20 / 8.0 + 1 = 3.5,
						// truncated to 3 bytes. 16 rows take the branch below and give exactly 2
						// bytes.
						_diabytes = (int) (_diabytes/(double)8+1);
						if (true) break;
					case 11:
						this.state = 12;
						_diabytes = (int) (_diabytes/(double)8);
						if (true) break;
					case 12:
						this.state = 13;
						_logger(_loc._alize("[TABLE] GSDML Download requested. Starting generation..."));
						_gsd_source_filename = "GSDML-V2.31- Bralalix-CNV520.xml";
						_gsd_file_partial_name = "GSDML-V2.31- Bralalix-CNV520-";
						_gsd_image_filename = "GSDML-0520-2100-CNV0X.bmp";
						_remote_device_name_old = "[REMOTE_DEVICE_NAME]";
						_remote_device_name_parameter_id = "P_31";
						_remote_device_name_parameter = parent._connecteddevice._findparameter(_remote_device_name_parameter_id);
						_remote_device_name_new = _remote_device_name_parameter._getdisplayedvalue().trim();
						// Template rows holding the placeholders
						_remote_device_name_rownumber = (int) (27);
						_remote_device_input_bytes_old = "[REMOTE_DEVICE_INPUT_BYTES]";
						// The input size is the input table's byte total plus 3 plus the
						// diagnostic bytes. For example, a total of 10 with 3 diagnostic bytes
						// writes "16". The output size below is the output table's total plus 1.
						_remote_device_input_bytes_new = BA.NumberToString((parent._tabella_input_cnv520_21ad_pnetrtu._cnv520_counter_table_total_bytes+3)+_diabytes);
						_remote_device_input_bytes_rownumber = (int) (88);
						_remote_device_output_bytes_old = "[REMOTE_DEVICE_OUTPUT_BYTES]";
						_remote_device_output_bytes_new = BA.NumberToString(parent._tabella_output_cnv520_21ad_pnetrtu._cnv520_counter_table_total_bytes+1);
						_remote_device_output_bytes_rownumber = (int) (92);
						_gsdml_list = new anywheresoftware.b4a.objects.collections.List();
						if (true) break;
					case 13:
						this.state = 18;
						this.catchState = 17;
						this.state = 15;
						if (true) break;
					case 15:
						this.state = 18;
						this.catchState = 17;
						// Each line of the template becomes one list entry. If reading fails,
						// state 17 reports the error and ends the run.
						_gsdml_list = anywheresoftware.b4a.keywords.Common.File.ReadList(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),_gsd_source_filename);
						if (true) break;
					case 17:
						this.state = 18;
						this.catchState = 0;
						_toaster._show(_loc._alize("[TABLE] Failed to export GSDML file"));
						_loggerhighlight(_loc._alize("[TABLE] Failed to export GSDML file")+".  \n"+anywheresoftware.b4a.keywords.Common.LastException(ba).getMessage(),_xui.Color_Red);
						return;
					case 18:
						this.state = 19;
						this.catchState = 0;
						_tomod_name = BA.ObjectToString(_gsdml_list.Get(_remote_device_name_rownumber));
						_tomod_name = _tomod_name.replace(_remote_device_name_old,_remote_device_name_new);
						// Removing and reinserting at the same index replaces the row in place, so
						// the line order and the other row numbers stay valid.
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
						_year = BA.NumberToString(anywheresoftware.b4a.keywords.Common.DateTime.GetYear(anywheresoftware.b4a.keywords.Common.DateTime.getNow()));
						_month = BA.NumberToString(anywheresoftware.b4a.keywords.Common.DateTime.GetMonth(anywheresoftware.b4a.keywords.Common.DateTime.getNow()));
						_day = BA.NumberToString(anywheresoftware.b4a.keywords.Common.DateTime.GetDayOfMonth(anywheresoftware.b4a.keywords.Common.DateTime.getNow()));
						if (true) break;
					case 19:
						this.state = 24;
						// Day and month are padded to two digits so the name reads year, month,
						// day. For example, month 3 becomes "03".
						if (_day.length()==1) { 
							this.state = 21;
						}if (true) break;
					case 21:
						this.state = 24;
						_day = "0"+_day;
						if (true) break;
					case 24:
						this.state = 25;
						if (true) break;
					case 25:
						this.state = 30;
						if (_month.length()==1) { 
							this.state = 27;
						}if (true) break;
					case 27:
						this.state = 30;
						_month = "0"+_month;
						if (true) break;
					case 30:
						this.state = 31;
						_newsavename = _gsd_file_partial_name+_year+_month+_day+".xml";
						if (true) break;
					case 31:
						this.state = 49;
						this.catchState = 48;
						this.state = 33;
						if (true) break;
					case 33:
						this.state = 34;
						this.catchState = 48;
						if (true) break;
					case 34:
						this.state = 43;
						// The temp GSDML folder is emptied file by file, or created if it is
						// absent. The old GSDML.zip is deleted too. This way the archive holds
						// only the XML and image from this run.
						if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirTemp(),"GSDML")) { 
							this.state = 36;
						}else {
							this.state = 42;
						}if (true) break;
					case 36:
						this.state = 37;
						_flist = new anywheresoftware.b4a.objects.collections.List();
						_flist = anywheresoftware.b4a.keywords.Common.File.ListFiles(anywheresoftware.b4a.keywords.Common.File.getDirTemp()+"/GSDML");
						if (true) break;
					case 37:
						this.state = 40;
						step57 = 1;
						// With an empty folder, limit is -1, so state 80 skips the delete loop.
						limit57 = (int) (_flist.getSize()-1);
						_i = (int) (0) ;
						this.state = 80;
						if (true) break;
					case 39:
						this.state = 81;
						anywheresoftware.b4a.keywords.Common.File.Delete(anywheresoftware.b4a.keywords.Common.File.getDirTemp()+"/GSDML",BA.ObjectToString(_flist.Get(_i)));
						if (true) break;
					case 40:
						this.state = 43;
						if (true) break;
					case 42:
						this.state = 43;
						anywheresoftware.b4a.keywords.Common.File.MakeDir(anywheresoftware.b4a.keywords.Common.File.getDirTemp(),"GSDML");
						if (true) break;
					case 43:
						this.state = 46;
						if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirTemp(),"GSDML.zip")) { 
							this.state = 45;
						}if (true) break;
					case 45:
						this.state = 46;
						anywheresoftware.b4a.keywords.Common.File.Delete(anywheresoftware.b4a.keywords.Common.File.getDirTemp(),"GSDML.zip");
						if (true) break;
					case 46:
						this.state = 49;
						if (true) break;
					case 48:
						this.state = 49;
						this.catchState = 0;
						anywheresoftware.b4a.keywords.Common.LogImpl("69568353",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(ba)),0);
						_toaster._show(_loc._alize("[TABLE] Failed to export GSDML file"));
						_loggerhighlight(_loc._alize("[TABLE] Failed to export GSDML file")+":  \n"+anywheresoftware.b4a.keywords.Common.LastException(ba).getMessage(),_xui.Color_Red);
						if (true) break;
					case 49:
						// A failure in the preparation block at state 48 is only logged. Execution
						// still continues here and tries the write.
						this.state = 54;
						this.catchState = 0;
						this.catchState = 53;
						this.state = 51;
						if (true) break;
					case 51:
						this.state = 54;
						this.catchState = 53;
						anywheresoftware.b4a.keywords.Common.File.WriteList(anywheresoftware.b4a.keywords.Common.File.getDirTemp()+"\\GSDML",_newsavename,_gsdml_list);
						if (true) break;
					case 53:
						this.state = 54;
						this.catchState = 0;
						_toaster._show(_loc._alize("[TABLE] Failed to export GSDML file"));
						_loggerhighlight(_loc._alize("[TABLE] Failed to export GSDML file")+":  \n"+anywheresoftware.b4a.keywords.Common.LastException(ba).getMessage(),_xui.Color_Red);
						return;
					case 54:
						this.state = 55;
						this.catchState = 0;
						anywheresoftware.b4a.keywords.Common.LogImpl("69568366","GSDML file saved in"+anywheresoftware.b4a.keywords.Common.File.getDirTemp()+"\\GSDML",0);
						// Resumes at state 82 when the copy's "complete" event fires. result[0]
						// holds the success flag.
						anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, anywheresoftware.b4a.keywords.Common.File.CopyAsync(ba,anywheresoftware.b4a.keywords.Common.File.getDirAssets(),_gsd_image_filename,anywheresoftware.b4a.keywords.Common.File.getDirTemp()+"\\GSDML",_gsd_image_filename));
						this.state = 82;
						return;
					case 55:
						this.state = 58;
						// The image copy must succeed before zipping, or the run stops.
						if (anywheresoftware.b4a.keywords.Common.Not(_success)) { 
							this.state = 57;
						}if (true) break;
					case 57:
						this.state = 58;
						_toaster._show(_loc._alize("[TABLE] Failed to export GSDML file"));
						_loggerhighlight(_loc._alize("[TABLE] Failed to export GSDML file"),_xui.Color_Red);
						return;
					case 58:
						this.state = 59;
						anywheresoftware.b4a.keywords.Common.LogImpl("69568375","GSDML bmp image successfully copied.",0);
						_arc = new b4a.flm.archiverplus.ArchiverPlusZip();
						_arc.setZipCompression(anywheresoftware.b4a.keywords.Common.True);
						_arc.setZipExecutionMode((byte) 1);
						if (true) break;
					case 59:
						this.state = 64;
						this.catchState = 63;
						this.state = 61;
						if (true) break;
					case 61:
						this.state = 64;
						this.catchState = 63;
						_arc.AddFolderToZip(ba,anywheresoftware.b4a.keywords.Common.File.Combine(anywheresoftware.b4a.keywords.Common.File.getDirTemp(),"GSDML"),anywheresoftware.b4a.keywords.Common.File.Combine(anywheresoftware.b4a.keywords.Common.File.getDirTemp(),"GSDML.zip"),"ZIP");
						if (true) break;
					case 63:
						this.state = 64;
						this.catchState = 0;
						_toaster._show(_loc._alize("[TABLE] Failed to export GSDML file"));
						_loggerhighlight(_loc._alize("[TABLE] Failed to export GSDML file")+": \n"+anywheresoftware.b4a.keywords.Common.LastException(ba).getMessage(),_xui.Color_Red);
						return;
					case 64:
						this.state = 65;
						this.catchState = 0;
						// Resumes at state 83 on the zip result event. result[0] is the result
						// code and result[1] is the message; both are only logged.
						anywheresoftware.b4a.keywords.Common.WaitFor("zip_zipresult", ba, this, null);
						this.state = 83;
						return;
					case 65:
						this.state = 68;
						// ShowSave returns an empty string when the dialog is cancelled, so cancel
						// and a blank name both end the run here.
						if (_choosed.trim().equals("")) { 
							this.state = 67;
						}if (true) break;
					case 67:
						this.state = 68;
						_toaster._show(_loc._alize("Invalid name for the GSDML file. Save aborted."));
						_loggerhighlight(_loc._alize("[TABLE] Invalid name for the GSDML file. Save aborted."),_xui.Color_Red);
						return;
					case 68:
						this.state = 73;
						if (!_choosed.endsWith(".zip")) { 
							this.state = 70;
						}if (true) break;
					case 70:
						this.state = 73;
						_choosed = _choosed+".zip";
						if (true) break;
					case 73:
						this.state = 74;
						// Splits at the last backslash. For example, C:\data\GSDML.zip gives the
						// folder C:\data and the name GSDML.zip. The path must therefore contain a
						// backslash, or substring receives -1 and throws.
						_indx = _choosed.lastIndexOf("\\");
						_fpath = _choosed.substring((int) (0),_indx);
						_fname = _choosed.substring((int) (_indx+1));
						if (true) break;
					case 74:
						this.state = 79;
						this.catchState = 78;
						this.state = 76;
						if (true) break;
					case 76:
						this.state = 79;
						this.catchState = 78;
						// The copy is started and not waited for. Only an exception thrown while
						// starting it reaches state 78, and the success message follows straight
						// away.
						anywheresoftware.b4a.keywords.Common.File.CopyAsync(ba,anywheresoftware.b4a.keywords.Common.File.getDirTemp(),"GSDML.zip",_fpath,_fname);
						if (true) break;
					case 78:
						this.state = 79;
						this.catchState = 0;
						_toaster._show(_loc._alize("Save failed. Error generating the GSD file")+" : "+_choosed);
						_logger(_loc._alize("[TABLE] Save failed. Error generating Error generating the GSD file in")+" : "+_choosed+"\n"+anywheresoftware.b4a.keywords.Common.LastException(ba).getMessage());
						return;
					case 79:
						this.state = -1;
						this.catchState = 0;
						_toaster._show(_loc._alize("GSDML file successfully saved")+" : \n"+_choosed);
						_logger(_loc._alize("[TABLE] Success! GSDML archive generated and saved in")+" : "+_choosed);
						if (true) break;
					case 80:
						this.state = 40;
						// Loop test for the delete loop. It runs while _i stays within limit57 in
						// the direction of step57.
						if ((step57 > 0 && _i <= limit57) || (step57 < 0 && _i >= limit57)) this.state = 39;
						if (true) break;
					case 81:
						this.state = 80;
						_i = ((int)(0 + _i + step57)) ;
						if (true) break;
					case 82:
						this.state = 55;
						_success = (Boolean) result[0];
						if (true) break;
					case 83:
						this.state = 65;
						_result = (Integer) result[0];
						_errormsg = (String) result[1];
						anywheresoftware.b4a.keywords.Common.LogImpl("69568390","ZipResult #"+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_result)+","+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_errormsg)),0);
						// Waits 500 ms after the zip result before the save dialog opens.
						anywheresoftware.b4a.keywords.Common.Sleep(ba,this,500);
						this.state = 84;
						return;
					case 84:
						this.state = 65;
						_choosy = new anywheresoftware.b4j.objects.FileChooserWrapper();
						_choosy.Initialize();
						_choosy.setInitialDirectory(_statoprog._userdatafolder);
						_choosy.setInitialFileName("GSDML.zip");
						_choosy.SetExtensionFilter("ZIP file",anywheresoftware.b4a.keywords.Common.ArrayToList(new String[]{"*.zip"}));
						_choosed = _choosy.ShowSave(parent._mainform);
						if (true) break;
					default:
						if (true) break;
					}
				} catch (Exception e) {
					// Outside a try block catchState is 0, so the exception propagates to the
					// caller.
					if (this.catchState == 0) {
						throw e;
					}
					// The handler state runs on the next loop pass. The stored exception is what
					// LastException returns inside it.
					this.state = this.catchState;
					ba.setLastException(e);
				}
			}
		}
}
/**
 * Hides the loader overlay with a fade.
 */
public static class ResumableSub_ProgressDialogHide extends BA.ResumableSub {
		public ResumableSub_ProgressDialogHide(main parent) {
			this.parent = parent;
		}
		main parent;
		
		@Override
		public void resume(BA ba, Object[] result) throws Exception{
			while (true) {
				switch (state) {
						case -1:
							return;

						case 0:
							this.state = -1;
							// Fades alpha to 0 over 150 ms. The 200 ms sleep lets the fade finish
							// before the overlay is set invisible.
							parent._loaderoverlay.SetAlphaAnimated((int) (150),(float) (0));
							anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (200));
							this.state = 1;
							return;
						case 1:
							this.state = -1;
							parent._loaderoverlay.setVisible(anywheresoftware.b4a.keywords.Common.False);
							if (true) break;
						default:
							if (true) break;
					}
				}
			}
		}
}
