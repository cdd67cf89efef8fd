/*
 * Holds the shared static controls and connection state of a serial-device window, and drives
 * connecting through three resumable state machines. Connect_Manual checks the typed slave address
 * and opens a serialconnection on the chosen port and baud rate. Connect_Auto tries the saved port
 * and baud rate first, then scans every detected port, and returns true or false.
 * Connection_Control reacts to a connection state string: on open it gets a descriptor from
 * _autoselectdevice and loads the matching configuration, and on failure it disconnects and warns.
 * The subs communicate only through the static fields, chiefly _sc, _statoprog and
 * _connecteddevice.
 */
package net.bralalix.pixsyslab;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4j.objects.ComboBoxWrapper;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.LabelWrapper;
import anywheresoftware.b4j.objects.TextInputControlWrapper;
import anywheresoftware.b4j.serial.Serial;

import javafx.application.Application;

public class main extends Application {

	/**
	 * Context passed to every Sleep, WaitFor and message box call below.
	 */
	public static BA ba = new FxBA("net.bralalix.pixsyslab", "net.bralalix.pixsyslab.main", null);

	public static Serial _sp; //serial port wrapper
	/**
	 * Connect_Auto reads and writes AUTO_LAST_PORT and AUTO_LAST_BAUDS here so the last working
	 * combination is tried first next time.
	 */
	public static keyvaluestore _kvs;

	public static B4XViewWrapper.XUI _xui;

	/**
	 * Active connection; both connect subs replace it with their connection only after _begin
	 * reports success, and Connection_Control disconnects it when the device is not recognized.
	 */
	public static serialconnection _sc;
	public static bctoast _toaster;

	public static ComboBoxWrapper _cmbbaudrate;
	public static ComboBoxWrapper _cmbports;
	public static TextInputControlWrapper.TextFieldWrapper _edtslaveaddress;

	/**
	 * Compared by main and sub id against each new descriptor so the same device is not loaded
	 * twice.
	 */
	public static device _connecteddevice;
	/**
	 * Set to the current time when an auto connect starts.
	 */
	public static long _stopwatch;

	public static LabelWrapper _lbldeviceselectioncover;

	public static b4xradiobutton _rdvisuconfiguration;
	/**
	 * Shown only after a device configuration loads; hidden on close and on an unrecognized
	 * device.
	 */
	public static LabelWrapper _lblconnectlink;

	/**
	 * Connection status is set to 0 on close or failure and to 2, with type 1, on open;
	 * _settings_load is called before every _begin.
	 */
	public static statoprog _statoprog;

	/**
	 * Descriptor produced by _autoselectdevice; IsInitialized false means no device matched, id,
	 * subid and name build the configuration name, and image goes to _findloadimage.
	 */
	public static class _mbdescriptor {
		public boolean IsInitialized;
		public String name;
		public int id;
		public int subid;
		public int subid_offset;
		public int id_offset;
		public String image;

		/**
		 * Marks the descriptor initialized and resets text fields to empty and numbers to 0.
		 */
		public void Initialize() {
			IsInitialized = true;
			name = "";
			id = 0;
			subid = 0;
			subid_offset = 0;
			id_offset = 0;
			image = "";
		}

		@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}
	}

	// Reacts to connection state changes: identifies and loads the connected device
	public static class ResumableSub_Connection_Control extends BA.ResumableSub {

		public ResumableSub_Connection_Control(net.bralalix.pixsyslab.main parent, String _s) {
			this.parent = parent;
			this._s = _s;
		}

		net.bralalix.pixsyslab.main parent;
		String _s;
		boolean _devload_esito = false;
		Common.ResumableSubWrapper _ad = null;
		_mbdescriptor _mbd_esito = null;
		boolean _esito = false;

		@Override
		public void resume(BA ba, Object[] result) throws Exception {

			// Each return after Sleep or WaitFor suspends the sub; the framework calls resume
			// again with the awaited value in result, continuing at the state set just before the
			// return.
			while (true) {
				switch (state) {

					case -1:
						return;

					case 0:
						state = 1;
						break;

					case 1:
						state = 32;

						// Any string other than the three listed matches no case, so state stays
						// 32 and the sub ends without action.
						switch (BA.switchObjectToInt(_s, "CONNECTION_CLOSED",

								"CONNECTION_OPEN",

								"CONNECTION_IOTIMEOUT")) {

							case 0:
								state = 3;
								break;

							case 1:
								state = 5;
								break;

							case 2:
								state = 31;
								break;

						}

						break;

					case 3:
						state = 32;

						// A closed connection resets status to 0 and switches the UI back to
						// configuration mode.
						_loggerhighlight("DISCONNECTED", (int) (0xffff0000));
						_statoprog._connection_status = 0;
						_syncui();
						_rdvisuconfiguration._setchecked(true);
						_visumodechanged_checked();

						_lblconnectlink.setVisible(false);

						break;

					case 5:
						state = 6;

						_devload_esito = true;

						_statoprog._connection_status = 2;
						_statoprog._connection_type = 1;

						_syncui();
						// Waits 500 ms after the port opens before asking the device to identify
						// itself.
						Common.Sleep(ba, this, 500);

						state = 33;
						return;

					case 33:
						state = 6;

						_ad = new Common.ResumableSubWrapper();

						_ad = _autoselectdevice();

						Common.WaitFor("complete", ba, this, _ad);

						state = 34;

						return;

					case 34:
						state = 6;

						_mbd_esito = (_mbdescriptor) result[0];

						break;

					case 6:
						state = 23;

						// An uninitialized descriptor means no supported device answered, which
						// leads to the error branch.
						if (_mbd_esito.IsInitialized) {

							state = 8;

						} else {
							state = 22;
						}

						break;

					case 8:
						state = 9;

						break;

					case 9:
						state = 14;

						// a sub id of -1 is treated as 0
						if (_mbd_esito.subid == -1) {

							state = 11;

						}

						break;

					case 11:
						state = 14;

						_mbd_esito.subid = 0;

						break;

					case 14:
						state = 15;

						break;

					case 15:
						state = 20;

						// Example: a descriptor with id 5 and subid -1 becomes 5/0, matches a
						// loaded device 5/0, and skips the reload.
						if (_connecteddevice.IsInitialized() && _connecteddevice._main_id == _mbd_esito.id
								&& _connecteddevice._sub_id == _mbd_esito.subid) {

							state = 17;

						} else {
							state = 19;
						}

						break;

					case 17:
						state = 20;

						Common.LogImpl("12752536", "Reconnecting to the same device, skippind Device_load", 0);

						_lbldeviceselectioncover.setText(_connecteddevice._txtname);

						_devload_esito = true;

						break;

					case 19:
						state = 20;

						// The configuration name joins id, subid and name, e.g. id 12, subid 0,
						// name "A" gives "pixsysconfig_id12_0_A"; its boolean result arrives in
						// state 35.
						Common.WaitFor("complete", ba, this, _device_load("pixsysconfig_id" + BA.NumberToString(_mbd_esito.id)
								+ "_" + BA.NumberToString(_mbd_esito.subid) + "_" + _mbd_esito.name));

						state = 35;

						return;

					case 20:
						state = 23;

						break;

					case 22:
						state = 23;

						_devload_esito = false;

						break;

					case 23:
						state = 24;

						// A 10 ms pause, after which state 36 hides the progress dialog before the
						// result branch.
						Common.Sleep(ba, this, 10);

						state = 36;

						return;

					case 24:
						state = 29;

						if (_devload_esito) {
							state = 26;

						} else {
							state = 28;
						}

						break;

					case 26:
						state = 29;

						_findloadimage(_mbd_esito.image);

						_lblconnectlink.setVisible(true);

						break;

					case 28:
						state = 29;

						_loggerhighlight("[ERROR] Device not recognized", (int) (0xffff0000));

						// The connection is closed before the message box, so an unknown device
						// never stays connected.
						_sc._disconnect();

						_xui.MsgboxAsync(ba,
								"Connected device not recognized.\n"
										+ "Please check that your device is listed under Help->Supported Devices\n"
										+ "\n"
										+ "\n"
										+ "If there are multiple device connected to this machine, be sure to disconnect everything else.",
								"Unknown Device");

						_lblconnectlink.setVisible(false);

						break;

					case 29:
						state = 32;

						break;

					case 31:
						state = 32;

						// An I/O timeout aborts whatever procedure was running and refreshes the
						// UI.
						_progressdialoghide();

						_logger("I/O Error, procedure aborted");
						_toaster._show("Communication error. Please check the connection and the network interface in use");
						_syncui();

						break;

					case 32:
						state = -1;

						break;

					case 35:
						state = 20;

						_esito = (Boolean) result[0];
						_devload_esito = _esito;

						break;

					case 36:
						state = 24;

						_progressdialoghide();

						break;

				}

			}
		}
	}

	// Connects using the port, slave address and baud rate entered by the user
	public static class ResumableSub_Connect_Manual extends BA.ResumableSub {
		public ResumableSub_Connect_Manual(net.bralalix.pixsyslab.main parent) {
			this.parent = parent;
		}

		net.bralalix.pixsyslab.main parent;
		String _man_address = "";
		String _man_port = "";
		String _man_bauds = "";
		serialconnection _conn = null;
		boolean _result = false;

		@Override
		public void resume(BA ba, final Object[] result) throws Exception {

			while (true) {
				switch (state) {

					case -1:
						return;

					case 0:
						state = 1;

						// Trimmed so surrounding spaces do not fail the numeric check.
						_man_address = _edtslaveaddress.getText().trim();

						break;

					case 1:
						state = 4;

						// A non-numeric address or one outside 0-255 is rejected. After the message box nothing
						// resumes this sub, so the connection attempt ends here.
						if (Common.IsNumber(_man_address) == false || Double.parseDouble(_man_address) < 0
								|| Double.parseDouble(_man_address) > 255) {
							state = 3;

						}

						break;

					case 3:
						state = 4;
						_xui.MsgboxAsync(ba, "Bad serial address. Allowed range 0-255", "Input error");
						return;

					case 4:
						state = 5;
						// Port and baud rate come from the combos; the baud text is parsed as a
						// number, e.g. "9600" gives 9600.
						_man_port = BA.ObjectToString(_cmbports.getValue());
						_man_bauds = BA.ObjectToString(_cmbbaudrate.getValue());

						_conn = new serialconnection();

						_conn._initialize(ba);

						_logger("[CONNECT] Manual connection. Port: "
								+ (_man_port + ("  Slave Address: " + (_man_address + ("  Baudrate: " + (_man_bauds))))));

						_statoprog._settings_load();

						// The address is truncated to int, so "17.9" passes the range check and is
						// sent as 17.
						Common.WaitFor("complete", ba, this,
								_conn._begin(_man_port, (int) (Double.parseDouble(_man_address)),
										(int) (Double.parseDouble(_man_bauds)), 8, 1, 0));

						state = 11;
						return;

					case 11:
						state = 5;
						_result = (Boolean) result[0];

						break;

					case 5:
						state = 10;

						if (_result) {
							state = 7;

						} else {
							state = 9;
						}

						break;

					case 7:
						state = 10;

						// The fresh object is immediately replaced, so _sc ends up as the same
						// connection that opened.
						_sc = new serialconnection();
						_sc = _conn;

						String port = _sc._port;

						_loggerhighlight(
								("[CONNECT] Device Connected, port: " + port) + " baudrate: " + BA.NumberToString(_sc._baudrate),
								(int) (0xff219c00));

						break;

					case 9:
						state = 10;

						_logger("[CONNECT] Manual connection FAILED, check that baudrate, slaveid and com port are correctly set ");

						_statoprog._connection_status = 0;
						_syncui();

						break;

					// Reached after _begin for both outcomes, so the progress dialog is hidden
					// whether or not the device answered.
					case 10:
						state = -1;

						_progressdialoghide();

						break;

				}

			}

		}
	}

	// Tries the last used port and baud rate first, then every detected port
	public static class ResumableSub_Connect_Auto extends BA.ResumableSub {
		public ResumableSub_Connect_Auto(net.bralalix.pixsyslab.main parent) {
			this.parent = parent;
		}

		net.bralalix.pixsyslab.main parent;
		String _lastportused = "";
		String _lastbaudsused = "";
		serialconnection _conn = null;
		boolean _result = false;
		String _porta = "";
		BA.IterableList group20;
		int index20;
		int groupLen20;

		@Override
		public void resume(BA ba, final Object[] result) throws Exception {

			while (true) {
				switch (state) {

					case -1:
						Common.ReturnFromResumableSub(this, null);
						return;

					case 0:
						state = 1;

						_logger("[CONNECT] Autoconnection procedure started. Detected COM ports:  "
								+ BA.NumberToString(_sp.ListPorts().getSize()));
						_stopwatch = DateTime.getNow();

						// An empty default means nothing was saved yet, which skips straight to
						// the port scan.
						_lastportused = BA.ObjectToString(_kvs._getdefault("AUTO_LAST_PORT", ""));
						_lastbaudsused = BA.ObjectToString(_kvs._getdefault("AUTO_LAST_BAUDS", ""));

						break;

					case 1:
						state = 8;

						// Saved settings are tried only when both port and baud rate were stored.
						if (_lastbaudsused.equals("") == false && _lastportused.equals("") == false) {
							state = 3;

						}

						break;

					case 3:
						state = 4;

						_conn = new serialconnection();
						_conn._initialize(ba);

						_statoprog._settings_load();

						_logger("[CONNECT] Trying last settings.  port: " + _lastportused + " @ " + _lastbaudsused);

						Common.WaitFor("complete", ba, this, _conn._begin(_lastportused, 255,
								(int) (Double.parseDouble(_lastbaudsused)), 8, 1, 0));

						state = 21;

						return;

					case 21:
						state = 4;
						_result = (Boolean) result[0];

						break;

					case 4:
						state = 7;

						if (_result) {
							state = 6;

						}

						break;

					case 6:
						state = 7;

						_sc = new serialconnection();

						_sc = _conn;

						_logger("[CONNECT] Selected port : " + _lastportused);

						_loggerhighlight("[CONNECT] DEVICE CONNECTED, port: " + _sc._port, (int) (0xff219c00));

						// Success with saved settings returns true without rewriting the stored
						// values.
						Common.ReturnFromResumableSub(this, true);
						return;

					case 7:
						state = 8;

						break;

					case 8:
						state = 9;

						// Yields for 1 ms before the scan starts.
						Common.Sleep(ba, this, 1);
						state = 22;
						return;

					case 22:
						state = 9;

						break;

					case 9:
						state = 20;
						// The port list is read once; ports appearing later in the scan are not
						// tried.
						group20 = _sp.ListPorts();
						index20 = 0;
						groupLen20 = group20.getSize();

						state = 23;

						break;

					case 23:
						// for each detected port
						state = 20;

						// Once every port has been tried, state 20 reports failure.
						if (index20 < groupLen20) {
							state = 11;
							_porta = BA.ObjectToString(group20.Get(index20));
						}

						break;

					case 11:
						state = 12;

						break;

					case 12:
						// A port equal to the saved one is retried only when the combo baud
						// differs, e.g. saved COM3 at 9600 with 19200 selected tries COM3 at
						// 19200.
						state = 19;

						// skip empty ports and the combination already tried above
						if (_porta.equals("") == false
								&& (_porta.equals(_lastportused) == false
										|| _cmbbaudrate.getValue().equals(_lastbaudsused) == false)) {
							state = 14;

						}

						break;

					case 14:
						state = 15;

						_conn = new serialconnection();
						_conn._initialize(ba);

						_statoprog._settings_load();

						// Yields briefly before each port attempt.
						Common.Sleep(ba, this, 1);
						state = 25;
						return;

					case 25:
						state = 15;

						_logger("[CONNECT] [" + _porta + "]  Testing port");

						// Scanned ports always use the baud rate currently selected in the combo.
						Common.WaitFor("complete", ba, this, _conn._begin(_porta, 255,
								(int) (BA.ObjectToNumber(_cmbbaudrate.getValue())), 8, 1, 0));

						state = 26;

						return;

					case 26:
						state = 15;
						_result = (Boolean) result[0];

						break;

					case 15:
						state = 18;

						if (_result) {
							state = 17;

						}

						break;

					case 17:
						state = 18;

						_sc = new serialconnection();

						_sc = _conn;

						_logger("[CONNECT] Selected port : " + _porta);

						_loggerhighlight("[CONNECT] DEVICE CONNECTED, port: " + _sc._port, (int) (0xff219c00));

						// Stores the working port and baud rate so the next auto connect tries
						// them first.
						_kvs._put("AUTO_LAST_PORT", _porta);
						_kvs._put("AUTO_LAST_BAUDS", _cmbbaudrate.getValue());

						Common.ReturnFromResumableSub(this, true);
						return;

					case 18:
						state = 19;

						break;

					case 19:
						state = 24;

						break;

					// No port answered: the status is reset, the dialog hidden, and false is
					// returned to the waiter.
					case 20:
						state = -1;

						_loggerhighlight("[ERROR] NO CONNECTED SERIAL DEVICE FOUND", (int) (0xffff0000));

						_statoprog._connection_status = 0;
						_progressdialoghide();

						_syncui();

						Common.ReturnFromResumableSub(this, false);
						return;

					// Moves to the next port and returns to the loop test.
					case 24:
						state = 23;
						index20++;

						break;

				}

			}

		}

	}
}
