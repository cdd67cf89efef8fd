package net.bralalix.pixsyslab;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.LabelWrapper;
import anywheresoftware.b4j.objects.TextInputControlWrapper;

import javafx.application.Application;

public class main extends Application {

	/**
	 * Resumable sub for the preferences dialog. It fills the controls from _kvs, waits for the
	 * dialog, and writes back only the valid fields when OK is chosen. It completes with true when
	 * settings were saved, and false otherwise.
	 */
	public static class ResumableSub_Settings_OpenMenu extends BA.ResumableSub {

		public ResumableSub_Settings_OpenMenu(net.bralalix.pixsyslab.main parent) {
			this.parent = parent;
		}
		net.bralalix.pixsyslab.main parent;
		anywheresoftware.b4a.objects.B4XViewWrapper _p = null;
		String _artooltip = "";
		String _pitooltip = "";
		String _pttooltip = "";
		String _rdtooltip = "";
		String _aftooltip = "";
		anywheresoftware.b4a.objects.collections.List _xplottingstylelist = null;
		int _result = 0;
		String _tmp_interval = "";
		String _tmp_timeout = "";
		String _tmp_lc_pollingspeed = "";

		@Override
		public void resume(BA ba, Object[] result) throws Exception{

			while (true) {
				switch (state) {
					case -1:
						anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this, null);
						return;
					case 0:
						this.state = 1;
						_p = new anywheresoftware.b4a.objects.B4XViewWrapper();
						_p = parent._xui.CreatePanel(ba,"");
						// The panel must be sized, here 400x600 dip, before LoadLayout so the
						// layout fits the dialog.
						_p.SetLayoutAnimated(0, (int) (0), (int) (0), anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (400)), anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (600)));
						_p.LoadLayout("Dialog_GlobalSettings",ba);
						parent._lblglobalsettings_title.setText(loc._alize("Preferences")+":");
						parent._lblmenutitle_globals.setText(loc._alize("Globals")+":");
						// Missing keys fall back to the defaults given here, which match the
						// "Default:" text in the tooltips. AUTO_READ and REMOTE_DISCOVERY_ENABLED
						// default to on, the line chart switches to off.
						parent._swglobalsettings_autoread._setvalue(BA.ObjectToBoolean(_kvs._getdefault("AUTO_READ",(Object)(anywheresoftware.b4a.keywords.Common.True))));
						_artooltip = loc._alize("Automatically reads the connected device upon successful identification of a supported product")+"\n"+loc._alize("If enabled, the READ procedure Is performed automatically.")+"\n"+loc._alize("When reconnecting To the same model, a confirmation popup Is displayed To prevent loss of modified configurations.")+"\n"+loc._alize("If you are cloning a device To another, make sure To disable this option Or decline when prompted.")+"\n"+loc._alize("Default: ON");
						parent._lblglobalsettings_autoread.setTooltipText(_artooltip);
						parent._lblglobalsettings_autoread.setText(loc._alize("Automatic Read"));
						parent._lblmenutitle_communication.setText(loc._alize("Communication")+":");
						_pitooltip = loc._alize("Minimum time between subsequent interrogations.")+"\n"+loc._alize("Higher values reduce speed but improve reliability.")+"\n"+loc._alize("Lower values increase speed but also the likelihood of errors.\nDefault: 20ms");
						parent._edtglobalsettings_pollinginterval.setText(BA.ObjectToString(_kvs._getdefault("POLLING_INTERVAL",(Object)(20))));
						parent._edtglobalsettings_pollinginterval.setTooltipText(_pitooltip);
						parent._lblglobalsettings_pollinginterval.setText(loc._alize("Polling frequency")+":");
						parent._lblglobalsettings_pollinginterval.setTooltipText(_pitooltip);
						_pttooltip = loc._alize("Maximum waiting time allowed after a read/write request before the operation is considered failed.")+"\n"+loc._alize("If a device responds slowly, consider increasing this value.\nDefault: 3000ms");
						parent._edtglobalsettings_pollingtimeout.setText(BA.ObjectToString(_kvs._getdefault("POLLING_TIMEOUT",(Object)(3000))));
						parent._edtglobalsettings_pollingtimeout.setTooltipText(_pttooltip);
						parent._lblglobalsettings_pollingtimeout.setText(loc._alize("Query timeout")+":");
						parent._lblglobalsettings_pollingtimeout.setTooltipText(_pttooltip);
						parent._lblmenutitle_remotedevices.setText(loc._alize("Remote devices")+":");
						parent._lblglobalsettings_remotediscovery.setVisible(anywheresoftware.b4a.keywords.Common.True);
						parent._swglobalsettings_remotediscovery._mbase.setVisible(anywheresoftware.b4a.keywords.Common.True);
						_rdtooltip = loc._alize("Remote device discovery")+"\n"+loc._alize("If enabled, this application will continuously attempt to discover and list all compatible devices connected to the same network")+"\n"+loc._alize("Default: ON");
						parent._lblglobalsettings_remotediscovery.setText(loc._alize("Remote device discovery")+":");
						parent._lblglobalsettings_remotediscovery.setTooltipText(_rdtooltip);
						parent._swglobalsettings_remotediscovery._setvalue(BA.ObjectToBoolean(_kvs._getdefault("REMOTE_DISCOVERY_ENABLED",(Object)(anywheresoftware.b4a.keywords.Common.True))));
						parent._lblmenutitle_plotter.setText(loc._alize("Line charts")+":");
						parent._lblglobalsettings_linechartsessionrestore.setText(loc._alize("Session restore")+":");
						parent._lblglobalsettings_linechartsessionrestore.setTooltipText(loc._alize("Upon opening the line charts window, automatically resume variable plotting exactly as it was in the last session."));
						parent._lblglobalsettings_linechartglobalsync.setText(loc._alize("Synchronize all charts")+":");
						parent._lblglobalsettings_linechartglobalsync.setTooltipText(loc._alize("All open line charts will progress based on a unified central timer. This enforces the same global polling frequency across all plotter windows."));
						parent._lblglobalsettings_linechartpollingspeed.setText(loc._alize("Polling frequency")+":");
						parent._lblglobalsettings_linechartpollingspeed.setTooltipText(loc._alize("Sets how often the chart reads and plots the selected variables.")+"\n"+loc._alize("If 'Synchronize all charts' is enabled, this setting affects ALL open charts."));
						parent._lblglobalsettings_xaxys.setText(loc._alize("X Axys")+":");
						parent._lblglobalsettings_xaxys.setTooltipText(loc._alize("X Axys"));
						_aftooltip = loc._alize("Select the folder used to store configuration backups, logs, and PDFs.")+"\n"+loc._alize("Any valid configuration found here will be indexed and available under File \u2192 Load.");
						// Read with _get and no default, so this label shows whatever
						// FOLDER_USERDATA holds.
						parent._lblglobalsettings_appfolder.setText(BA.ObjectToString(_kvs._get("FOLDER_USERDATA")));
						parent._lblglobalsettings_appfolder.setTooltipText(_aftooltip);
						parent._lblglobalsettings_appfolderheader.setText(loc._alize("Application data folder")+":");
						parent._lblglobalsettings_appfolderheader.setTooltipText(_aftooltip);
						_xplottingstylelist = new anywheresoftware.b4a.objects.collections.List();
						_xplottingstylelist.Initialize();
						_xplottingstylelist.Add((Object)(loc._alize("Count from 0")));
						_xplottingstylelist.Add((Object)(loc._alize("Timestamps")));
						parent._xcmbglobalsettings_xaxys._setitems(_xplottingstylelist);
						parent._xcmbglobalsettings_xaxys._setselectedindex((int) BA.ObjectToNumber(_kvs._getdefault("LINECHART_XAXYS_STYLE",(Object)(0))));
						parent._swglobalsettings_linechartsessionrestore._setvalue(BA.ObjectToBoolean(_kvs._getdefault("LINECHART_SESSION_RESTORE",(Object)(anywheresoftware.b4a.keywords.Common.False))));
						parent._swglobalsettings_linechartglobalsync._setvalue(BA.ObjectToBoolean(_kvs._getdefault("LINECHART_GLOBAL_SYNC",(Object)(anywheresoftware.b4a.keywords.Common.False))));
						parent._edtglobalsettings_linechartpollingspeed.setText(BA.ObjectToString(_kvs._getdefault("LINECHART_POLLING_SPEED",(Object)(1000))));
						// Sleep yields for 50 ms before the dialog is shown, then resumes at state
						// 32.
						anywheresoftware.b4a.keywords.Common.Sleep(ba, this, 50);
						this.state = 32;
						return;
					case 1:
						this.state = 31;
						// -1 is the positive dialog response
						if (_result==-1) { 
							this.state = 3;
						}
						if (true) break;
					case 3:
						this.state = 4;
						_kvs._put("AUTO_READ",(Object)(parent._swglobalsettings_autoread._getvalue()));
						_tmp_interval = parent._edtglobalsettings_pollinginterval.getText();
					// Cases fall through on purpose, with no break between them. Each case sets
					// the next state first, and "if (true) break" leaves the switch so the loop
					// re-enters at that state.
					case 4:
						this.state = 9;
						if (anywheresoftware.b4a.keywords.Common.IsNumber(_tmp_interval)) { 
							this.state = 6;
						}
						if (true) break;
					case 6:
						this.state = 9;
						// Saved only when the field passed IsNumber, and stored as the trimmed
						// text rather than a number. A non-numeric entry keeps the previous
						// interval.
						_kvs._put("POLLING_INTERVAL",(Object)(_tmp_interval.trim()));
					case 9:
						this.state = 10;
						_tmp_timeout = parent._edtglobalsettings_pollingtimeout.getText();
					case 10:
						this.state = 15;
						if (anywheresoftware.b4a.keywords.Common.IsNumber(_tmp_timeout)) { 
							this.state = 12;
						}
						if (true) break;
					case 12:
						this.state = 15;
						// Same rule as the interval: non-numeric text leaves the stored timeout
						// untouched.
						_kvs._put("POLLING_TIMEOUT",(Object)(_tmp_timeout.trim()));
					case 15:
						this.state = 16;
						_kvs._put("REMOTE_DISCOVERY_ENABLED",(Object)(parent._swglobalsettings_remotediscovery._getvalue()));
					case 16:
						// The stored flag is applied at once, so discovery starts or stops to
						// match the switch without a restart.
						this.state = 21;
						if (parent._swglobalsettings_remotediscovery._getvalue()) { 
							this.state = 18;
						}
						else {
							this.state = 20;
						}
						if (true) break;
					case 18:
						this.state = 21;
						parent._udpmodbus._discoverystart();
						if (true) break;
					case 20:
						this.state = 21;
						parent._udpmodbus._discoverystop();
					case 21:
						this.state = 24;
						// An index of -1 means nothing is selected, and the stored style is kept.
						// The saved index follows the item order set in case 0 (0 = "Count from
						// 0", 1 = "Timestamps"), so that order must not change.
						if (parent._xcmbglobalsettings_xaxys._getselectedindex()!=-1) { 
							this.state = 23;
						}
						if (true) break;
					case 23:
						this.state = 24;
						_kvs._put("LINECHART_XAXYS_STYLE",(Object)(parent._xcmbglobalsettings_xaxys._getselectedindex()));
					case 24:
						this.state = 25;
						_kvs._put("LINECHART_SESSION_RESTORE",(Object)(parent._swglobalsettings_linechartsessionrestore._getvalue()));
						_tmp_lc_pollingspeed = parent._edtglobalsettings_linechartpollingspeed.getText().trim();
					case 25:
						this.state = 30;
						// Trimmed before the check, and only values strictly above 50 are kept:
						// "50" leaves the stored speed unchanged, "51" is saved. Stored as the
						// trimmed string, not as a number.
						if (anywheresoftware.b4a.keywords.Common.IsNumber(_tmp_lc_pollingspeed) && (double)(Double.parseDouble(_tmp_lc_pollingspeed))>50) { 
							this.state = 27;
						}
						if (true) break;
					case 27:
						this.state = 30;
						_kvs._put("LINECHART_POLLING_SPEED",(Object)(_tmp_lc_pollingspeed));
					case 30:
						this.state = 31;
						// Written on every OK, with no validation, like the other switch values.
						_kvs._put("LINECHART_GLOBAL_SYNC",(Object)(parent._swglobalsettings_linechartglobalsync._getvalue()));
						_toaster._show(loc._alize("Settings saved"));
						_logger(loc._alize("Settings changed"));
						// Runs only after every key has been written, so the values it reads are
						// the ones just saved.
						_statoprog._settings_load();
						anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this, true);
						return;
					case 31:
						// Reached on cancel or any non-positive response: nothing has been written
						// to _kvs.
						this.state = -1;
						anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this, false);
						return;
					case 32:
						this.state = 1;
						Object ResultSever;
						ResultSever=_globalsettingsdialog._showcustom(_p,loc._alize("Ok"),"",loc._alize("Cancel"));
						// Suspends until the dialog raises "complete". Execution then resumes at
						// state 33 with the dialog result in result[0].
						anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, ResultSever);
						this.state = 33;
						return;
					case 33:
						this.state = 1;
						// The result is cast to Integer, so the dialog must return an integer
						// response code.
						_result = (Integer) result[0];
						// The tag on the dialog base is cleared once the dialog has closed.
						_globalsettingsdialog._base.setTag(anywheresoftware.b4a.keywords.Common.Null);
						if (true) break;
					default:
						break;
					}

				}
			}

	}

	public static BA ba = new FxBA("net.bralalix.pixsyslab", "net.bralalix.pixsyslab.main", null);

public static keyvaluestore _kvs = null;
public static B4XViewWrapper.XUI _xui = null;
public static bctoast _toaster = null;
public static b4xdialog _globalsettingsdialog = null;
public static udpmb _udpmodbus = null;
public static LabelWrapper _lblglobalsettings_appfolderheader = null;
public static LabelWrapper _lblglobalsettings_pollingtimeout = null;
public static LabelWrapper _lblglobalsettings_pollinginterval = null;
public static LabelWrapper _lblglobalsettings_title = null;
public static TextInputControlWrapper.TextFieldWrapper _edtglobalsettings_pollingtimeout = null;
public static TextInputControlWrapper.TextFieldWrapper _edtglobalsettings_pollinginterval = null;
public static LabelWrapper _lblglobalsettings_appfolder = null;
public static LabelWrapper _lblglobalsettings_remotediscovery = null;
public static b4xswitch _swglobalsettings_remotediscovery = null;
public static b4xswitch _swglobalsettings_autoread = null;
public static LabelWrapper _lblglobalsettings_autoread = null;
public static LabelWrapper _lblglobalsettings_linechartsessionrestore = null;
public static LabelWrapper _lblglobalsettings_xaxys = null;
public static b4xswitch _swglobalsettings_linechartsessionrestore = null;
public static b4xcombobox _xcmbglobalsettings_xaxys = null;
public static LabelWrapper _lblglobalsettings_linechartglobalsync = null;
public static b4xswitch _swglobalsettings_linechartglobalsync = null;
public static LabelWrapper _lblglobalsettings_linechartpollingspeed = null;
public static TextInputControlWrapper.TextFieldWrapper _edtglobalsettings_linechartpollingspeed = null;
public static LabelWrapper _lblmenutitle_plotter = null;
public static LabelWrapper _lblmenutitle_remotedevices = null;
public static LabelWrapper _lblmenutitle_communication = null;
public static LabelWrapper _lblmenutitle_globals = null;
public static statoprog _statoprog = null;
public static loc _loc = null;
}
