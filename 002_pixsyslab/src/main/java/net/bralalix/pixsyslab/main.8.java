/*
 * Runs the main window's asynchronous UI flows as resumable state machines. Each nested class
 * keeps its current step in state and runs until a Sleep or WaitFor, then returns; the runtime
 * later calls resume at the state set just before that return, with any awaited value in
 * result[0]. The flows read and change the static widgets, the key-value store and the connected
 * device held on main, so those fields must already be set up. SyncUI repaints the connection
 * display from statoprog's status and data-loaded flag, the device-selection flow loads a device
 * and its defaults file, the splash flow fades a logo in and out, and the settings flow edits the
 * polling values.
 */
package net.bralalix.pixsyslab;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.objects.ButtonWrapper;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.LabelWrapper;
import anywheresoftware.b4j.objects.NodeWrapper;
import anywheresoftware.b4j.objects.PaneWrapper;
import anywheresoftware.b4j.objects.TextInputControlWrapper;
import b4j.example.cssutils;

import javafx.application.Application;
import javafx.scene.Node;

/**
 * Main application component that handles the UI and the device parameters.
 * Uses JavaFX for the interface.
 */
public class main extends Application {
	
	/**
	 * Shared runtime context for the class, built from the package and class names when the class
	 * loads.
	 */
	public static BA ba = new FxBA("net.bralalix.pixsyslab", 
	        "net.bralalix.pixsyslab.main", 
	        null);
	public static Form _mainform;
	public static JFX _fx;
	public static keyvaluestore _kvs;
	public static B4XViewWrapper.XUI _xui;
	public static bctoast _toaster;
	public static String _appversion;
	/**
	 * Folder that is passed together with the defaults_<main>_<sub>.atr name to _atr_importbackup.
	 */
	public static String _defaultsfilepath;
	/**
	 * Colour int for the enabled READ all and WRITE all buttons in SyncUI; disabled buttons are
	 * painted light gray instead.
	 */
	public static int _color_pixsysblue;
	public static ButtonWrapper _btnqueryall;
	public static LabelWrapper _lblfootconnection;
	public static LabelWrapper _lblfoot_connectionled;
	public static b4xcombobox _spndeviceselection;
	/**
	 * Device whose ids and name give the defaults file name and the window title. _device_load
	 * must set it before the device-selection flow reads it in state 3.
	 */
	public static device _connecteddevice;
	public static ButtonWrapper _btnwriteall;
	public static B4XViewWrapper _pnlreadwrite;
	public static B4XViewWrapper _pnldeviceselection;
	public static PaneWrapper.ConcretePaneWrapper _pnlconnect;
	public static LabelWrapper _lblconnecttop;
	public static LabelWrapper _lblconnectbot;
	public static LabelWrapper _lbldeviceselectioncover;
	public static PaneWrapper.ConcretePaneWrapper _pnlvisuselector;
	public static LabelWrapper _lblconnectlink;
	public static ButtonWrapper _btnwritemodified;
	public static b4xdialog _globalsettingsdialog;
	public static TextInputControlWrapper.TextFieldWrapper _edtglobalsettings_pollingtimeout;
	public static TextInputControlWrapper.TextFieldWrapper _edtglobalsettings_pollinginterval;
	public static LabelWrapper _lblglobalsettings_appfolder;
	public static cssutils _cssutils;
	public static statoprog _statoprog;

	/**
	 * Brings the connect panel, footer text, LED and buttons in line with statoprog's connection
	 * status. When the status is not 1, it first refreshes the backup/upload menu and the modified
	 * markers and yields for 20 ms. While connecting, it skips that step and repaints at once.
	 */
	public static class ResumableSub_SyncUI extends BA.ResumableSub {
		public ResumableSub_SyncUI(main parent) {
			this.parent = parent;
		}
		main parent;
		
		@Override
		public void resume(BA ba, Object[] result) throws Exception{
			
			// Each pass runs one state. A continue moves to the state just set without yielding,
			// and a return after Sleep or WaitFor suspends until resume is called again.
			while (true) {
				switch (state) {
					case -1:
						return;

						case 0:
							state = 1;
							continue;
											
					case 1:
							this.state = 4;
							if (statoprog._connectionstatus != 1) {
								this.state = 3;}
							continue;

						case 3:
							this.state = 4;
							parent._menubarmain_backuploadpopulate();
							parent._drawmodified();
							// Yields for 20 ms. The runtime re-enters at state 18, which only
							// forwards to the status switch in state 4.
							Common.Sleep(ba, this, 20);
							this.state = 18;
							return;
						case 18:
							this.state = 4;
							continue;
					
					case 4:
						this.state = 17;
						// 0 = disconnected, 1 = connecting, 2 = connected
						switch (BA.switchObjectToInt(statoprog._connectionstatus, 0, 1, 2)) {
							case 0:
								this.state = 6;
								break;
							case 1:
								this.state = 8;
								break;
							case 2:
								this.state = 10;
								break;
						}
						continue;

						// Disconnected: device selection becomes usable again, and the read/write
						// panel is disabled with its three buttons grayed.
						case 6:
							this.state = 17;
							cssutils._setstyleproperty((NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(),
									(Node) parent._pnlconnect.getObject()), "-fx-background-color", "#D70A00");
							parent._lblconnecttop.setText("Disconnected");
							parent._lblconnectbot.setText("- click to connect -");
							parent._lblfootconnection.setText("Disconnected");
							parent._pnldeviceselection.setEnabled(true);
							((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), parent._lblfoot_connectionled.getObject())).setColor(B4XViewWrapper.XUI.Color_Red);
							parent._pnlreadwrite.setEnabled(false);
							((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), parent._btnqueryall.getObject())).setColor(B4XViewWrapper.XUI.Color_LightGray);
							((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), parent._btnwriteall.getObject())).setColor(B4XViewWrapper.XUI.Color_LightGray);
							((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), parent._btnwritemodified.getObject())).setColor(B4XViewWrapper.XUI.Color_LightGray);
							parent._pnlvisuselector.setVisible(false);
							parent._pnldeviceselection.setVisible(true);
							parent._lbldeviceselectioncover.setVisible(false);
							parent._lblconnectlink.setVisible(false);
							continue;
						// Connecting only hides the selector behind its cover. The LED, the button
						// colours and the read/write panel keep whatever they showed before.
						case 8:
							this.state = 17;
							cssutils._setstyleproperty((NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(),
									(Node) parent._pnlconnect.getObject()), "-fx-background-color", "#FFCA2E");
							parent._lblconnecttop.setText("Connecting...");
							parent._lblconnectbot.setText("attempting connection");
							parent._lblfootconnection.setText("Connecting...");
							parent._pnldeviceselection.setVisible(false);
							parent._lbldeviceselectioncover.setVisible(true);
							parent._lblconnectlink.setVisible(false);
							continue;
						// Connected: device selection is locked and READ all is enabled. The flow
						// then goes to state 11 instead of the end, so WRITE all can be set from
						// the data-loaded flag.
						case 10:
							this.state = 11;
							cssutils._setstyleproperty((NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(),
									(Node) parent._pnlconnect.getObject()), "-fx-background-color", "#333366");
							parent._lblconnecttop.setText("Connected!");
							parent._lblconnectbot.setText("- click to disconnect -");
							parent._lblfootconnection.setText("Connected!");
							parent._pnldeviceselection.setEnabled(false);
							((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), parent._lblfoot_connectionled.getObject())).setColor(B4XViewWrapper.XUI.Color_Green);
							parent._pnlreadwrite.setEnabled(true);
							((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), parent._btnqueryall.getObject())).setColor(parent._color_pixsysblue);
							parent._btnqueryall.setText("READ all");
							parent._btnqueryall.setEnabled(true);
							parent._pnlvisuselector.setVisible(true);
							parent._pnldeviceselection.setVisible(false);
							parent._lbldeviceselectioncover.setVisible(true);
							parent._lblconnectlink.setVisible(true);
							continue;
					
					case 11:
						this.state = 16;
						// WRITE all is enabled only once data has been loaded. For example, a
						// connection with _dataloaded false leaves the button gray and disabled.
						if (statoprog._dataloaded) {
							this.state = 13;
						}else {
							this.state = 15;
						}
						continue;
					
					case 13:
						this.state = 16;
						((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), parent._btnwriteall.getObject())).setColor(parent._color_pixsysblue);
						parent._btnwriteall.setEnabled(true);
						continue;
					case 15:
						this.state = 16;
						((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), parent._btnwriteall.getObject())).setColor(B4XViewWrapper.XUI.Color_LightGray);
						parent._btnwriteall.setEnabled(false);
						continue;
					case 16:
						this.state = 17;
						continue;
					case 17:
						// State -1 makes the next pass return, which ends the routine.
						this.state = -1;
						continue;
					default:
						continue;
				}
			}
		}
	}


	/**
	 * Reacts to a new device choice. It shows a progress dialog, loads the selected configuration,
	 * imports that device's defaults file and refreshes the parameter values, then retitles the
	 * window and hides the dialog. Each awaited call returns a Boolean in result[0], and the
	 * sequence goes on whatever that value is.
	 */
	public static class ResumableSub_spnDeviceSelection_SelectedIndexChanged extends BA.ResumableSub {
		public ResumableSub_spnDeviceSelection_SelectedIndexChanged(main parent, int _index) {
			this.parent = parent;
			this._index = _index;
		}
		main parent;
		int _index;
		String _cfname = "";
		boolean _esito = false;
		String _fname = "";
		
		@Override
		public void resume(BA ba, Object[] result) throws Exception{
			
			//Qunado viene cambiato un device, si deve aggiornare il titolo dell'applicazione e caricare i default di lavoro del device
			while (true) {
				switch (state) {
					case -1:
						return;

						case 0:
							this.state = -1;
							parent._progressdialogshow("Loading configuration...");
							// Sleeps for 10 ms so the progress dialog can be drawn before the
							// loading work starts.
							Common.Sleep(ba, this, 10);
							this.state = 1;
							return;
						case 1:
							this.state = -1;
							// The combo box's selected text is the configuration name passed to
							// _device_load.
							_cfname = parent._spndeviceselection._getselecteditem();
							// WaitFor suspends until the called routine raises complete; its
							// return value arrives as result[0] in state 2.
							Common.WaitFor("complete", ba, this, parent._device_load(_cfname));
							this.state = 2;
							return;
						case 2:
							this.state = -1;
							_esito = (Boolean) result[0];
							Common.Sleep(ba, this, 0);
							this.state = 3;
							return;
					case 3:
						this.state = -1;
						// Builds the defaults name from the ids set by the load. For example, main
						// id 3 and sub id 1 give defaults_3_1.atr.
						_fname = "defaults_" + BA.NumberToString(parent._connecteddevice._main_id) + "_" + BA.NumberToString(parent._connecteddevice._sub_id) + ".atr";
						Common.WaitFor("complete", ba, this, parent._connecteddevice._atr_importbackup(_fname, parent._defaultsfilepath));
						this.state = 4;
						return;
					case 4:
						this.state = -1;
						_esito = (Boolean) result[0];
						Common.Sleep(ba, this, 0);
						this.state = 5;
						return;
					case 5:
						this.state = -1;
						// Runs after the import, so the parameter list shows the imported
						// defaults.
						Common.WaitFor("complete", ba, this, parent._parlist_updatevalues());
						this.state = 6;
						return;
					case 6:
						this.state = -1;
						_esito = (Boolean) result[0];
						Common.Sleep(ba, this, 1);
						this.state = 7;
						return;
					case 7:
						this.state = -1;
						parent._mainform.setTitle("DEFAULTS :" + parent._connecteddevice._txtname);
						Common.Sleep(ba, this, 0);
						this.state = 8;
						return;
					case 8:
						this.state = -1;
						// State is still -1, so the next pass returns and the routine ends with
						// the dialog hidden.
						parent._progressdialoghide();
						continue;
					default:
						continue;
				}
			}
		}
	}


	/**
	 * Shows a transparent window the size of the main form, fades the logo and version label in
	 * over 500 ms and holds them for one second. It then fades them out over 1000 ms, closes the
	 * window and asks main to run Splash_Complete.
	 */
	public static class ResumableSub_ShowSplashScreen extends BA.ResumableSub {
		public ResumableSub_ShowSplashScreen(main parent) {
			this.parent = parent;
		}
		main parent;
		Form _splashform = null;
		LabelWrapper _l = null;
		
		@Override
		public void resume(BA ba, Object[] result) throws Exception{
			
			while (true) {
				switch (state) {
					case -1:
						return;

						case 0:
							state = -1;
							_splashform = new Form();
							// Takes its size from the main form's width and window height, so
							// _mainform must be set up before this runs.
							_splashform.Initialize(ba,"splashform",parent._mainform.getWidth(),parent._mainform.getWindowHeight());
							_splashform.SetFormStyle("TRANSPARENT");
							_splashform.setBackColor(parent._fx.Colors.Transparent);
							parent._cssutils._setbackgroundimage((NodeWrapper.ConcreteNodeWrapper)(AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(),(Node)(_splashform.getRootPane().getObject()))),File.getDirAssets(),"splashlogobig.png");
							_l = new LabelWrapper();
							_l.Initialize(ba,"");
							_l.setText("V." + parent._appversion);
							_l.setTextSize(20.0);
							_l.setTextColor(parent._fx.Colors.White);
							// Places the version label at the fixed position 650,605 on the logo.
							_splashform.getRootPane().AddNode(_l.getObject(),650.0,605.0,-1.0,-1.0);
							_splashform.Show();
							// Alpha starts at 0, so the animation to 1 is a fade-in.
							_splashform.getRootPane().setAlpha(0);
							_splashform.getRootPane().SetAlphaAnimated(500,1);
							// Waits for the root pane's animation-completed event, raised under
							// the splashform prefix given to Initialize.
							Common.WaitFor("splashform_animationcompleted", ba, this, _splashform.getRootPane().getObject());
							state = 1;
							return;
					case 1:
						this.state = -1;
						Common.Sleep(ba,this,1000);
						this.state = 2;
						return;
					case 2:
						this.state = -1;
						_splashform.getRootPane().SetAlphaAnimated(1000,0);
						Common.WaitFor("splashform_animationcompleted", ba, this, _splashform.getRootPane().getObject());
						this.state = 3;
						return;
					case 3:
						this.state = -1;
						_splashform.Close();
						// CallSubDelayed queues Splash_Complete instead of calling it directly, so
						// it runs after this routine has returned.
						Common.CallSubDelayed(ba,main.getObject(),"Splash_Complete");
						continue;
					default:
						continue;
				}
			}
		}
	}


	/**
	 * Opens the global settings dialog with values from the key-value store and completes with
	 * true on the Ok path and false otherwise. Each polling field is stored, trimmed, only if
	 * IsNumber accepts it; a rejected entry keeps the stored value.
	 */
	public static class ResumableSub_Settings_OpenMenu extends BA.ResumableSub {
		public ResumableSub_Settings_OpenMenu(main parent) {
			this.parent = parent;
		}
		main parent;
		B4XViewWrapper _p = null;
		int _result = 0;
		String _tmp_interval = "";
		String _tmp_timeout = "";
		
		@Override
		public void resume(BA ba, Object[] result) throws Exception{
			
			while (true) {
				switch (state) {
					case -1:
						Common.ReturnFromResumableSub(this, null);
						return;

						case 0:
							state = 1;
							_p = new B4XViewWrapper();
							_p = parent._xui.CreatePanel(ba,"");
							// Sizes the panel to 300x400 dip before the layout is loaded into it.
							_p.SetLayoutAnimated((int) (0),(double) (0),(double) (0),(int) (Common.DipToCurrent(300)),(int) (Common.DipToCurrent(400)));
							_p.LoadLayout("Dialog_GlobalSettings",ba);
							// Fills the fields with the stored interval, timeout and user-data
							// folder. The folder is only displayed here and never written back.
							parent._edtglobalsettings_pollinginterval.setText(BA.ObjectToString(parent._kvs._get("POLLING_INTERVAL")));
							parent._edtglobalsettings_pollingtimeout.setText(BA.ObjectToString(parent._kvs._get("POLLING_TIMEOUT")));
							parent._lblglobalsettings_appfolder.setText(BA.ObjectToString(parent._kvs._get("FOLDER_USERDATA")));
							// Shows the buttons Ok, none and Cancel. The code of the button
							// pressed comes back in result[0] at state 17.
							Common.WaitFor("complete", ba, this, parent._globalsettingsdialog._showcustom(_p,"Ok","","Cancel"));
							this.state = 17;
							return;
						case 17:
							this.state = 1;
							_result = (Integer) result[0];
							continue;
					
					case 1:
						this.state = 16;
						// -1 is the positive ("Ok") dialog response
						if (_result == -1) { 
							this.state = 3;
						}
						continue;
						
					case 3:
						this.state = 4;
						_tmp_interval = parent._edtglobalsettings_pollinginterval.getText();
						continue;
					
					case 4:
						this.state = 9;
						// Validates before storing. For example, 250 is saved, while abc leaves
						// POLLING_INTERVAL unchanged and the flow moves on to the timeout.
						if (Common.IsNumber(_tmp_interval)) { 
							this.state = 6;
						}
						continue;
					
					case 6:
						this.state = 9;
						parent._kvs._put("POLLING_INTERVAL",_tmp_interval.trim());
						continue;
				
					case 9:
						this.state = 10;
						_tmp_timeout = parent._edtglobalsettings_pollingtimeout.getText();
						continue;
					
					case 10:
						this.state = 15;
						if (Common.IsNumber(_tmp_timeout)) { 
							this.state = 12;
						}
						continue;
					
					case 12:
						this.state = 15;
						parent._kvs._put("POLLING_TIMEOUT",_tmp_timeout.trim());
						continue;
				
					case 15:
						this.state = 16;
						// Reached after both checks on the Ok path, so the caller gets true
						// whichever of the two values were stored.
						parent._toaster._show("Settings saved");
						parent._logger("Settings changed");
						Common.ReturnFromResumableSub(this,true);return;
					case 16:
						this.state = -1;
						// Any response other than -1 ends here and gives the caller false, with
						// nothing stored.
						Common.ReturnFromResumableSub(this,false);
						return;
					default:
						continue;
				}
			}
		}
	}
}
