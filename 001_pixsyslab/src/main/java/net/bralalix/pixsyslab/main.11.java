/*
 * A JavaFX application class that keeps its window, serial port, controls, connected device and
 * settings dialog in static fields, and its two nested resumable subs read and change them. Each
 * sub is a state machine: resume runs from the step stored in state, and a step that calls Sleep
 * or WaitFor sets the next state and returns until the runtime resumes it. InitGraphics fills the
 * baud rate and port combos, sets button images and tooltip fonts, bounds the stage width and
 * styles the dialog. Field_WriteModified walks the connected device's parameters, writes the
 * modified ones with retries, reads back each successful write, redraws every written parameter
 * and logs a summary.
 */
package net.bralalix.pixsyslab;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.object.JavaObject;
import anywheresoftware.b4j.objects.ButtonWrapper;
import anywheresoftware.b4j.objects.ComboBoxWrapper;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.LabelWrapper;
import anywheresoftware.b4j.objects.NodeWrapper;
import anywheresoftware.b4j.serial.Serial;

import javafx.application.Application;
import javafx.scene.control.Control;

public class main extends Application {

	/**
	 * Static runtime context for this class, built from its package and class names.
	 */
	public static BA ba = new FxBA("net.bralalix.pixsyslab", "net.bralalix.pixsyslab.main", null);

	public static Form _mainform;
	public static JFX _fx;
	public static Serial _sp;
	
	public static B4XViewWrapper.XUI _xui;
	
	/**
	 * Read by InitGraphics as the dialog border colour; the int is copied at that moment, so a
	 * later change here does not restyle the border.
	 */
	public static int _color_pixsysblue;
	
	public static ComboBoxWrapper _cmbbaudrate;
	public static ComboBoxWrapper _cmbports;
	public static LabelWrapper _lblstatus;
	public static ButtonWrapper _btnqueryall;
	public static LabelWrapper _lblfootconnection;
	/**
	 * Filled by InitGraphics from its own ListPorts call, while the port combo gets its items from
	 * a second call, so the two are separate lists.
	 */
	public static List _portlist;
	/**
	 * Must hold a device before Field_WriteModified runs, because its _parametri list drives the
	 * write loop.
	 */
	public static device _connecteddevice;
	public static ButtonWrapper _btnwriteall;
	public static LabelWrapper _lblconnecttop;
	public static LabelWrapper _lblconnectbot;
	public static LabelWrapper _lbldeviceselectioncover;
	public static LabelWrapper _lblgroup;
	public static LabelWrapper _lblconnecttype;
	public static LabelWrapper _lblconnectlink;
	public static LabelWrapper _lblwritemodifiedcounter;
	
	//Dialog Usata come dialog principale
	public static b4xdialog _globalsettingsdialog;

	
	//CLASSI CUSTOM
	public static util _util;
	public static modbus _modbus;

	// Fills the baud rate and port lists, sets button images and tooltip fonts,
	// limits the stage width and styles the global settings dialog.
	public static class ResumableSub_InitGraphics extends BA.ResumableSub {
		public ResumableSub_InitGraphics(net.bralalix.pixsyslab.main parent) {
			this.parent = parent;
		}
		net.bralalix.pixsyslab.main parent;
		/**
		 * These are fields rather than locals so their values survive between resume calls.
		 */
		List _l = null;
		B4XViewWrapper.B4XBitmapWrapper _bmp = null;
		JavaObject _stage = null;
		JFX.ScreenWrapper _ps = null;

		@Override
		public void resume(BA ba, Object[] result) throws Exception{

			while (true) {
				switch (state) {
					case -1:
		return;

					case 0:
						state = -1;
_l = new List();
_l.Initialize();
// Baud rates in ascending order; index 0 is selected below, so the default is 110.
_l.Add((Object)(110));
_l.Add((Object)(300));
_l.Add((Object)(600));
_l.Add((Object)(1200));
_l.Add((Object)(2400));
_l.Add((Object)(4800));
_l.Add((Object)(9600));
_l.Add((Object)(14400));
_l.Add((Object)(19200));
_l.Add((Object)(38400));
_l.Add((Object)(57600));
_l.Add((Object)(115200));
_l.Add((Object)(128000));
_l.Add((Object)(256000));
main._cmbbaudrate.getItems().Clear();
main._cmbbaudrate.getItems().AddAll(_l);
main._cmbbaudrate.setSelectedIndex((int) (0));
main._portlist.Initialize();
main._portlist.AddAll(main._sp.ListPorts());
main._cmbports.getItems().Clear();
main._cmbports.getItems().AddAll(main._sp.ListPorts());
main._cmbports.setSelectedIndex((int) (0));
// Sleep(0) returns control to the runtime, and the steps below run in a later resume call in state
// 1.
Common.Sleep(ba, this, (int) (0));
state = 1;
return;
case 1:
state = -1;
_bmp = new B4XViewWrapper.B4XBitmapWrapper();
// Each asset is scaled to 40 by 40 keeping its aspect ratio and passed to _setimagetoview with the
// TOP position.
_bmp = B4XViewWrapper.XUI.LoadBitmapResize(File.getDirAssets(),"download.png",(int) (40),(int) (40),true);
main._setimagetoview((B4XViewWrapper)(AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), (main._btnqueryall.getObject()))),_bmp,"TOP");
_bmp = new B4XViewWrapper.B4XBitmapWrapper();
_bmp = B4XViewWrapper.XUI.LoadBitmapResize(File.getDirAssets(),"writeall.png",(int) (40),(int) (40),true);
main._setimagetoview((B4XViewWrapper)(AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), (main._btnwriteall.getObject()))),_bmp,"TOP");
_bmp = new B4XViewWrapper.B4XBitmapWrapper();
_bmp = B4XViewWrapper.XUI.LoadBitmapResize(File.getDirAssets(),"writemodified.png",(int) (40),(int) (40),true);
// Each listed control gets an Arial 16 bold tooltip font; a control added later needs its own call
// here to match.
main._settooltipfont((NodeWrapper.ControlWrapper.ConcreteControlWrapper)(AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ControlWrapper.ConcreteControlWrapper(), (Control) (main._lbldeviceselectioncover.getObject()))),JFX.CreateFont("Arial",(double) (16),true,false));
main._settooltipfont((NodeWrapper.ControlWrapper.ConcreteControlWrapper)(AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ControlWrapper.ConcreteControlWrapper(), (Control) (main._lblconnecttype.getObject()))),JFX.CreateFont("Arial",(double) (16),true,false));
main._settooltipfont((NodeWrapper.ControlWrapper.ConcreteControlWrapper)(AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ControlWrapper.ConcreteControlWrapper(), (Control) (main._lblconnecttop.getObject()))),JFX.CreateFont("Arial",(double) (16),true,false));
main._settooltipfont((NodeWrapper.ControlWrapper.ConcreteControlWrapper)(AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ControlWrapper.ConcreteControlWrapper(), (Control) (main._lblconnectbot.getObject()))),JFX.CreateFont("Arial",(double) (16),true,false));
main._settooltipfont((NodeWrapper.ControlWrapper.ConcreteControlWrapper)(AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ControlWrapper.ConcreteControlWrapper(), (Control) (main._lblconnectlink.getObject()))),JFX.CreateFont("Arial",(double) (16),true,false));
main._settooltipfont((NodeWrapper.ControlWrapper.ConcreteControlWrapper)(AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ControlWrapper.ConcreteControlWrapper(), (Control) (main._btnqueryall.getObject()))),JFX.CreateFont("Arial",(double) (16),true,false));
main._settooltipfont((NodeWrapper.ControlWrapper.ConcreteControlWrapper)(AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ControlWrapper.ConcreteControlWrapper(), (Control) (main._btnwriteall.getObject()))),JFX.CreateFont("Arial",(double) (16),true,false));
main._settooltipfont((NodeWrapper.ControlWrapper.ConcreteControlWrapper)(AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ControlWrapper.ConcreteControlWrapper(), (Control) (main._lblstatus.getObject()))),JFX.CreateFont("Arial",(double) (16),true,false));
main._settooltipfont((NodeWrapper.ControlWrapper.ConcreteControlWrapper)(AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ControlWrapper.ConcreteControlWrapper(), (Control) (main._lblfootconnection.getObject()))),JFX.CreateFont("Arial",(double) (16),true,false));
main._settooltipfont((NodeWrapper.ControlWrapper.ConcreteControlWrapper)(AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ControlWrapper.ConcreteControlWrapper(), (Control) (main._lblwritemodifiedcounter.getObject()))),JFX.CreateFont("Arial",(double) (16),true,false));
main._settooltipfont((NodeWrapper.ControlWrapper.ConcreteControlWrapper)(AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ControlWrapper.ConcreteControlWrapper(), (Control) (main._lblgroup.getObject()))),JFX.CreateFont("Arial",(double) (16),true,false));
// The JavaFX stage is read from the form's "stage" field
_stage = new JavaObject();
_stage = ((JavaObject)(AbsObjectWrapper.ConvertToWrapper(new JavaObject(), main._mainform))).GetFieldJO("stage");
// The window width is kept between 900 and the right edge of the primary screen, and that edge is
// read once here.
_stage.RunMethod("setMinWidth",new Object[]{(Object)(900.0)});
_ps = new JFX.ScreenWrapper();
_ps = JFX.getPrimaryScreen();
_stage.RunMethod("setMaxWidth",new Object[]{(Object)(_ps.getMaxX())});
// The dialog is attached to the form's root pane, and its colours and sizes are set after
// Initialize; sizes go through DipToCurrent so they scale with the display.
main._globalsettingsdialog._initialize(ba,(B4XViewWrapper)(AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), (main._mainform.getRootPane().getObject()))));
main._globalsettingsdialog._backgroundcolor = (int) (0xffefefef);
main._globalsettingsdialog._blurbackground = true;
main._globalsettingsdialog._buttonstextcolor = B4XViewWrapper.XUI.Color_Black;
main._globalsettingsdialog._buttonscolor = (int) (0xffefefef);
main._globalsettingsdialog._buttonsheight = Common.DipToCurrent((int) (30));
main._globalsettingsdialog._bordercornersradius = Common.DipToCurrent((int) (4));
main._globalsettingsdialog._bordercolor = main._color_pixsysblue;
main._globalsettingsdialog._borderwidth = Common.DipToCurrent((int) (1));
// state is already -1, so the next pass of the loop returns.
continue;
default:
continue;

            }
        }
    }
}
// Writes every modified parameter of the connected device, retrying failed writes,
// reads back the written ones, redraws them and logs a summary.
public static class ResumableSub_Field_WriteModified extends BA.ResumableSub {
public ResumableSub_Field_WriteModified(net.bralalix.pixsyslab.main parent) {
this.parent = parent;
}
net.bralalix.pixsyslab.main parent;
/**
 * Counts parameters whose write succeeded and whose read-back completed; it rises whatever the
 * read result is.
 */
int _writesuccess_counter = 0;
byte[] _valuebytes = null;
List _writefailed_list = null;
int _i = 0;
parameter _par = null;
boolean _writeok = false;
int _currentretries = 0;
boolean _esito = false;
B4XViewWrapper _hostpan = null;
/**
 * step7 and limit7 keep the for-loop bounds across suspensions; step7 is always 1 here.
 */
int step7;
int limit7;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
Common.ReturnFromResumableSub(this, null);
return;

case 0:
this.state = 1;
Common.LogImpl("13604481","############################################################",0);
_logger("Preparing to write configuration...");
_writesuccess_counter = 0;
_valuebytes = new byte[(int) (0)];
_writefailed_list = new List();
_writefailed_list.Initialize();
continue;

case 1:
this.state = 23;
step7 = 1;
// With three parameters limit7 is 2 and _i runs 0, 1, 2; an empty list gives -1, so state 34 goes
// straight to the summary in state 23.
limit7 = (int) (main._connecteddevice._parametri.getSize()-1);
_i = (int) (0) ;
this.state = 34;
continue;

case 3:
this.state = 4;
_par = (parameter)(main._connecteddevice._parametri.Get(_i));
continue;

case 4:
this.state = 22;
// Unmodified parameters go to state 22 and then to the increment in state 35, skipping write, read
// and redraw.
if (_par._value_hasbeenmodified) { 
this.state = 6;
}
continue;

case 6:
this.state = 7;
_writeok = false;
_currentretries = (int) (0);
// The new value is encoded once before the retry loop, so every attempt sends the same bytes.
_valuebytes = _par._valueencode(_par._value_new);
continue;

case 7:
// Retries the write until it succeeds or the retry limit is exceeded
this.state = 16;
// _currentretries starts at 0 and the test uses <=, so with _writeretries at 2 up to three
// attempts are made.
if (!_writeok && _currentretries <= modbus._writeretries) { 
this.state = 9;
}
continue;

case 9:
this.state = 10;
// The sub waits until _field_write raises complete; resume then continues in state 36 with the
// Boolean outcome in result[0].
Common.WaitFor("complete", ba, this, _field_write(_par,_valuebytes));
this.state = 36;
return;

case 10:
this.state = 15;
if (!_esito) { 
this.state = 12;
}
continue;

case 12:
this.state = 15;
// A failed attempt waits 100 ms before the next one; after a success the counter still rises in
// state 15, but the test in state 7 ends the loop because _writeok is true.
Common.Sleep(ba,this,(int) (100));
this.state = 37;
return;

case 15:
this.state = 7;
_currentretries = (int) (_currentretries+1);
continue;

case 16:
this.state = 21;
if (_writeok) { 
this.state = 18;
}else {
this.state = 20;
}
continue;

case 18:
this.state = 21;
// A successful write is read back from the device, and state 38 adds it to the success counter.
Common.WaitFor("complete", ba, this, _field_read(_par));
this.state = 38;
return;

case 20:
this.state = 21;
// Only the parameter number is kept, so the summary can list which parameters failed.
_writefailed_list.Add((Object)(_par._pnumber));
continue;

case 21:
this.state = 22;
Common.LogImpl("13604515","Write on par "+_par._pnumber+" = "+BA.ObjectToString(_writeok),0);
// Modification flags are reset only when the write succeeded, so a failed parameter keeps its
// pending change and is also listed in _writefailed_list.
if (_writeok) _par._resetchanges();
_hostpan = new B4XViewWrapper();
// The host panel is looked up by parameter number and redrawn whether or not the write succeeded.
_hostpan = _field_findhostpanel(_par._pnumber);
_field_drawvalue(_hostpan,_par);
continue;

case 22:
this.state = 35;
continue;

case 23:
this.state = 24;
_logger("Completed, Successfully updated "+BA.NumberToString(_writesuccess_counter)+" ");
continue;

case 24:
this.state = 33;
if (_writefailed_list.getSize()>0) { 
this.state = 26;
}
continue;

case 26:
this.state = 27;
continue;

case 27:
// Lists the failed parameters only when there are few of them
this.state = 32;
// For example, 5 failures are logged with their numbers, while 30 or more give only the count.
if (_writefailed_list.getSize()<30) { 
this.state = 29;
}else {
this.state = 31;
}
continue;

case 29:
this.state = 32;
_logger("Failed to update "+BA.NumberToString(_writefailed_list.getSize())+" parameters: "+util._listtostring(_writefailed_list));
continue;

case 31:
this.state = 32;
_logger("Failed to update "+BA.NumberToString(_writefailed_list.getSize())+" parameters");
continue;

case 32:
this.state = 33;
continue;

case 33:
this.state = -1;
Common.LogImpl("13604533","############################################################",0);
// The sub completes with true whether or not any write failed; the failed list is local and is
// reported only through _logger.
Common.ReturnFromResumableSub(this,true);
return;

case 34:
this.state = 23;
// Only the step7 > 0 branch can hold because step7 is 1; once _i passes limit7, control moves to
// the summary.
if ((step7 > 0 && _i <= limit7) || (step7 < 0 && _i >= limit7)) this.state = 3;
continue;

case 35:
this.state = 34;
_i = ((int)(0 + _i + step7)) ;
continue;

case 36:
this.state = 10;
// _esito carries the write outcome into state 10, and _writeok ends the retry loop once it is
// true.
_esito = (Boolean) result[0];
_writeok = _esito;
continue;

case 37:
this.state = 15;
continue;

case 38:
this.state = 21;
// The read-back result replaces _esito but does not affect the counter.
_esito = (Boolean) result[0];
_writesuccess_counter = (int) (_writesuccess_counter+1);
continue;

default:
continue;
}
}
}
}
}
