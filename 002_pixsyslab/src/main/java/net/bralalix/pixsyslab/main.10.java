/*
 * Holds the application's shared UI state and three resumable routines that run on the JavaFX
 * event loop. The first handles a click that restores one parameter's original value. The second
 * does startup setup: the baud-rate and port combo boxes, button icons, tooltip fonts, window
 * width limits and the settings dialog style. The third writes every user-modified parameter of
 * the connected device. Each routine is a state machine whose resume method advances the state
 * field and returns whenever it sleeps or waits; it is re-entered with the next state once the
 * wait ends. The click and write routines both work on the connected device's parameters and
 * redraw a parameter field through _field_drawvalue after changing it.
 */
package net.bralalix.pixsyslab;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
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
import javafx.scene.control.Label;

public class main extends Application {
    /**
     * Process-wide BA context passed to the resumable subs as ba; since every field here is
     * static, one form, one serial object and one connected device exist per process.
     */
    public static BA ba = new FxBA("net.bralalix.pixsyslab", "net.bralalix.pixsyslab.main",null);
	public static Form _mainform;
	public static JFX _fx;
	public static Serial _sp;
	public static B4XViewWrapper.XUI _xui;
	public static int _color_pixsysblue;
	public static ComboBoxWrapper _cmbbaudrate;
	public static ComboBoxWrapper _cmbports;
	public static LabelWrapper _lblstatus;
	public static ButtonWrapper _btnqueryall;
	public static LabelWrapper _lblfootconnection;
	public static List _portlist;
	/**
	 * Device whose parametri list the write routine iterates and whose _resetparameter the click
	 * handler calls; both routines dereference it without a null check.
	 */
	public static device _connecteddevice;
	/**
	 * The click handler below tests the flag on statoprog, not this field.
	 */
	public static boolean _ignoreuievents;
	public static ButtonWrapper _btnwriteall;
	public static LabelWrapper _lblconnecttop;
	public static LabelWrapper _lblconnectbot;
	public static LabelWrapper _lbldeviceselectioncover;
	public static LabelWrapper _lblgroup;
	public static LabelWrapper _lblconnecttype;
	public static LabelWrapper _lblconnectlink;
	public static ButtonWrapper _btnwritemodified;
	public static LabelWrapper _lblwritemodifiedcounter;
    /**
     * Styled in InitGraphics, where it is also initialized against the main form's root pane.
     */
    public static b4xdialog _globalsettingsdialog;
    public static statoprog _statoprog;
/**
 * Handles a click on a parameter's change label: resets that parameter on the connected device and
 * on the parameter object, then redraws its field.
 */
public static class ResumableSub_lblPChanged_MouseClicked extends BA.ResumableSub {
public ResumableSub_lblPChanged_MouseClicked(main parent,NodeWrapper.MouseEventWrapper _eventdata) {
this.parent = parent;
this._eventdata = _eventdata;
}
main parent;
NodeWrapper.MouseEventWrapper _eventdata;
/**
 * Locals of the routine are kept as fields so their values survive between resume calls across the
 * sleeps.
 */
LabelWrapper _s = null;
B4XViewWrapper _base = null;
parameter _param = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    // Each loop pass dispatches on state; a case that sets state and breaks moves on in the next
    // pass, while a case that returns hands control back until Sleep calls resume again.
    while (true) {
        switch (state) {
            case -1:
                return;

            case 0:
                this.state = 1;
                break;
            case 1:
                this.state = 6;
                // clicks are ignored while the UI is being updated programmatically
                if (statoprog._ignoreuievents) {
                    this.state = 3;
                }
                break;
            // Returning here with no Sleep or WaitFor pending means resume is never called again,
            // so the click is dropped without touching the parameter.
            case 3:
                this.state = 6;
                return;
            case 6:
                this.state = -1;
                _s = new LabelWrapper();
                // The sender is cast to a JavaFX Label, and its parent node is taken as the host
                // panel of the parameter field.
                _s = (LabelWrapper)(AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(), (javafx.scene.control.Label)(anywheresoftware.b4a.keywords.Common.Sender(ba))));
                _base = new B4XViewWrapper();
                _base = (B4XViewWrapper)(AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _s.getParent().getObject()));
                // the parameter is stored in the tag of the first child of the host panel
                _param = (parameter)(_base.GetView((int) (0)).getTag());
                anywheresoftware.b4a.keywords.Common.LogImpl("04849670","---------------------------------------------",0);
                anywheresoftware.b4a.keywords.Common.LogImpl("04849671","Restoring original value "+_param._pnumber,0);
                // The reset goes to the device entry, looked up by parameter number, and to the
                // parameter object itself, both before the redraw.
                parent._connecteddevice._resetparameter(_param._pnumber);
                _param._resetchanges();
                // Sleep of 1 ms returns control to the event loop; resume later continues at state
                // 7, so the redraw happens in a later event-loop pass.
                anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (1));
                this.state = 7;
                return;
            case 7:
                this.state = -1;
                // Redraws the field from the host panel and parameter found in state 6, still held
                // in this object's fields.
                _field_drawvalue(_base,_param);
                anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (1));
                this.state = 8;
                return;
            case 8:
                this.state = -1;
                if (true) break;

            default:
                break;
        }
    }
}
}
/**
 * Startup setup run in two steps separated by a Sleep(0): first the combo boxes, then icons,
 * tooltip fonts, window limits and dialog styling.
 */
public static class ResumableSub_InitGraphics extends BA.ResumableSub {
public ResumableSub_InitGraphics(main parent) {
this.parent = parent;
}
main parent;
List _l = null;
B4XViewWrapper.B4XBitmapWrapper _bmp = null;
anywheresoftware.b4j.object.JavaObject _stage = null;
anywheresoftware.b4j.objects.JFX.ScreenWrapper _ps = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
                return;

            case 0:
                this.state = -1;
                // available baud rates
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
                parent._cmbbaudrate.getItems().Clear();
                parent._cmbbaudrate.getItems().AddAll(_l);
                // Index 0 selects 110, the first and lowest of the fourteen rates, as the default.
                parent._cmbbaudrate.setSelectedIndex((int) (0));
                // _portlist and the port combo are each filled from their own ListPorts call;
                // _portlist is re-initialized and the combo cleared first, so a repeated run
                // replaces entries instead of appending.
                parent._portlist.Initialize();
                parent._portlist.AddAll(parent._sp.ListPorts());
                parent._cmbports.getItems().Clear();
                parent._cmbports.getItems().AddAll(parent._sp.ListPorts());
                parent._cmbports.setSelectedIndex((int) (0));
                // Sleep(0) lets pending events run before the bitmaps are loaded; resume restarts
                // at state 1.
                anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (0));
                this.state = 1;
                return;
            case 1:
                this.state = -1;
                _bmp = new B4XViewWrapper.B4XBitmapWrapper();
                // Each icon is loaded from the assets folder into a 40 by 40 box with aspect ratio
                // kept (last argument True), then set on its button with position TOP.
                _bmp = parent._xui.LoadBitmapResize(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"download.png",(int) (40),(int) (40),anywheresoftware.b4a.keywords.Common.True);
                _setimagetoview((B4XViewWrapper)(AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), parent._btnqueryall.getObject())),_bmp,"TOP");
                _bmp = new B4XViewWrapper.B4XBitmapWrapper();
                _bmp = parent._xui.LoadBitmapResize(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"writeall.png",(int) (40),(int) (40),anywheresoftware.b4a.keywords.Common.True);
                _setimagetoview((B4XViewWrapper)(AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), parent._btnwriteall.getObject())),_bmp,"TOP");
                _bmp = new B4XViewWrapper.B4XBitmapWrapper();
                _bmp = parent._xui.LoadBitmapResize(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"writemodified.png",(int) (40),(int) (40),anywheresoftware.b4a.keywords.Common.True);
                _setimagetoview((B4XViewWrapper)(AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), parent._btnwritemodified.getObject())),_bmp,"TOP");
                // Eleven controls get the same tooltip font, Arial 16 bold and not italic; a
                // separate font object is created for each call.
                _settooltipfont((NodeWrapper.ControlWrapper.ConcreteControlWrapper)(AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ControlWrapper.ConcreteControlWrapper(), (Control)(parent._lbldeviceselectioncover.getObject()))),parent._fx.CreateFont("Arial",(double) (16),anywheresoftware.b4a.keywords.Common.True,anywheresoftware.b4a.keywords.Common.False));
                _settooltipfont((NodeWrapper.ControlWrapper.ConcreteControlWrapper)(AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ControlWrapper.ConcreteControlWrapper(), (Control)(parent._lblconnecttype.getObject()))),parent._fx.CreateFont("Arial",(double) (16),anywheresoftware.b4a.keywords.Common.True,anywheresoftware.b4a.keywords.Common.False));
                _settooltipfont((NodeWrapper.ControlWrapper.ConcreteControlWrapper)(AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ControlWrapper.ConcreteControlWrapper(), (Control)(parent._lblconnecttop.getObject()))),parent._fx.CreateFont("Arial",(double) (16),anywheresoftware.b4a.keywords.Common.True,anywheresoftware.b4a.keywords.Common.False));
                _settooltipfont((NodeWrapper.ControlWrapper.ConcreteControlWrapper)(AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ControlWrapper.ConcreteControlWrapper(), (Control)(parent._lblconnectbot.getObject()))),parent._fx.CreateFont("Arial",(double) (16),anywheresoftware.b4a.keywords.Common.True,anywheresoftware.b4a.keywords.Common.False));
                _settooltipfont((NodeWrapper.ControlWrapper.ConcreteControlWrapper)(AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ControlWrapper.ConcreteControlWrapper(), (Control)(parent._lblconnectlink.getObject()))),parent._fx.CreateFont("Arial",(double) (16),anywheresoftware.b4a.keywords.Common.True,anywheresoftware.b4a.keywords.Common.False));
                _settooltipfont((NodeWrapper.ControlWrapper.ConcreteControlWrapper)(AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ControlWrapper.ConcreteControlWrapper(), (Control)(parent._btnqueryall.getObject()))),parent._fx.CreateFont("Arial",(double) (16),anywheresoftware.b4a.keywords.Common.True,anywheresoftware.b4a.keywords.Common.False));
                _settooltipfont((NodeWrapper.ControlWrapper.ConcreteControlWrapper)(AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ControlWrapper.ConcreteControlWrapper(), (Control)(parent._btnwriteall.getObject()))),parent._fx.CreateFont("Arial",(double) (16),anywheresoftware.b4a.keywords.Common.True,anywheresoftware.b4a.keywords.Common.False));
                _settooltipfont((NodeWrapper.ControlWrapper.ConcreteControlWrapper)(AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ControlWrapper.ConcreteControlWrapper(), (Control)(parent._lblstatus.getObject()))),parent._fx.CreateFont("Arial",(double) (16),anywheresoftware.b4a.keywords.Common.True,anywheresoftware.b4a.keywords.Common.False));
                _settooltipfont((NodeWrapper.ControlWrapper.ConcreteControlWrapper)(AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ControlWrapper.ConcreteControlWrapper(), (Control)(parent._lblfootconnection.getObject()))),parent._fx.CreateFont("Arial",(double) (16),anywheresoftware.b4a.keywords.Common.True,anywheresoftware.b4a.keywords.Common.False));
                _settooltipfont((NodeWrapper.ControlWrapper.ConcreteControlWrapper)(AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ControlWrapper.ConcreteControlWrapper(), (Control)(parent._lblwritemodifiedcounter.getObject()))),parent._fx.CreateFont("Arial",(double) (16),anywheresoftware.b4a.keywords.Common.True,anywheresoftware.b4a.keywords.Common.False));
                _settooltipfont((NodeWrapper.ControlWrapper.ConcreteControlWrapper)(AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ControlWrapper.ConcreteControlWrapper(), (Control)(parent._lblgroup.getObject()))),parent._fx.CreateFont("Arial",(double) (16),anywheresoftware.b4a.keywords.Common.True,anywheresoftware.b4a.keywords.Common.False));
                // limit the window width: at least 820, at most the primary screen width
                _stage = new anywheresoftware.b4j.object.JavaObject();
                // The JavaFX Stage is taken from the Form's stage field through JavaObject so
                // setMinWidth and setMaxWidth can be called on it directly.
                _stage = ((anywheresoftware.b4j.object.JavaObject)(AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), parent._mainform))).GetFieldJO("stage");
                _stage.RunMethod("setMinWidth",new Object[]{820.0});
                _ps = new anywheresoftware.b4j.objects.JFX.ScreenWrapper();
                _ps = parent._fx.getPrimaryScreen();
                // getMaxX is the right edge of the primary screen in screen coordinates, which
                // matches its width when the screen starts at x 0.
                _stage.RunMethod("setMaxWidth",new Object[]{((Object)(_ps.getMaxX()))});
                parent._globalsettingsdialog._initialize(ba,(B4XViewWrapper)(AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), parent._mainform.getRootPane().getObject())));
                // Background and button colors use the same ARGB int; sizes below go through
                // DipToCurrent so they follow the display scale.
                parent._globalsettingsdialog._backgroundcolor = -1052689;
                parent._globalsettingsdialog._blurbackground = anywheresoftware.b4a.keywords.Common.True;
                parent._globalsettingsdialog._buttonstextcolor = parent._xui.Color_Black;
                parent._globalsettingsdialog._buttonscolor = -1052689;
                parent._globalsettingsdialog._buttonsheight = anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (30));
                parent._globalsettingsdialog._bordercornersradius = anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (4));
                // The int value of _color_pixsysblue is copied now, so changing that field later
                // does not restyle the dialog border.
                parent._globalsettingsdialog._bordercolor = parent._color_pixsysblue;
                parent._globalsettingsdialog._borderwidth = anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (1));
                if (true) break;

            default:
                break;
        }
    }
}
}
/**
 * Writes each parameter flagged as modified to the connected device, retries a failed write once,
 * reads successful writes back, then resets and redraws the parameter; it completes with True once
 * the loop ends.
 */
public static class ResumableSub_Field_WriteModified extends BA.ResumableSub {
public ResumableSub_Field_WriteModified(main parent) {
this.parent = parent;
}
main parent;
/**
 * Counts every modified parameter processed, including ones whose write and retry both failed,
 * because the increment in state 12 does not check _writeok.
 */
int _parcounter = 0;
int _i = 0;
parameter _par = null;
boolean _writeok = false;
byte[] _valuebytes = null;
boolean _esito = false;
B4XViewWrapper _hostpan = null;
/**
 * Step and inclusive upper bound of the For loop, fixed before the first iteration, so parameters
 * added to the list during the awaited writes are not visited.
 */
int step4;
int limit4;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
                // Completes with null; the normal path completes with True from state 14 instead.
                anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,null);return;

            case 0:
                this.state = 1;
                anywheresoftware.b4a.keywords.Common.LogImpl("02949121","############################################################",0);
                _logger("Preparing to write configuration...");
                _parcounter = (int) (0);
                if (true) break;

            case 1:
                this.state = 14;
                step4 = 1;
                // With an empty parameter list limit4 is -1, so the first test in state 15 fails
                // and state 14 reports 0 parameters.
                limit4 = parent._connecteddevice._parametri.getSize()-1;
                _i = (int) (0) ;
                this.state = 15;
                if (true) break;

            case 3:
                this.state = 4;
                _par = (parameter) (parent._connecteddevice._parametri.Get(_i));
                if (true) break;

            case 4:
                // only parameters changed by the user are written
                this.state = 13;
                // Unmodified parameters jump straight to state 13 and then to the increment in
                // state 16.
                if (_par._value_hasbeenmodified==anywheresoftware.b4a.keywords.Common.True) { 
                    this.state = 6;
                }if (true) break;

            case 6:
                this.state = 7;
                // _writeok starts True and only a failed retry lowers it; a failed first write
                // followed by a successful retry leaves it True.
                _writeok = anywheresoftware.b4a.keywords.Common.True;
                // The new value is encoded once and the same bytes are reused by the retry.
                _valuebytes = _par._valueencode(_par._value_new);
                // WaitFor suspends until _field_write raises its complete event; result[0] then
                // carries its Boolean outcome into state 17.
                anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, _field_write(_par,_valuebytes));
                this.state = 17;
                return;
            case 17:
                this.state = 7;
                _esito = (Boolean) result[0];
                if (true) break;

            case 7:
                // on failure retry the write once, on success read the value back
                this.state = 12;
                if (_esito==anywheresoftware.b4a.keywords.Common.False) { 
                    this.state = 9;
                }
                else {
                this.state = 11;
                }if (true) break;

            case 9:
                this.state = 12;
                anywheresoftware.b4a.keywords.Common.LogImpl("02949133","Write failed on par "+_par._pnumber+" retrying...",0);
                // Waits 200 ms before the single retry; the retry's outcome becomes _writeok and
                // no read-back follows it.
                anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (200));
                this.state = 18;
                return;
            case 18:
                this.state = 12;
                anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, _field_write(_par,_valuebytes));
                this.state = 19;
                return;
            case 19:
                this.state = 12;
                _esito = (Boolean) result[0];
                _writeok = _esito;
                if (true) break;

            case 11:
                this.state = 12;
                // After a first-try success the value is read back from the device; the read's
                // outcome lands in _esito but does not change _writeok.
                anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, _field_read(_par));
                this.state = 20;
                return;
            case 20:
                this.state = 12;
                _esito = (Boolean) result[0];
                if (true) break;

            case 12:
                this.state = 13;
                anywheresoftware.b4a.keywords.Common.LogImpl("02949142","Write on par "+_par._pnumber+" = "+BA.ObjectToString(_writeok),0);
                // _resetchanges and the redraw run whatever the write outcome, so a failed
                // parameter is handled the same way as a written one from here on.
                _par._resetchanges();
                _hostpan = new B4XViewWrapper();
                // The host panel is looked up by parameter number, since this routine does not
                // start from a click on the field.
                _hostpan = _field_findhostpanel(_par._pnumber);
                _field_drawvalue(_hostpan,_par);
                _parcounter = (int) (_parcounter+1);
                if (true) break;

            case 13:
                this.state = 16;
                if (true) break;

            case 14:
                this.state = -1;
                _logger("Completed, updated "+BA.NumberToString(_parcounter)+" parameters");
                anywheresoftware.b4a.keywords.Common.LogImpl("02949153","############################################################",0);
                if (true) {
                    anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,anywheresoftware.b4a.keywords.Common.True);
                    return;}
                if (true) break;

            case 15:
                this.state = 14;
                // Example: three parameters with only index 1 modified. At i=0 state 4 skips to
                // 13, at i=1 the write runs and the counter becomes 1, at i=2 it skips again, and
                // i=3 exceeds limit4=2, so state 14 reports 1 parameter.
                if ((step4 > 0 && _i <= limit4) || (step4 < 0 && _i >= limit4)) this.state = 3;
                if (true) break;

            case 16:
                this.state = 15;
                // Advances the index after each parameter, modified or not, then state 15 tests it
                // against limit4 again.
                _i = _i + step4 ;
                if (true) break;

            default:
                break;
            }
        }
    }
}
}
