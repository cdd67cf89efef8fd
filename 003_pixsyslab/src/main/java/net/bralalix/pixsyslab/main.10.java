package net.bralalix.pixsyslab;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.TabPaneWrapper;
import b4j.example.customlistview;

import javafx.application.Application;
import javafx.scene.control.Tab;

public class main extends Application{

public static BA ba = new FxBA("net.bralalix.pixsyslab", "net.bralalix.pixsyslab.main", null);
	static public JFX _fx;
	static public B4XViewWrapper.XUI _xui;
	static public bctoast _toaster;
	static public String _xmlfilepath;
	public static TabPaneWrapper _tabhost;
	static public List _tabpages;
	static public b4xcombobox _spndeviceselection;
	public static anywheresoftware.b4a.objects.collections.List _configurationlisten;
	static public List _configurationlistit;
	public static udpmb _udpmodbus;
	public static modbus _modbus;
	public static statoprog _statoprog;
	public static loc _loc;

	public static class ResumableSub_XML_LoadConfigurations extends BA.ResumableSub {
		public ResumableSub_XML_LoadConfigurations(main parent) {
			this.parent = parent;
		}
		main parent;
		boolean _success = false;
		anywheresoftware.b4a.objects.collections.List _files = null;
		String _tmpname = "";
		anywheresoftware.b4a.objects.collections.Map _formattedmap = null;
		anywheresoftware.b4a.objects.collections.List _templist = null;
		int _i = 0;
		String _conffile = "";
		int step13;
		int limit13;
		int step26;
		int limit26;

		@Override
		public void resume(BA ba, Object[] result) throws Exception {

			while (true)
				switch (state) {
				case -1:
					return;

				case 0:
					this.state = 1;
					// ListFilesAsync raises "complete" with the success flag and the file list.
					// The sub returns here and resumes in state 24 with those two values in
					// result.
					Common.WaitFor("complete", ba, this, File.ListFilesAsync(ba, _xmlfilepath));
					this.state = 24;
					return;

				case 24:
					this.state = 1;
					_success = (Boolean) result[0];
					_files = (List) result[1];
					_configurationlisten.Initialize();
					_configurationlistit.Initialize();
					_tmpname = "";
					_formattedmap = new Map();
					_formattedmap.Initialize();
					_templist = new List();
					_templist.Initialize();
					break;

				case 1:
					this.state = 4;
					// A null, uninitialized or empty list logs an error and ends the sub for good.
					// The two configuration lists have already been re-initialized by then, and
					// the combo box keeps its old items.
					if (!(_files != null && _files.IsInitialized() && _files.getSize() >= 1)) {
						this.state = 3;
					}
					break;

				case 3:
					this.state = 4;
					Common.LogError("Error loading configurations");
					return;

				case 4:
					this.state = 19;
					step13 = 1;
					limit13 = _files.getSize() - 1;
					_i = 0;
					this.state = 25;
					break;

				case 6:
					this.state = 7;
					_conffile = BA.ObjectToString(_files.Get(_i));
					break;

				case 7:
					this.state = 18;
					if (_conffile.startsWith("pixsysconfig_")) {
						this.state = 9;
					}
					break;

				case 9:
					this.state = 10;
					break;

				case 10:
					this.state = 17;
					// Only names that start with "pixsysconfig_" and end with "_en_.xmlnot" are
					// listed.
					if (_conffile.endsWith("_en_.xmlnot")) {
						this.state = 12;
					}
					break;

				case 12:
					this.state = 13;
					_tmpname = _xml_splitfilename(_conffile);
					break;

				case 13:
					this.state = 16;
					if (_tmpname.equals("") == false) {
						this.state = 15;
					}
					break;

				case 15:
					this.state = 16;
					// The key is the upper-cased display name. A duplicate name overwrites the
					// file in the map but is still added to the list again, so both entries point
					// to the last file.
					_formattedmap.Put(_tmpname.toUpperCase(Common.stringLocale), _conffile);
					_templist.Add(_tmpname.toUpperCase(Common.stringLocale));
					break;

				case 16:
					this.state = 17;
					break;

				case 17:
					this.state = 18;
					break;

				case 18:
					this.state = 26;
					break;

				case 19:
					this.state = 20;
					// The sort must come before the next loop. That way index i in the combo box
					// and index i in _configurationlisten refer to the same file.
					_templist.Sort(true);
					break;

				case 20:
					this.state = 23;
					step26 = 1;
					limit26 = _templist.getSize() - 1;
					_i = 0;
					this.state = 27;
					break;

				case 22:
					this.state = 28;
					_configurationlisten.Add(_formattedmap.Get(_templist.Get(_i)));
					break;

				case 23:
					this.state = -1;
					_spndeviceselection._setitems(_templist);
					// -1 leaves nothing selected after the items are replaced.
					_spndeviceselection._setselectedindex(-1);
					break;

				case 25:
					this.state = 19;
					// With a step of 1 and a limit of size - 1, an empty list runs the body zero
					// times.
					if ((step13 > 0 && _i <= limit13) || (step13 < 0 && _i >= limit13)) {
						this.state = 6;
					}
					break;

				case 26:
					this.state = 25;
					_i = 0 + _i + step13;
					break;

				case 27:
					this.state = 23;
					if ((step26 > 0 && _i <= limit26) || (step26 < 0 && _i >= limit26)) {
						this.state = 22;
					}
					break;

				case 28:
					this.state = 27;
					_i = 0 + _i + step26;
					break;

				default:
					break;
				}
			}
	}

	public static class ResumableSub_TriggerExecute extends BA.ResumableSub {
		public ResumableSub_TriggerExecute(main parent,String _trigger_action,String _trigger_value,String _trigger_address) {
			this.parent = parent;
			this._trigger_action = _trigger_action;
			this._trigger_value = _trigger_value;
			this._trigger_address = _trigger_address;
		}
		main parent;
		String _trigger_action;
		String _trigger_value;
		String _trigger_address;
		byte[] _wcommand = null;
		int _callsub2intarg = 0;
		String[] _components = null;
		int _i = 0;
		String _comp = "";
		String[] _splits = null;
		String _outstring = "";
		int step21;
		int limit21;
		int step46;
		int limit46;

		@Override
		public void resume(BA ba, Object[] result) throws Exception {

			while (true)
				switch (state) {
				case -1:
					return;

				case 0:
					this.state = 1;
					break;

				case 1:
					this.state = 46;
					// An action that is not in this list skips straight to the end without
					// logging.
					switch (BA.switchObjectToInt(_trigger_action,"modbus_write","callsub","callsub2","macro","openurl","showmessage")) {
					case 0:
						this.state = 3;
						break;
					case 1:
						this.state = 5;
						break;
					case 2:
						this.state = 7;
						break;
					case 3:
						this.state = 15;
						break;
					case 4:
						this.state = 39;
						break;
					case 5:
						this.state = 41;
						break;
					default:
						break;
					}
					break;

				case 3:
					this.state = 46;
					// Address and value may be decimal strings and are truncated. The value is
					// then narrowed to 16 bits, so 40000 is sent as -25536. A non-numeric string
					// throws NumberFormatException.
					_wcommand = _modbus._writesingleregisterbyte((int) Double.parseDouble(_trigger_address),(short) (int) Double.parseDouble(_trigger_value));
					_statoprog._udptrace_addoffset((int) Double.parseDouble(_trigger_address));
					_udpmodbus._udp_sendunicast_bytes(_wcommand,_statoprog._remote_device_ip);
					Common.LogImpl("65701641","TRIGGER: Modbus write" + _trigger_value + " at address: " + _trigger_address,0);
					break;

				case 5:
					this.state = 46;
					// The sub named by the trigger value runs later from the message queue, not
					// inside this call.
					Common.CallSubDelayed(ba,main.getObject(),_trigger_value);
					Common.LogImpl("65701645","TRIGGER: Call sub: " + _trigger_value,0);
					break;

				case 7:
					this.state = 8;
					break;

				case 8:
					this.state = 13;
					// A numeric address is passed to the sub as an int, anything else as the
					// original string.
					if (Common.IsNumber(_trigger_address)) {
						this.state = 10;
					}
					else {
						this.state = 12;
					}
					break;

				case 10:
					this.state = 13;
					_callsub2intarg = (int) Double.parseDouble(_trigger_address);
					Common.CallSubDelayed2(ba,main.getObject(),_trigger_value,_callsub2intarg);
					break;

				case 12:
					this.state = 13;
					Common.CallSubDelayed2(ba,main.getObject(),_trigger_value,_trigger_address);
					break;

				case 13:
					this.state = 46;
					Common.LogImpl("65701656","TRIGGER: Call sub: " + _trigger_value + " (" + _trigger_address + ")",0);
					break;

				case 15:
					// macro steps are separated by '|', each step is "command:arg[:arg]"
					this.state = 16;
					// The bar is escaped because an unescaped | would be read as regex
					// alternation.
					_components = Common.Regex.Split("\\|",_trigger_value);
					Common.LogImpl("65701660","TRIGGER: Macro: " + _trigger_value,0);
					break;

				case 16:
					this.state = 37;
					step21 = 1;
					limit21 = _components.length - 1;
					_i = 0;
					this.state = 47;
					break;

				case 18:
					this.state = 19;
					_comp = _components[_i];
					_splits = Common.Regex.Split(":",_comp);
					break;

				case 19:
					this.state = 36;
					// Steps with no ':' are ignored, as are steps whose command is neither "wait"
					// nor "write".
					if (_splits.length >= 2) {
						this.state = 21;
					}
					break;

				case 21:
					this.state = 22;
					break;

				case 22:
					this.state = 35;
					switch (BA.switchObjectToInt(_splits[0],"wait","write")) {
					case 0:
						this.state = 24;
						break;
					case 1:
						this.state = 30;
						break;
					default:
						break;
					}
					break;

				case 24:
					this.state = 25;
					break;

				case 25:
					this.state = 28;
					if (Common.IsNumber(_splits[1])) {
						this.state = 27;
					}
					break;

				case 27:
					this.state = 28;
					Common.LogImpl("65701670","\tsleep :" + _splits[1] + "ms",0);
					// Only this sub is paused. It resumes at state 49 and then goes on with the
					// next macro step.
					Common.Sleep(ba,this,(int) Double.parseDouble(_splits[1]));
					this.state = 49;
					return;

				case 49:
					this.state = 28;
					break;

				case 28:
					this.state = 35;
					break;

				case 30:
					this.state = 31;
					break;

				case 31:
					this.state = 34;
					if (_splits.length >= 3 && Common.IsNumber(_splits[1]) && Common.IsNumber(_splits[2])) {
						this.state = 33;
					}
					break;

				case 33:
					this.state = 34;
					// The step format is "write:address:value", the same order and 16-bit
					// narrowing as a plain modbus_write.
					_wcommand = _modbus._writesingleregisterbyte((int) Double.parseDouble(_splits[1]),(short) (int) Double.parseDouble(_splits[2]));
					Common.LogImpl("65701678","\twrite : " + _splits[1] + " at address: " + _splits[2],0);
					break;

				case 34:
					this.state = 35;
					break;

				case 35:
					this.state = 36;
					break;

				case 36:
					this.state = 48;
					break;

				case 37:
					this.state = 46;
					break;

				case 39:
					this.state = 46;
					_toaster._show(_loc._alize("Opening link in default browser"));
					Common.LogImpl("65701686","TRIGGER: open url: " + _trigger_value,0);
					_fx.ShowExternalDocument(_trigger_value);
					break;

				case 41:
					this.state = 42;
					_outstring = "";
					// Lines are split on the two characters "/n", not on a newline. Each line is
					// localized separately, and the text starts with a newline.
					_splits = Common.Regex.Split("/n",_trigger_value);
					break;

				case 42:
					this.state = 45;
					step46 = 1;
					limit46 = _splits.length - 1;
					_i = 0;
					this.state = 50;
					break;

				case 44:
					this.state = 51;
					_outstring = _outstring + "\n" + _loc._alize(_splits[_i]);
					break;

				case 45:
					this.state = 46;
					// The trigger address is used as the message box title.
					_xui.MsgboxAsync(ba,_outstring,_trigger_address);
					break;

				case 46:
					this.state = -1;
					break;

				case 47:
					this.state = 37;
					if ((step21 > 0 && _i <= limit21) || (step21 < 0 && _i >= limit21)) {
						this.state = 18;
					}
					break;

				case 48:
					this.state = 47;
					_i = 0 + _i + step21;
					break;

				case 50:
					this.state = 45;
					if ((step46 > 0 && _i <= limit46) || (step46 < 0 && _i >= limit46)) {
						this.state = 44;
					}
					break;

				case 51:
					this.state = 50;
					_i = 0 + _i + step46;
					break;

				default:
					break;
				}
			}
	}

	public static class ResumableSub_TabHost_Reset extends BA.ResumableSub {
		public ResumableSub_TabHost_Reset(main parent) {
			this.parent = parent;
		}
		main parent;
		int _i = 0;
		TabPaneWrapper.TabWrapper _tmptab = null;
		customlistview _tempclv = null;
		int step3;
		int limit3;

		@Override
		public void resume(BA ba, Object[] result) throws Exception {

			while (true)
				switch (state) {
				case -1:
					return;

				case 0:
					this.state = 1;
					break;

				case 1:
					this.state = 6;
					// If the page list was never initialized, the tabs are left untouched.
					if (_tabpages.IsInitialized() == false) {
						this.state = 3;
					}
					break;

				case 3:
					this.state = 6;
					return;

				case 6:
					this.state = 7;
					_tabpages.Clear();
					break;

				case 7:
					this.state = 10;
					step3 = 1;
					limit3 = _tabhost.getTabs().getSize() - 1;
					_i = 0;
					this.state = 11;
					break;

				case 9:
					// each tab keeps its list view in the tag
					this.state = 12;
					_tmptab = new TabPaneWrapper.TabWrapper();
					// The JavaFX Tab is wrapped so that its tag and content can be reached.
					_tmptab = (TabPaneWrapper.TabWrapper) AbsObjectWrapper.ConvertToWrapper(new TabPaneWrapper.TabWrapper(), (Tab) _tabhost.getTabs().Get(_i));
					// A tag that is not a customlistview throws here and stops the reset.
					_tempclv = (customlistview) _tmptab.getTag();
					_tempclv._clear();
					_tmptab.getContent().RemoveAllNodes();
					break;

				case 10:
					this.state = -1;
					// The tabs are removed only after every list view has been cleared and its
					// content emptied.
					_tabhost.getTabs().Clear();
					// Sleep(0) lets pending UI events run before the sub finishes. A caller
					// waiting on this sub continues only after that.
					Common.Sleep(ba,this,0);
					this.state = 13;
					return;

				case 11:
					this.state = 10;
					if ((step3 > 0 && _i <= limit3) || (step3 < 0 && _i >= limit3)) {
						this.state = 9;
					}
					break;

				case 12:
					this.state = 11;
					_i = 0 + _i + step3;
					break;

				case 13:
					this.state = -1;
					break;

				default:
					break;
				}
			}
	}
}
