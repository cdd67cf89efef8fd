package net.bralalix.pixsyslab;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.agraham.byteconverter.ByteConverter;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.object.JavaObject;
import anywheresoftware.b4j.objects.ButtonWrapper;
import anywheresoftware.b4j.objects.ComboBoxWrapper;
import anywheresoftware.b4j.objects.DirectoryChooserWrapper;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.LabelWrapper;
import anywheresoftware.b4j.objects.NodeWrapper;
import anywheresoftware.b4j.serial.Serial;

import javafx.application.Application;
import javafx.scene.control.Label;

public class main extends Application {
	public static BA ba = new FxBA("net.bralalix.pixsyslab", "net.bralalix.pixsyslab.main", null);
	public static Form _mainform;
	public static JFX _fx;
	public static Serial _sp;
	public static keyvaluestore _kvs;
	public static B4XViewWrapper.XUI _xui;
	public static ByteConverter _bc;
	public static bctoast _toaster;
	public static ComboBoxWrapper _cmbbaudrate;
	public static ComboBoxWrapper _cmbports;
	public static ButtonWrapper _btnqueryall;
	public static List _portlist;
	public static device _connecteddevice;
	public static ButtonWrapper _btnwriteall;
	public static b4xdialog _globalsettingsdialog;
	public static b4xdialog _supportedproductsdialog;
	public static udpmb _udpmodbus;
	public static LabelWrapper _lblglobalsettings_appfolder;
	public static Form _backupmanager;
	public static modbus _modbus;
	public static statoprog _statoprog;
	public static loc _loc;

	// Restores the original value of the parameter whose "changed" label was clicked.
	public static class ResumableSub_lblPChanged_MouseClicked extends BA.ResumableSub {
		main parent;
		NodeWrapper.MouseEventWrapper _eventdata;
		LabelWrapper _s = null;
		B4XViewWrapper _base = null;
		parameter _param = null;

		public ResumableSub_lblPChanged_MouseClicked(main parent, NodeWrapper.MouseEventWrapper eventData) {
			this.parent = parent;
			_eventdata = eventData;
		}

		@Override
		public void resume(BA ba, Object[] result) throws Exception {
			while (true) {
				switch (state) {
					case -1:
						return;
					case 0:
						state = 1;
						continue;
					case 1:
						state = 6;
						// While UI events are being ignored, a click does nothing and no parameter
						// is reset.
						if (statoprog._ignoreuievents) {
							state = 3;
						}
						continue;
					case 3:
						state = 6;
						return;
					case 6:
						state = -1;
						_s = new LabelWrapper();
						// Sender is read before the first Sleep, while this click is still the
						// event being handled.
						_s = (LabelWrapper) AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(),
								(Label) Common.Sender(ba));
						_base = new B4XViewWrapper();
						// The clicked label's parent is taken as the parameter row, so the label
						// must sit directly inside that row.
						_base = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),
								_s.getParent().getObject());
						// The parameter is stored in the tag of the first child of the row
						_param = (parameter) _base.GetView(0).getTag();
						Common.LogImpl("65963781", "---------------------------------------------", 0);
						Common.LogImpl("65963782", "Restoring original value " + _param._pnumber, 0);
						// The original value is restored on the device object first. The row is
						// redrawn only after the one-tick Sleep, so the redraw shows the restored
						// value.
						main._connecteddevice._resetparameter(_param._pnumber);
						Common.Sleep(ba, this, 1);
						state = 7;
						return;
					case 7:
						state = -1;
						main._field_drawvalue(_base, _param);
						Common.Sleep(ba, this, 1);
						state = 8;
						return;
					case 8:
						state = -1;
						continue;
					default:
						continue;
				}
			}
		}
	}

	// Lets the user pick the user data folder, stores it and re-indexes the backups.
	public static class ResumableSub_lblGlobalSettings_AppFolder_MouseClicked extends BA.ResumableSub {
		main parent;
		NodeWrapper.MouseEventWrapper _eventdata;
		DirectoryChooserWrapper _choosy = null;
		String _choosed = "";
		boolean _resbol = false;

		public ResumableSub_lblGlobalSettings_AppFolder_MouseClicked(main parent, NodeWrapper.MouseEventWrapper eventData) {
			this.parent = parent;
			_eventdata = eventData;
		}

		@Override
		public void resume(BA ba, Object[] result) throws Exception {
			while (true) {
				switch (state) {
					case -1:
						return;
					case 0:
						state = 1;
						_choosy = new DirectoryChooserWrapper();
						_choosy.Initialize();
						_choosy.setInitialDirectory(statoprog._userdatafolder);
						_choosy.setTitle(loc._alize("Select a folder for your saved pdf and atr configurations"));
						// Show returns an empty string when no folder is chosen. That case only
						// shows a toast and leaves the stored folder unchanged.
						_choosed = _choosy.Show(main._mainform);
						continue;
					case 1:
						state = 4;
						if (_choosed.trim().equals("")) {
							state = 3;
						}
						continue;
					case 3:
						state = 4;
						main._toaster._show(loc._alize("Error selecting folder"));
						return;
					case 4:
						state = 5;
						main._lblglobalsettings_appfolder.setText(_choosed);
						// The folder is saved to the store and to statoprog before re-indexing, so
						// the index is built from the new folder.
						main._kvs._put("FOLDER_USERDATA", _choosed);
						statoprog._userdatafolder = _choosed;
						Common.WaitFor("complete", ba, this, main._backup_indexall());
						state = 9;
						return;
					case 5:
						state = 8;
						// The backup manager is reopened only if it is already showing, so it
						// lists the re-indexed backups; otherwise it stays closed.
						if (main._backupmanager.getShowing()) {
							state = 7;
						}
						continue;
					case 7:
						state = 8;
						main._backupmanager_open();
						continue;
					case 8:
						state = -1;
						continue;
					case 9:
						state = 5;
						_resbol = (Boolean) result[0];
						continue;
					default:
						continue;
				}
			}
		}
	}

	// Checks the device's IO READY flag; returns True when IO is allowed.
	public static class ResumableSub_IOReady extends BA.ResumableSub {
		main parent;
		int _fwdev = 0;
		int _fwcheck = 0;
		byte[] _rcommand = null;
		byte[] _bdata = null;
		String _err = "";
		byte[] _extracted_bytes = null;
		short[] _valsshort = null;

		public ResumableSub_IOReady(main parent) {
			this.parent = parent;
		}

		@Override
		public void resume(BA ba, Object[] result) throws Exception {
			// Generated try/catch: with catchState 0 an exception is rethrown to the caller.
			// Otherwise it resumes at catchState with LastException set.
			while (true) {
				try {
					while (true) {
						switch (state) {
							case -1:
								Common.ReturnFromResumableSub(this, null);
								return;
							case 0:
								state = 1;
								continue;
							case 1:
								state = 32;
								// An offset of 0 or less means the device has no IO READY flag,
								// and IO is allowed without any read.
								if (main._connecteddevice._io_ready_flag_offset > 0) {
									state = 3;
								}
								continue;
							case 3:
								state = 4;
								continue;
							case 4:
								state = 21;
								// If either firmware version is not numeric, the version check and
								// the flag read are both skipped and IO is allowed.
								if (Common.IsNumber(BA.NumberToString(main._connecteddevice._io_ready_min_fw_version))
										&& Common.IsNumber(statoprog._remote_device_fw)) {
									state = 6;
									continue;
								}
								state = 20;
								continue;
							case 6:
								state = 7;
								continue;
							case 7:
								state = 18;
								catchState = 17;
								state = 9;
								continue;
							case 9:
								state = 10;
								catchState = 17;
								// The firmware string is parsed as a double and truncated, e.g.
								// "3.9" becomes 3 and is compared with the minimum as 3. A parse
								// failure lands in state 17.
								_fwdev = (int) Double.parseDouble(statoprog._remote_device_fw);
								_fwcheck = main._connecteddevice._io_ready_min_fw_version;
								continue;
							case 10:
								state = 15;
								// Firmware older than the minimum has no flag to check, so IO is
								// allowed rather than denied.
								if (_fwdev < _fwcheck) {
									state = 12;
									continue;
								}
								state = 14;
								continue;
							case 12:
								state = 15;
								Common.LogImpl("63276819",
										"IO READY device fw: [" + BA.NumberToString(_fwdev) + "] min fw: ["
										+ BA.NumberToString(_fwcheck) + "]  ->>MIN FW MISMATCH, CHECK SKIPPED!", 0);
								Common.ReturnFromResumableSub(this, true);
								return;
							case 14:
								state = 15;
								Common.LogImpl("63276822",
										"IO READY device fw: [" + BA.NumberToString(_fwdev) + "] min fw: ["
										+ BA.NumberToString(_fwcheck) + "]  ->> CHECK OK", 0);
								continue;
							case 15:
								state = 18;
								continue;
							case 17:
								state = 18;
								catchState = 0;
								Common.LogImpl("63276826", BA.ObjectToString(Common.LastException(ba)), 0);
								// A failed version check allows IO rather than blocking it.
								Common.ReturnFromResumableSub(this, true);
								return;
							case 18:
								state = 21;
								// From here on catchState is 0, so errors in the register read or
								// its parsing go to the caller.
								catchState = 0;
								continue;
							case 20:
								state = 21;
								Common.ReturnFromResumableSub(this, true);
								return;
							case 21:
								state = 22;
								// Read the single IO READY register from the remote device
								_rcommand = modbus._readregisters((short) main._connecteddevice._io_ready_flag_offset,
										(short) 1);
								statoprog._udptrace_addoffset(main._connecteddevice._io_ready_flag_offset);
								main._udpmodbus._udp_sendunicast_bytes(_rcommand, statoprog._remote_device_ip);
								Common.WaitFor("parseincomingdata", ba, this, null);
								state = 33;
								return;
							case 22:
								state = 25;
								// A Modbus exception reply denies IO.
								if (!_err.equals("")) {
									state = 24;
								}
								continue;
							case 24:
								state = 25;
								main._logger(_err);
								Common.ReturnFromResumableSub(this, false);
								return;
							case 25:
								state = 26;
								// Strip the 3 header bytes and the 2 CRC bytes
								_extracted_bytes = new byte[_bdata.length - 5];
								main._bc.ArrayCopy(_bdata, 3, _extracted_bytes, 0, _bdata.length - 5);
								_valsshort = main._bc.ShortsFromBytes(_extracted_bytes);
								Common.LogImpl("63276853",
										"IO READY flag red @[" + BA.NumberToString(main._connecteddevice._io_ready_flag_offset)
										+ "]. Value:[" + BA.NumberToString(_valsshort[0]) + "] expecting:["
										+ BA.NumberToString(main._connecteddevice._io_ready_value) + "]", 0);
								continue;
							case 26:
								state = 31;
								// Only an exact match with io_ready_value allows IO; any other
								// value denies it.
								if (_valsshort[0] == main._connecteddevice._io_ready_value) {
									state = 28;
									continue;
								}
								state = 30;
								continue;
							case 28:
								state = 31;
								Common.LogImpl("63276857", "IO READY flag match OK", 0);
								Common.ReturnFromResumableSub(this, true);
								return;
							case 30:
								state = 31;
								Common.LogError("IO READY flag mismatch.  IO DENIED!");
								Common.ReturnFromResumableSub(this, false);
								return;
							case 31:
								state = 32;
								continue;
							case 32:
								state = -1;
								Common.ReturnFromResumableSub(this, true);
								return;
							case 33:
								state = 22;
								_bdata = (byte[]) result[0];
								_err = modbus._checkifmodbusexception(_bdata);
								continue;
							default:
								continue;
						}
					}
				} catch (Exception e) {
					if (catchState == 0) {
						throw e;
					}
					state = catchState;
					ba.setLastException(e);
				}
			}
		}
	}

	// Fills the combo boxes, sets the button images, window limits and dialog styles.
	public static class ResumableSub_InitGraphics extends BA.ResumableSub {
		main parent;
		List _l = null;
		B4XViewWrapper.B4XBitmapWrapper _bmp = null;
		JavaObject _stage = null;
		JFX.ScreenWrapper _ps = null;

		public ResumableSub_InitGraphics(main parent) {
			this.parent = parent;
		}

		@Override
		public void resume(BA ba, Object[] result) throws Exception {
			while (true) {
				switch (state) {
					case -1:
						return;
					case 0:
						state = -1;
						// Standard serial baud rates
						_l = new List();
						_l.Initialize();
						_l.Add(110);
						_l.Add(300);
						_l.Add(600);
						_l.Add(1200);
						_l.Add(2400);
						_l.Add(4800);
						_l.Add(9600);
						_l.Add(14400);
						_l.Add(19200);
						_l.Add(38400);
						_l.Add(57600);
						_l.Add(115200);
						_l.Add(128000);
						_l.Add(256000);
						main._cmbbaudrate.getItems().Clear();
						main._cmbbaudrate.getItems().AddAll(_l);
						// The first entry, 110, is selected by default.
						main._cmbbaudrate.setSelectedIndex(0);
						main._portlist.Initialize();
						// The port list is kept apart from the combo items, which are filled by a
						// second ListPorts call.
						main._portlist.AddAll(main._sp.ListPorts());
						main._cmbports.getItems().Clear();
						main._cmbports.getItems().AddAll(main._sp.ListPorts());
						main._cmbports.setSelectedIndex(0);
						// Sleep(0) yields once before the bitmaps and window setup, so the combo
						// changes are processed first.
						Common.Sleep(ba, this, 0);
						state = 1;
						return;
					case 1:
						state = -1;
						_bmp = new B4XViewWrapper.B4XBitmapWrapper();
						_bmp = B4XViewWrapper.XUI.LoadBitmapResize(File.getDirAssets(), "download.png", 40, 40, true);
						main._setimagetoview((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),
								main._btnqueryall.getObject()), _bmp, "TOP");
						_bmp = new B4XViewWrapper.B4XBitmapWrapper();
						_bmp = B4XViewWrapper.XUI.LoadBitmapResize(File.getDirAssets(), "writeall.png", 40, 40, true);
						main._setimagetoview((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),
								main._btnwriteall.getObject()), _bmp, "TOP");
						_bmp = new B4XViewWrapper.B4XBitmapWrapper();
						_bmp = B4XViewWrapper.XUI.LoadBitmapResize(File.getDirAssets(), "writemodified.png", 40, 40,
								true);
						_stage = new JavaObject();
						_stage = ((JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), main._mainform))
								.GetFieldJO("stage");
						// The window cannot be made narrower than 900 or wider than the primary
						// screen's right edge.
						_stage.RunMethod("setMinWidth", new Object[]{900.0});
						_ps = new JFX.ScreenWrapper();
						_ps = JFX.getPrimaryScreen();
						_stage.RunMethod("setMaxWidth", new Object[]{_ps.getMaxX()});
						main._globalsettingsdialog._initialize(ba,
								(B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),
								main._mainform.getRootPane().getObject()));
						// Colors are ARGB ints: -1052689 is 0xFFEFEFEF, a light grey; -16777216 is
						// 0xFF000000, opaque black.
						main._globalsettingsdialog._backgroundcolor = -1052689;
						main._globalsettingsdialog._blurbackground = true;
						main._globalsettingsdialog._buttonstextcolor = -16777216;
						main._globalsettingsdialog._buttonscolor = -1052689;
						// Sizes go through DipToCurrent so they scale with the display.
						main._globalsettingsdialog._buttonsheight = Common.DipToCurrent(30);
						main._globalsettingsdialog._bordercornersradius = Common.DipToCurrent(4);
						main._globalsettingsdialog._borderwidth = Common.DipToCurrent(1);
						main._globalsettingsdialog._buttonsfont = B4XViewWrapper.XUI.CreateDefaultFont(12.0F);
						// Both dialogs share the same style values, but this one keeps its default
						// button font.
						main._supportedproductsdialog._initialize(ba,
								(B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),
								main._mainform.getRootPane().getObject()));
						main._supportedproductsdialog._backgroundcolor = -1052689;
						main._supportedproductsdialog._blurbackground = true;
						main._supportedproductsdialog._buttonstextcolor = -16777216;
						main._supportedproductsdialog._buttonscolor = -1052689;
						main._supportedproductsdialog._buttonsheight = Common.DipToCurrent(30);
						main._supportedproductsdialog._bordercornersradius = Common.DipToCurrent(4);
						main._supportedproductsdialog._borderwidth = Common.DipToCurrent(1);
						continue;
					default:
						continue;
				}
			}
		}
	}
}
