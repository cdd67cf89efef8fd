package net.bralalix.pixsyslab;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4j.objects.ComboBoxWrapper;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.LabelWrapper;
import anywheresoftware.b4j.serial.Serial;

import javafx.application.Application;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;

/**
 * Holds the application state in static fields so the resumable subs below can reach it directly.
 */
public class main extends Application {

	public static BA ba = new FxBA("net.bralalix.pixsyslab", "net.bralalix.pixsyslab.main", null);
	// manage serial port list
	public static Serial _sp;

	public static keyvaluestore _kvs;

	public static B4XViewWrapper.XUI _xui;

	public static serialconnection _sc;
	/**
	 * Its current value is the baud rate used for every port in the scan, and it is stored after a
	 * successful scan.
	 */
	public static ComboBoxWrapper _cmbbaudrate;

	public static device _connecteddevice;

	public static statoprog _statoprog;
	public static loc _loc;

	// Tries the last used port and baud rate first, then every other listed port.
	public static class ResumableSub_Connect_Auto extends BA.ResumableSub {
		public ResumableSub_Connect_Auto(main parent) {
			this.parent = parent;
		}
		main parent;
		String _lastportused = "";
		String _lastbaudsused = "";
		serialconnection _conn = null;
		boolean _result = false;
		BA.IterableList group0;
		int groupLen0,index0;
		String _porta = "";

		@Override
		public void resume(BA ba, Object[] result) throws Exception{

			while (true) {
				switch (state) {
					case -1:
						Common.ReturnFromResumableSub(this,null);
						return;
					case 0:
						state = 1;
						_logger(_loc._alize("[CONNECT] Autoconnection procedure started. Detected COM ports:")+"  "+BA.NumberToString(_sp.ListPorts().getSize()));
						// Both keys default to an empty string, and an empty value skips the
						// last-settings attempt.
						_lastportused = BA.ObjectToString(_kvs._getdefault("AUTO_LAST_PORT",(Object)("")));
						_lastbaudsused = BA.ObjectToString(_kvs._getdefault("AUTO_LAST_BAUDS",(Object)("")));
						if (true) break;

					case 1:
						//if
						this.state = 8;
						// The last settings are tried only when both a port and a baud rate were
						// stored; otherwise the scan starts at once.
						if (_lastbaudsused.equals("") == false && _lastportused.equals("") == false) {
							this.state = 3;
						}if (true) break;
					case 3:
						this.state = 4;
						_conn = new serialconnection();
						_conn._initialize(ba);
						_statoprog._settings_load();
						_logger(_loc._alize("[CONNECT] Trying last settings")+".  port: "+_lastportused+" @ "+_lastbaudsused);
						// The stored baud rate is text that is parsed as a double and truncated,
						// so "9600" becomes 9600. Non-numeric text throws here.
						Common.WaitFor("complete", ba, this, _conn._begin(_lastportused,(int) (255),(int) (Double.parseDouble(_lastbaudsused)),(int) (8),(int) (0),(int) (1)));
						this.state = 21;
						return;
					case 21:
						this.state = 4;
						_result = (Boolean) result[0];
						if (true) break;

					case 4:
						//if
						this.state = 7;
						// If this attempt fails, control falls through to the port scan.
						if (_result==anywheresoftware.b4a.keywords.Common.True) {
							this.state = 6;
						}if (true) break;
					case 6:
						this.state = 7;
						_sc = new serialconnection();
						_sc = _conn;
						_logger(_loc._alize("[CONNECT] Selected port")+" : "+_lastportused);
						_loggerhighlight(_loc._alize("[CONNECT] DEVICE CONNECTED")+", port: "+_sc._port,(int) (0xff219c00));
						// This returns True without writing the settings again, because they are
						// already the stored ones.
						if (true) {
							Common.ReturnFromResumableSub(this,anywheresoftware.b4a.keywords.Common.True);return;};
						 if (true) break;

					case 7:
						this.state = 8;
						if (true) break;

					case 8:
						this.state = 9;
						// Yields once so the log and UI can update before the scan begins.
						anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (1));
						this.state = 22;
						return;
					case 22:
						this.state = 9;
						if (true) break;

					case 9:
						//for
						this.state = 20;
						// The port list is read again here, so it can differ from the count logged
						// at the start.
						group0 = _sp.ListPorts();
						index0 = 0;
						groupLen0 = group0.getSize();
						this.state = 23;
						if (true) break;

					case 11:
						this.state = 12;
						if (true) break;

					case 12:
						//if
						this.state = 19;
						// A port is tested only when it differs from the port already tried, is
						// not empty, and the combo's baud rate differs from the stored one. With
						// the stored rate selected, no port is tested.
						if (_porta.equals(_lastportused)==false && _porta.equals("")==false && _cmbbaudrate.getValue().equals(_lastbaudsused)==false) {
							this.state = 14;
						}if (true) break;
					case 14:
						this.state = 15;
						_conn = new serialconnection();
						_conn._initialize(ba);
						_statoprog._settings_load();
						// Yields before each attempt so the log line and UI refresh between ports.
						anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (1));
						this.state = 25;
						return;
					case 25:
						this.state = 15;
						_logger(_loc._alize("[CONNECT]")+" ["+_porta+"]  "+_loc._alize("Testing port"));
						Common.WaitFor("complete", ba, this, _conn._begin(_porta,(int) (255),(int) (BA.ObjectToNumber(_cmbbaudrate.getValue())),(int) (8),(int) (0),(int) (1)));
						this.state = 26;
						return;
					case 26:
						this.state = 15;
						_result = (Boolean) result[0];
						if (true) break;

					case 15:
						//if
						this.state = 18;
						if (_result==anywheresoftware.b4a.keywords.Common.True) {
							this.state = 17;
						}if (true) break;
					case 17:
						this.state = 18;
						_sc = new serialconnection();
						_sc = _conn;
						_logger(_loc._alize("[CONNECT] Selected port")+" : "+_porta);
						_loggerhighlight(_loc._alize("[CONNECT] DEVICE CONNECTED")+", port: "+_sc._port,(int) (0xff219c00));
						// Saves the working port and rate so the next run tries them first.
						_kvs._put("AUTO_LAST_PORT",(Object)(_porta));
						_kvs._put("AUTO_LAST_BAUDS",(Object)(_cmbbaudrate.getValue()));
						if (true) {
							Common.ReturnFromResumableSub(this,anywheresoftware.b4a.keywords.Common.True);return;};
						 if (true) break;

					case 18:
						this.state = 19;
						 if (true) break;
					case 19:
						this.state = 24;
						 if (true) break;
					case 20:
						this.state = -1;
						// Reached when every port is exhausted or the list is empty. It resets the
						// status to 0 and hides the progress dialog before returning False.
						_loggerhighlight(_loc._alize("[ERROR] NO CONNECTED SERIAL DEVICE FOUND"),(int) (0xffff0000));
						_statoprog._connection_status = 0;
						_progressdialoghide();
						_syncui();
						if (true) {
							Common.ReturnFromResumableSub(this,anywheresoftware.b4a.keywords.Common.False);return;};
						 if (true) break;

					case 23:
						this.state = 20;
						// With three listed ports, index0 takes 0, 1 and 2, and then the loop
						// leaves to the failure branch.
						if (index0 < groupLen0) {
							this.state = 11;
							_porta = BA.ObjectToString(group0.Get(index0));}
						if (true) break;

					case 24:
						this.state = 23;
						index0++;
						if (true) break;
					}
				}
		}
}
	// Shows the pending change of a combo value and redraws the fields that reference the parameter.
public static class ResumableSub_cmbValue_SelectedIndexChanged extends BA.ResumableSub {
		public ResumableSub_cmbValue_SelectedIndexChanged(main parent,int _index,Object _value) {
			this.parent = parent;
			this._index = _index;
			this._value = _value;
		}
		main parent;
		int _index;
		Object _value;
		ComboBoxWrapper _s = null;
		B4XViewWrapper _base = null;
		parameter _parametrone = null;
		LabelWrapper _lblpchange = null;
		LabelWrapper _lbloldvalue = null;
		int _valoreintletto = 0;
		String _valorestrletto = "";
		String _valorestrletto_giusto = "";
		String _valorestrnuovo = "";
		int _valoreintnuovo = 0;
		boolean _hidecheck = false;
		int step39;
		int limit39;
		int _j = 0;
		String _pp_id = "";
		B4XViewWrapper _pp_view = null;
		parameter _pp = null;

		@Override
		public void resume(BA ba, Object[] result) throws Exception{

			while (true) {
				switch (state) {
					case -1:
						return;
					case 0:
						state = 1;
						if (true) break;

					case 1:
						//if
						this.state = 6;
						// The redraw below sets this flag, so selections made by code return here
						// instead of re-entering the handler.
						if (_statoprog._ignoreuievents==anywheresoftware.b4a.keywords.Common.True) {
							this.state = 3;
						}if (true) break;
					case 3:
						this.state = 6;
						return;
					case 6:
						this.state = 7;
						if (true) break;

					case 7:
						//if
						this.state = 12;
						// Index -1 means no item is selected, so there is nothing to compare.
						if (_index==-1) {
							this.state = 9;
						}if (true) break;
					case 9:
						this.state = 12;
						return;
					case 12:
						this.state = 13;
						Common.LogImpl("65898244","cmbValue_SelectedIndexChanged: "+BA.ObjectToString(_value),0);
						_s = new ComboBoxWrapper();
						_s = (ComboBoxWrapper) AbsObjectWrapper.ConvertToWrapper(new ComboBoxWrapper(), (ComboBox)(Common.Sender(ba)));
						_base = new B4XViewWrapper();
						_base = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _s.getParent().getObject());
						// The panel's children are addressed by position. View 0 carries the
						// parameter as its tag, view 3 is the change marker and view 8 the
						// old-value label. Reordering the layout breaks these casts.
						_parametrone = (parameter)(_base.GetView((int) (0)).getTag());
						_lblpchange = new LabelWrapper();
						_lblpchange = (LabelWrapper) AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(), (Label)(_base.GetView((int) (3)).getObject()));
						_lbloldvalue = new LabelWrapper();
						_lbloldvalue = (LabelWrapper) AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(), (Label)(_base.GetView((int) (8)).getObject()));
						_valoreintletto = (int) (0);
						_valorestrletto = "";
						_valorestrletto_giusto = "";
						if (true) break;

					case 13:
						//if
						this.state = 16;
						// For a parameter that was never set, the read values stay empty, so any
						// non-empty selection counts as a change.
						if (_parametrone._value_hasbeenset) {
							this.state = 15;
						}if (true) break;
					case 15:
						this.state = 16;
						_valoreintletto = (int) (_parametrone._option_getintvaluefromname(""));
						_valorestrletto = _parametrone._option_getnamefromvalue(BA.NumberToString(_valoreintletto),anywheresoftware.b4a.keywords.Common.True);
						_valorestrletto_giusto = _parametrone._option_getnamefromvalue(BA.NumberToString(_valoreintletto),anywheresoftware.b4a.keywords.Common.False);
						 if (true) break;

					case 16:
						this.state = 17;
						_valorestrnuovo = BA.ObjectToString(_s.getItems().Get(_index));
						_valoreintnuovo = (int) (_parametrone._option_getintvaluefromname(_valorestrnuovo));
						if (true) break;

					case 17:
						//if
						this.state = 22;
						// The comparison uses the name read with the True flag, not the _giusto
						// variant.
						if (_valorestrnuovo.equals(_valorestrletto)==false) {
							this.state = 19;
						}else {
							this.state = 21;
						}if (true) break;
					case 19:
						this.state = 22;
						_lblpchange.setVisible(anywheresoftware.b4a.keywords.Common.True);
						_lbloldvalue.setVisible(anywheresoftware.b4a.keywords.Common.True);
						_lbloldvalue.setText(BA.ObjectToString(Common.Chr((int) (0x27f2)))+"  "+_parametrone._option_getname(anywheresoftware.b4a.keywords.Common.False,anywheresoftware.b4a.keywords.Common.False));
						_parametrone._setnewuivalue(BA.NumberToString(_valoreintnuovo));
						 if (true) break;

					case 21:
						this.state = 22;
						_lblpchange.setVisible(anywheresoftware.b4a.keywords.Common.False);
						_lbloldvalue.setVisible(anywheresoftware.b4a.keywords.Common.False);
						_lbloldvalue.setText(BA.ObjectToString(""));
						// Selecting the value already read clears the pending change on the
						// device.
						_connecteddevice._resetparameter(_parametrone._pnumber);
						 if (true) break;

					case 22:
						//if
						this.state = 42;
						if (_parametrone._referencedby.IsInitialized() && _parametrone._referencedby.getSize() > 0) {
							this.state = 24;
						}if (true) break;

					case 24:
						this.state = 25;
						// Set before redrawing so combos in the referencing fields do not fire
						// this handler. It is cleared only after the 20 ms sleep, so events queued
						// by the redraw are still ignored.
						_statoprog._ignoreuievents = anywheresoftware.b4a.keywords.Common.True;
						anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (10));
						this.state = 43;
						return;
					case 43:
						this.state = 25;
						_hidecheck = anywheresoftware.b4a.keywords.Common.False;
						if (true) break;

					case 25:
						//for
						this.state = 38;
						step39 = 1;
						// referencedby has at least one entry here, so a size of 3 gives j = 0, 1,
						// 2.
						limit39 = (int) (_parametrone._referencedby.getSize()-1);
						_j = (int) (0) ;
						this.state = 44;
						if (true) break;

					case 27:
						this.state = 28;
						_pp_id = BA.ObjectToString(_parametrone._referencedby.Get(_j));
						_pp_view = new B4XViewWrapper();
						_pp_view = _field_findhostpanel(_pp_id);
						 if (true) break;

					case 28:
						//if
						this.state = 31;
						// A referencing ID with no panel is logged and skipped; the loop goes on
						// with the next ID.
						if (_pp_view.IsInitialized()==anywheresoftware.b4a.keywords.Common.False) {
							this.state = 30;
						}if (true) break;
					case 30:
						this.state = 31;
						Common.LogImpl("65898293","Warning: REFERENCEDBY panel not found for ID="+_pp_id+" - skipping",0);
						this.state = 45;
						if (true) break;

					case 31:
						this.state = 32;
						_pp = (parameter)(_pp_view.getTag());
						if (true) break;

					case 32:
						//if
						this.state = 37;
						// If any redrawn field has a hide rule, the locks are recalculated once,
						// after the loop.
						if (_pp._hide.equals("")==false) {
							this.state = 34;
						}if (true) break;
					case 34:
						this.state = 37;
						_hidecheck = anywheresoftware.b4a.keywords.Common.True;
						 if (true) break;

					case 37:
						this.state = 45;
						_field_drawvalue(_pp_view,_pp);
						 if (true) break;

					case 38:
						//if
						this.state = 41;
						if (_hidecheck) {
							this.state = 40;
						}if (true) break;

					case 40:
						this.state = 41;
						_parlist_updatelocks();
						if (true) break;

					case 41:
						this.state = 42;
						anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (20));
						this.state = 46;
						return;
					case 46:
						this.state = 42;
						_statoprog._ignoreuievents = anywheresoftware.b4a.keywords.Common.False;
						 if (true) break;

					case 42:
						this.state = -1;
						// This runs on both paths. Each zero sleep yields so the UI settles before
						// the sync and before the inner list refresh.
						anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (0));
						this.state = 47;
						return;
					case 47:
						this.state = -1;
						_syncui();
						anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (0));
						this.state = 48;
						return;
					case 48:
						this.state = -1;
						_field_updateinnerclv(_parametrone);
						if (true) break;

					case 44:
						this.state = 38;
						if ((step39 > 0 && _j <= limit39) || (step39 < 0 && _j >= limit39)) this.state = 27;
						if (true) break;
					case 45:
						this.state = 44;
						_j = ((int)(0 + _j + step39)) ;
						if (true) break;
					}
				}
		}
}
}
