/*
 * This is the JavaFX application class. It keeps the state its button handlers share in static
 * fields: the UI controls, the connected device and its parameter list, and the Modbus, UDP,
 * program-state and parsing helpers. Each button handler is a resumable state machine. Every call
 * to resume runs the switch on state until a return. A Sleep call schedules a later resume that
 * continues at whatever state was stored just before returning. The trigger handler finds the
 * parameter bound to the clicked row and runs its action: a Modbus register write over UDP, a
 * delayed sub call, or opening a link. The two test handlers log parser output, add columns to
 * tables and print the device's parameter values.
 */
package net.bralalix.pixsyslab;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.objects.ButtonWrapper;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.MenuItemWrapper;
import anywheresoftware.b4j.objects.TabPaneWrapper;
import anywheresoftware.b4j.objects.TextInputControlWrapper;
import b4j.example.customlistview;

import javafx.application.Application;
import javafx.scene.control.Button;

public class main extends Application {

	/**
	 * Process-wide BA context built from the package and class name; the resumable subs below
	 * receive it as their ba argument.
	 */
	public static BA ba = new FxBA("net.bralalix.pixsyslab", "net.bralalix.pixsyslab.main", null);

	public static TextInputControlWrapper.TextFieldWrapper _txtfaryt;
	public static JFX _fx;
	public static B4XViewWrapper.XUI _xui;
	public static bctoast _toaster;
	/**
	 * Idle colour of trigger buttons; each trigger action animates the button from this colour to
	 * gray and back.
	 */
	public static int _color_pixsysblue;
	/**
	 * Its _parametri list is read by index in the test handlers, from 0 up to getSize()-1.
	 */
	public static device _connecteddevice;
	public static Map _backupmap;
	public static udpmb _udpmodbus;
	public static modbus _modbus;
	/**
	 * Supplies the connection status checked before a Modbus write, the remote device IP the
	 * packet goes to, and the UDP trace offsets.
	 */
	public static statoprog _statoprog;
	public static valueparsing _valueparsing;

    /**
     * Click handler for a parameter row's trigger button. It reads the row's parameter, dispatches
     * on its trigger action, and keeps the button gray and disabled for about three seconds while
     * the action runs.
     */
    public static class ResumableSub_btnTriggerExecute_Click extends BA.ResumableSub {
		 public ResumableSub_btnTriggerExecute_Click(main parent) {
			 this.parent = parent;
		 }
		 main parent;
		 /**
		  * Locals are held as fields so their values survive between the separate resume calls
		  * around each Sleep.
		  */
		 ButtonWrapper _s = null;
		 B4XViewWrapper _basepan = null;
		 B4XViewWrapper _base = null;
		 parameter _parametrone = null;
		 byte[] _wcommand = null;
		 String _ppage = "";

		 @Override
       public void resume(BA ba, Object[] result) throws Exception{

    // A break sends control back to the switch with the state just stored, and a return ends this
    // resume call; when the switch reaches -1, the sub is finished.
    while (true) {
        switch (state) {
            case -1:
				  return;

            case 0:
                state = 1;
                this._s = new ButtonWrapper();
                // A ClassCastException is thrown here if the event sender is not a JavaFX Button.
                this._s = (ButtonWrapper) AbsObjectWrapper.ConvertToWrapper(new ButtonWrapper(), (Button) Common.Sender(ba));
                this._basepan = new B4XViewWrapper();
                this._basepan = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), this._s.getParent().getObject());
                this._base = new B4XViewWrapper();
                // The button sits in a panel, and that panel's parent is the row whose first child
                // carries the parameter.
                this._base = this._basepan.getParent();

                // the parameter is stored in the tag of the first view of the row
                this._parametrone = (parameter) (this._base.GetView((int) (0)).getTag());
    if (true) break;

            case 1:
                // Defaulting to 12 means an action that matches none of the three names ends the
                // sub without animating or disabling the button. The comparison lowercases the
                // action, so "OpenURL" still reaches state 11.
                state = 12;
                if (this._parametrone._trigger_action.toLowerCase().equals("modbus_write")) { 
                    this.state = 3;
                }
                else if (this._parametrone._trigger_action.toLowerCase().equals("callsub")) { 
                    this.state = 9;
                }
                else if (this._parametrone._trigger_action.toLowerCase().equals("openurl")) { 
                    this.state = 11;
                }
    if (true) break;

            case 3:
                state = 4;
                break;
            case 4:
                state = 7;
                // Only a status of exactly 2 lets the write go ahead; every other value shows the
                // toast.
                if (parent._statoprog._connection_status != 2) { 
                    this.state = 6;
                }
    if (true) break;

            case 6:
                state = 7;
                parent._toaster._show("Not connected");
				  // This returns without a Sleep pending, so no further resume is scheduled and
				  // the button keeps its colour and stays enabled.
				  if (true) return;

            case 7:
                state = 12;
                ((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), this._s.getObject())).SetColorAnimated((int) (500),parent._color_pixsysblue,B4XViewWrapper.XUI.Color_Gray);
                this._s.setEnabled(false);
                parent._logger("Executing"+" ["+this._parametrone._trigger_label+"]"+" action trigger for ["+this._parametrone._pnumber+"] "+this._parametrone._pname);
                // Both strings are parsed as doubles and then narrowed. An address of "40.0"
                // becomes 40, and a value of "1.7" becomes 1. A value of "70000" becomes 70000 -
                // 65536 = 4464 in the short. A non-numeric string throws NumberFormatException
                // here, after the button has already been disabled.
                this._wcommand = parent._modbus._writesingleregisterbyte((int) (Double.parseDouble(this._parametrone._mbaddress)),(short) (Double.parseDouble(this._parametrone._trigger_value)));
                // The trace receives the same parsed address that the command was built with.
                parent._statoprog._udptrace_addoffset((int) (Double.parseDouble(this._parametrone._mbaddress)));
                parent._udpmodbus._udp_sendunicast_bytes(this._wcommand,parent._statoprog._remote_device_ip);
                // Sleep schedules a resume about 3000 ms later. The state is set to 13 before
                // returning, so that resume lands in the restore step.
                anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (3000));
                state = 13;
                return;
            case 13:
                state = 12;
                ((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), this._s.getObject())).SetColorAnimated((int) (500),B4XViewWrapper.XUI.Color_Gray,parent._color_pixsysblue);
                this._s.setEnabled(true);
                if (true) break;

            case 9:
                state = 12;
                ((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), this._s.getObject())).SetColorAnimated((int) (500),parent._color_pixsysblue,B4XViewWrapper.XUI.Color_Gray);
                this._s.setEnabled(false);
                parent._logger("Executing"+" ["+this._parametrone._trigger_label+"]"+" action trigger for ["+this._parametrone._pnumber+"] "+this._parametrone._pname);
                // The sub whose name is trigger_value is queued to run on main after this handler
                // yields; it is not called inline.
                anywheresoftware.b4a.keywords.Common.CallSubDelayed(ba,main.getObject(),this._parametrone._trigger_value);
                anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (3000));
                state = 14;
                return;
            case 14:
                state = 12;
                ((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), this._s.getObject())).SetColorAnimated((int) (500),B4XViewWrapper.XUI.Color_Gray,parent._color_pixsysblue);
                this._s.setEnabled(true);
                if (true) break;

            case 11:
                state = 12;
                ((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), this._s.getObject())).SetColorAnimated((int) (500),parent._color_pixsysblue,B4XViewWrapper.XUI.Color_Gray);
                this._s.setEnabled(false);
                parent._logger("Executing"+" ["+this._parametrone._trigger_label+"]"+" action trigger for ["+this._parametrone._pnumber+"] "+this._parametrone._pname);
                this._ppage = this._parametrone._trigger_value;
                parent._toaster._show("Opening link in default browser");
                // The link string is passed unchanged from trigger_value to the platform's
                // document opener.
                parent._fx.ShowExternalDocument(this._ppage);
                anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (3000));
                state = 15;
                return;
            case 15:
                state = 12;
                ((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), this._s.getObject())).SetColorAnimated((int) (500),B4XViewWrapper.XUI.Color_Gray,parent._color_pixsysblue);
                this._s.setEnabled(true);
                if (true) break;

            // Every branch, including an unmatched action, ends here and sets the terminal state.
            case 12:
                state = -1;
                if (true) break;
            }
        }
    }
}
/**
 * Test click handler. It logs what the parser makes of the text field, and its later states log
 * menu, backup-map and parameter entries.
 */
public static class ResumableSub_btnTestAryt_Click extends BA.ResumableSub {
		 public ResumableSub_btnTestAryt_Click(main parent) {
			 this.parent = parent;
		 }
		 main parent;
		 Map _menus = null;
		 MenuItemWrapper.ConcreteMenuItemWrapper _mi = null;
		 String _k = "";
		 int _i = 0;
		 parameter _pp = null;
		 byte[] _towrite = null;
		 byte[] _bytecommand = null;
		 byte[] _bdata = null;
		 /**
		  * Each loop keeps its list, current index and cached size as fields, so iteration can
		  * continue across separate resume calls.
		  */
		 BA.IterableList group8;
		 int index8;
		 int groupLen8;
		 BA.IterableList group13;
		 int index13;
		 int groupLen13;
		int step17;
		int limit17;
		 @Override
       public void resume(BA ba, Object[] result) throws Exception{

  while (true) {
  switch (state) {
          case -1:
          return;

          case 0:
              state = 1;
              // The text field is trimmed before parsing, so leading or trailing spaces do not
              // reach the parser.
              anywheresoftware.b4a.keywords.Common.LogImpl("18060929",parent._valueparsing._arytparser(parent._txtfaryt.getText().trim()),0);
              // Returning here stores state 1 and ends this resume call; the later states run only
              // if resume is called again.
              return;

          case 1:
              state = 4;
              // The key list and its size are read once, when the loop starts; state 13 tests the
              // index and state 14 increments it.
              this.group8 = this._menus.Keys();
              this.index8 = 0;
              this.groupLen8 = this.group8.getSize();
              this.state = 13;
              continue;

          case 3:
              state = 14;
              anywheresoftware.b4a.keywords.Common.LogImpl("18060959",_k+"->"+BA.ObjectToString(this._menus.Get((Object)(_k))),0);
              if (true) break;

          case 4:
              state = 5;
              // Sets the "LANG_IT" entry to false, replacing any earlier value for that key.
              this._menus.Put((Object)("LANG_IT"),(Object)(false));
              return;

          case 5:
              state = 8;
              this.group13 = parent._backupmap.Keys();
              this.index13 = 0;
              this.groupLen13 = this.group13.getSize();
              this.state = 15;
              continue;

          case 7:
              state = 16;
              anywheresoftware.b4a.keywords.Common.LogImpl("18060983",this._k+BA.ObjectToString(parent._backupmap.Get((Object)(this._k))),0);
              if (true) break;

          case 8:
              state = 9;
              return;
          case 9:
              state = 12;
              this.step17 = 1;
              // The limit is inclusive, so with 5 parameters it is 4; with an empty list it is -1,
              // and the loop body in state 11 never runs.
              this.limit17 = (int) (parent._connecteddevice._parametri.getSize()-1);
              this._i = (int) (0) ;
              this.state = 17;
              continue;

          case 11:
              state = 18;
              this._pp = (parameter)(parent._connecteddevice._parametri.Get(this._i));
              anywheresoftware.b4a.keywords.Common.LogImpl("18060992",this._pp._pnumber+" = "+this._pp._value_decoded,0);
              if (true) break;

          case 12:
              state = -1;
              if (true) break;

          case 13:
              state = 4;
              if (this.index8 < this.groupLen8) {
                  this.state = 3;
                  this._k = BA.ObjectToString(this.group8.Get(index8));
              }
              if (true) break;
          case 14:
              state = 13;
              this.index8++;
              if (true) break;

          case 15:
              state = 8;
              if (this.index13 < this.groupLen13) {
                  this.state = 7;
                  this._k = BA.ObjectToString(this.group13.Get(index13));
              }
              if (true) break;
          case 16:
              state = 15;
              this.index13++;
              if (true) break;

          case 17:
              state = 12;
              // This test covers both step directions; with step 1 it reduces to i <= limit, so i
              // = 0..4 is visited for a limit of 4.
              if ((this.step17 > 0 && _i <= this.limit17) || (this.step17 < 0 && _i >= this.limit17)) {
                  this.state = 11;
              }
              if (true) break;

          case 18:
              state = 17;
              _i = ((int)(0 + _i + step17)) ;
              if (true) break;

          case 19:
              state = -1;
              // The first element of the resume result is taken as the byte array.
              this._bdata = (byte[]) result[0];
              if (true) break;
          }
  }
}
}
/**
 * Test click handler. It walks every view under a panel and adds nine columns to any table stored
 * in a view's tag, then adds the panel to a list view and logs the device parameters.
 */
public static class ResumableSub_btnTest_Click extends BA.ResumableSub {
		 public ResumableSub_btnTest_Click(main parent) {
			 this.parent = parent;
		 }
		 main parent;
		 TabPaneWrapper.TabWrapper _tmptab = null;
		 customlistview _tempclv = null;
		 B4XViewWrapper _panpar = null;
		 b4xtable _tablone = null;
		 B4XViewWrapper _v = null;
		 b4xtable._b4xtablecolumn _coilumnona1 = null;
		 b4xtable._b4xtablecolumn _coilumnona2 = null;
		 b4xtable._b4xtablecolumn _coilumnona3 = null;
		 b4xtable._b4xtablecolumn _coilumnona4 = null;
		 b4xtable._b4xtablecolumn _coilumnona5 = null;
		 b4xtable._b4xtablecolumn _coilumnona6 = null;
		 b4xtable._b4xtablecolumn _coilumnona7 = null;
		 b4xtable._b4xtablecolumn _coilumnona8 = null;
		 b4xtable._b4xtablecolumn _coilumnona9 = null;
		 int _i = 0;
		 parameter _parame = null;
		 BA.IterableList group14;
		 int index14;
		 int groupLen14;
		 int step47;
		 int limit47;
		 int step53;
		 int limit53;

		 @Override
    public void resume (BA ba, Object[] result) throws Exception {

while (true) {
        switch (state) {
            case -1:
				  return;

            case 0:
                state = 1;
                // The state is set to 1 before this call, and the return that follows ends this
                // resume call.
                parent._checknewversion();
                return;

            case 1:
                state = 10;
                this._v = new B4XViewWrapper();
                // The view list is read once and its size cached; state 23 tests the index and
                // state 24 advances it.
                this.group14 = this._panpar.GetAllViewsRecursive();
                this.index14 = 0;
                this.groupLen14 = this.group14.getSize();
                this.state = 23;
                continue;

            case 3:
                state = 4;
                if (true) break;

            case 4:
                state = 9;
                // Only a view whose tag is a b4xtable gets columns; any other view just logs "-".
                if (this._v.getTag() instanceof b4xtable) {
                    this.state = 6;
                    continue;
                }
                this.state = 8;
                continue;

            case 6:
                state = 9;
                anywheresoftware.b4a.keywords.Common.LogImpl("18192025",BA.NumberToString(666),0);
                this._tablone = (b4xtable) (this._v.getTag());
                this._coilumnona1 = this._tablone._addcolumn("colon 1",this._tablone._column_type_text);
                // The first column sets Width, while the second sets ComputedWidth; both use 60
                // scaled by DipToCurrent.
                this._coilumnona1.Width = anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (60));
                this._coilumnona2 = this._tablone._addcolumn("colon 2",this._tablone._column_type_text);
                this._coilumnona2.ComputedWidth = anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (60));
                // Column 3 uses the void column type, unlike the text columns around it.
                this._coilumnona3 = this._tablone._addcolumn("colon 3",this._tablone._column_type_void);
                this._coilumnona4 = this._tablone._addcolumn("colon 4",this._tablone._column_type_text);
                this._coilumnona5 = this._tablone._addcolumn("colon 5",this._tablone._column_type_text);
                this._coilumnona6 = this._tablone._addcolumn("colon 6",this._tablone._column_type_text);
                this._coilumnona7 = this._tablone._addcolumn("colon 7",this._tablone._column_type_text);
                this._coilumnona8 = this._tablone._addcolumn("colon 8",this._tablone._column_type_text);
                this._coilumnona9 = this._tablone._addcolumn("colon 9",this._tablone._column_type_text);
                anywheresoftware.b4a.keywords.Common.LogImpl("18192038",BA.NumberToString(this._tablone._getcurrentpage()),0);
                if (true) break;

            case 8:
                state = 9;
                anywheresoftware.b4a.keywords.Common.LogImpl("18192040","-",0);
                if (true) break;

            case 9:
                state = 24;
                if (true) break;

            case 10:
                state = 11;
                // The panel is added with an empty string as its value.
                this._tempclv._add(this._panpar,"");
                // Sleep(0) yields to the message loop once before the list is refreshed in state
                // 25.
                anywheresoftware.b4a.keywords.Common.Sleep(ba,this,0);
                this.state = 25;
                return;
            case 11:
                state = 14;
                this.step47 = 1;
                // Same inclusive limit as below: size-1, so an empty parameter list skips the
                // logging loop entirely.
                this.limit47 = (int) (parent._connecteddevice._parametri.getSize()-1);
                this._i = (int) (0) ;
                this.state = 26;
                continue;

            case 13:
                state = 27;
                this._parame = (parameter)(parent._connecteddevice._parametri.Get(this._i));
                anywheresoftware.b4a.keywords.Common.LogImpl("18192069",this._parame._pnumber+" -> "+this._parame._default,0);
                if (true) break;

            case 14:
                state = 15;
                return;

            case 15:
                state = 22;
                this.step53 = 1;
                this.limit53 = (int) (parent._connecteddevice._parametri.getSize()-1);
                this._i = (int) (0) ;
                this.state = 28;
                continue;

            case 17:
                state = 18;
                this._parame = (parameter)(parent._connecteddevice._parametri.Get(this._i));
                if (true) break;

            case 18:
                state = 21;
                // Only parameters flagged as modified are logged, with their decoded value
                // followed by the new value.
                if (this._parame._value_hasbeenmodified) {
                    this.state = 20;
                }
                if (true) break;

            case 20:
                state = 21;
                anywheresoftware.b4a.keywords.Common.LogImpl("18192081",_parame._pnumber+" : "+BA.ObjectToString(this._parame._value_hasbeenmodified),0);
                anywheresoftware.b4a.keywords.Common.LogImpl("18192082","\t"+this._parame._value_decoded+"->"+this._parame._value_new,0);
                if (true) break;

            case 21:
                state = 29;
                if (true) break;

            case 22:
                state = -1;
                return;

            case 23:
                state = 10;
                if (this.index14 < this.groupLen14) {
                    this.state = 3;
                    this._v = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), this.group14.Get(index14));
                }
                if (true) break;
          case 24:
              state = 23;
              this.index14++;
              if (true) break;

          case 25:
              state = 11;
              this._tempclv._refresh();
              return;
          case 26:
              state = 14;
              if ((this.step47 > 0 && _i <= this.limit47) || (this.step47 < 0 && _i >= this.limit47)) {
                  this.state = 13;
              }
              if (true) break;

          case 27:
              state = 26;
              _i = ((int)(0 + _i + step47)) ;
              if (true) break;

          case 28:
              state = 22;
              // Step is always 1 here, so this is i <= limit53, walking every parameter index
              // once.
              if ((this.step53 > 0 && _i <= this.limit53) || (this.step53 < 0 && _i >= this.limit53)) {
                  this.state = 17;
              }
              if (true) break;

          case 29:
              state = 28;
              _i = ((int)(0 + _i + step53)) ;
              if (true) break;
          }
  }
}
}
}
