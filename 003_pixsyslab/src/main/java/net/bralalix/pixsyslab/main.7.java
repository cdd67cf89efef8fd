package net.bralalix.pixsyslab;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.agraham.byteconverter.ByteConverter;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4j.object.JavaObject;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.ImageViewWrapper;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.LabelWrapper;
import anywheresoftware.b4j.objects.PaneWrapper;

import b4j.example.bitmapcreator;
import b4j.example.customlistview;

import javafx.application.Application;
import javafx.scene.Node;

public class main extends Application {

public static BA ba = new FxBA("net.bralalix.pixsyslab", "net.bralalix.pixsyslab.main", null);
	public static JFX _fx;
	public static B4XViewWrapper.XUI _xui;
	public static ByteConverter _bc;
	 
	public static String _iconfilepath;
	public static int _color_pixsysblue;
	
	public static device _connecteddevice;
	public static udpmb _udpmodbus;
	public static customlistview _clvremotedevices;
	public static LabelWrapper _lblremotedevice_port;
	public static LabelWrapper _lblremotedevice_model;
	public static LabelWrapper _lblremotedevice_fwrev;
	public static LabelWrapper _lblremotedevice_name;
	public static LabelWrapper _lblremotedevice_ip;
	public static LabelWrapper _lblremotedevice_mac;
	public static LabelWrapper _lblremotedevice_notes;
	public static LabelWrapper _lblremotedevice_connectdisconnect;
	public static PaneWrapper.ConcretePaneWrapper _pnlremotedevicesavailable;
	public static tabella_cnv520_21ad_pnetrtu _tabella_input_cnv520_21ad_pnetrtu;
	public static tabella_cnv520_21ad_pnetrtu _tabella_output_cnv520_21ad_pnetrtu;
	public static tabella_cnv520_21ad_tcpsl _tabella_omni_cnv520_21ad_tcpsl;	
	public static PaneWrapper.ConcretePaneWrapper _pnlremotedeviceslisting;
	public static ImageViewWrapper _imgremotedevice_image;
	public static statoprog _statoprog;
	public static loc _loc;
	

/**
 * Only a table whose form is currently showing gets closed and replaced. An initialized table with
 * a hidden form keeps its state and its object.
 */
public static String  _remotedevice_cnv520_tables_close() throws Exception{
		//Close every table view that is showing and replace its table with an empty one
		//Table Input
		if (_tabella_input_cnv520_21ad_pnetrtu.IsInitialized()) { //Se sei inizializzato
			if (_tabella_input_cnv520_21ad_pnetrtu._tableform.IsInitialized()) { //Se la vista che mostra la tabella e' inizializzata
				if (_tabella_input_cnv520_21ad_pnetrtu._tableform.getShowing()) { //Se la vista e' in esecuzione
					try {
						_tabella_input_cnv520_21ad_pnetrtu._tableform.Close(); //Chiudila
						
					} 
					catch (Exception e) {
						ba.setLastException(e); //Nel caso vada male avvisa
						Common.LogImpl("69175046",BA.ObjectToString(Common.LastException(ba)),0);
					}
					// A failed Close is only logged, so the table is still swapped for a new,
					// uninitialized one.
					_tabella_input_cnv520_21ad_pnetrtu = new tabella_cnv520_21ad_pnetrtu(); //E re-inizializza la tabella
				}
			}
		}
		//Table Output
		if (_tabella_output_cnv520_21ad_pnetrtu.IsInitialized()) { //Se sei inizializzato
			if (_tabella_output_cnv520_21ad_pnetrtu._tableform.IsInitialized()) { //Se la vista che mostra la tabella e' inizializzata
				if (_tabella_output_cnv520_21ad_pnetrtu._tableform.getShowing()) { //Se la vista e' in esecuzione
					try {
						_tabella_output_cnv520_21ad_pnetrtu._tableform.Close(); //Chiudila
						
					} 
					catch (Exception e) {
						ba.setLastException(e); //Nel caso vada male avvisa
						Common.LogImpl("69175055",BA.ObjectToString(Common.LastException(ba)),0);
					}
					_tabella_output_cnv520_21ad_pnetrtu = new tabella_cnv520_21ad_pnetrtu(); //E re-inizializza la tabella
				}
			}
		}
		//Table Omni
		if (_tabella_omni_cnv520_21ad_tcpsl.IsInitialized()) { //Se sei inizializzato
			if (_tabella_omni_cnv520_21ad_tcpsl._tableform.IsInitialized()) { //Se la vista che mostra la tabella e' inizializzata
				if (_tabella_omni_cnv520_21ad_tcpsl._tableform.getShowing()) { //Se la vista e' in esecuzione
					try {
						_tabella_omni_cnv520_21ad_tcpsl._tableform.Close(); //Chiudila
						
					} 
					catch (Exception e) {
						ba.setLastException(e); //Nel caso vada male avvisa
						Common.LogImpl("69175065",BA.ObjectToString(Common.LastException(ba)),0);
					}
					_tabella_omni_cnv520_21ad_tcpsl = new tabella_cnv520_21ad_tcpsl(); //E re-inizializza la tabella
				}
			}
		}
		return "";
	}
/**
 * Unlike the close routine above, Close failures here are not caught and abort the whole reset.
 * All three tables are always replaced, and at most the ones matching the connected device are
 * initialized again.
 */
public static String  _remotedevice_cnv520_tables_initialize() throws Exception{
		//Close the table views that are still showing
		if (_tabella_omni_cnv520_21ad_tcpsl.IsInitialized() && _tabella_omni_cnv520_21ad_tcpsl._tableform.IsInitialized() && _tabella_omni_cnv520_21ad_tcpsl._tableform.getShowing()) {
			_tabella_omni_cnv520_21ad_tcpsl._tableform.Close();
		}
		if (_tabella_input_cnv520_21ad_pnetrtu.IsInitialized() && _tabella_input_cnv520_21ad_pnetrtu._tableform.IsInitialized() && _tabella_input_cnv520_21ad_pnetrtu._tableform.getShowing()) {
			_tabella_input_cnv520_21ad_pnetrtu._tableform.Close();
		}
		if (_tabella_output_cnv520_21ad_pnetrtu.IsInitialized() && _tabella_output_cnv520_21ad_pnetrtu._tableform.IsInitialized() && _tabella_output_cnv520_21ad_pnetrtu._tableform.getShowing()) {
			_tabella_output_cnv520_21ad_pnetrtu._tableform.Close();
		}
		//Start again from empty tables
		_tabella_omni_cnv520_21ad_tcpsl = new tabella_cnv520_21ad_tcpsl();
		_tabella_input_cnv520_21ad_pnetrtu = new tabella_cnv520_21ad_pnetrtu();
		_tabella_output_cnv520_21ad_pnetrtu = new tabella_cnv520_21ad_pnetrtu();
	
		// The sub id is checked only for 650. A 651 device gets the omni table whatever its sub
		// id, and any other device leaves all three tables uninitialized.
		if (_connecteddevice._main_id==650 && _connecteddevice._sub_id==0) {
			//Table Input
			_tabella_input_cnv520_21ad_pnetrtu._initialize(ba,"[INPUT TABLE] CNV520-21AD-PNETRTU","UI_110",(int) ((6072)),(int) ((3072)),"2055;2054;2053;2052;2050;2062;2063;2064","CNV520_Table_Read.json","Table_Read_Row_CNV520",(int) (256),(int) (1000));
			//Table Output
			_tabella_output_cnv520_21ad_pnetrtu._initialize(ba,"[OUPUT TABLE] CNV520-21AD-PNETRTU","UI_111",(int) ((3000)),(int) ((3072)),"2057;2056;2051;2065","CNV520_Table_Write.json","Table_Write_Row_CNV520",(int) (256),(int) (1000));
		}else if(_connecteddevice._main_id==651) { //CNV520-21AD-tcpsl
			//Table Omni
			_tabella_omni_cnv520_21ad_tcpsl._initialize(ba,"[TABLE] CNV520 21AD TCPSL Table","UI_112",(int) ((3000)),(int) ((4800)),"2055;2054;2053;2052;2050","CNV520_Table_Omni.json","Table_Row_CNV520_tcpsl",(int) (256),(int) (10000));
		}else { //Other devices
			Common.LogError("[TABLE] Tables not managed on this device");
		}
		return "";
	}
	/**
	 * The resumable sub starts at once and runs until its first wait. Callers can wait on the
	 * returned wrapper for completion.
	 */
	public static Common.ResumableSubWrapper  _remotedevice_cnv520_tables_read() throws Exception{
		ResumableSub_RemoteDevice_CNV520_Tables_Read rsub = new ResumableSub_RemoteDevice_CNV520_Tables_Read(null);
		rsub.resume(ba, null);
		return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
	}
	public static Common.ResumableSubWrapper  _remotedevice_cnv520_writetables(boolean _start_enable) throws Exception{
		ResumableSub_RemoteDevice_CNV520_WriteTables rsub = new ResumableSub_RemoteDevice_CNV520_WriteTables(null,_start_enable);
		rsub.resume(ba, null);
		return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
	}
	public static String  _remotedevices_populateuilist() throws Exception{
udpmb._remotedevice parent = null;
B4XViewWrapper _p = null;
B4XViewWrapper _plocal = null;
int _i = 0;
		//Each listed panel carries its remote device as tag for the click handler
		Common.LogImpl("68912897","Repopulating remote devices list",_color_pixsysblue);
		//Abort if no remote devices found
		if (_udpmodbus._remotedevices.getSize()==0) { 
			//Hide the panel that shows the list
			_pnlremotedevicesavailable.setVisible(false);
			_pnlremotedeviceslisting.setVisible(false);
			_pnlremotedeviceslisting.setEnabled(false);
			return "";
		}
		//Don't show the listing if the device is connected already
		if ((_statoprog._connection_status==2) && (_statoprog._connection_type==1)) { 
			//Hide the panel that shows the list
			_pnlremotedevicesavailable.setVisible(false);
			_pnlremotedeviceslisting.setVisible(false);
			_pnlremotedeviceslisting.setEnabled(false);
			return "";
		}
		//Set visible
		_pnlremotedevicesavailable.setVisible(true);
		//Return if panel not visible
		if (_pnlremotedeviceslisting.getVisible()==false) { 
			return "";
		}
		//Clear the list
		_clvremotedevices._clear();
		//Create the view list
		{
			final int step37 = 1;
			final int limit37 = (int) (_udpmodbus._remotedevices.getSize()-1);
			_i = (int) (0) ;
			for (;_i <= limit37 ;_i = _i + step37 ) {
				_p = (B4XViewWrapper)(_xui.CreatePanel(ba,""));
				_p.SetLayoutAnimated((int) (0),10.0,0.0,Common.DipToCurrent(300),Common.DipToCurrent(182));
				// Loading the layout rebinds the lblremotedevice and imgremotedevice globals to
				// this panel's views, so the following setters fill this item only.
				_p.LoadLayout("RemoteDeviceListingCompact",ba);
				//Update list items using the datas stored on the array
				parent = (udpmb._remotedevice)(_udpmodbus._remotedevices.Get(_i));
				_lblremotedevice_model.setText(parent.Model);
				// The first character becomes the major part, so "123" shows as "1.23".
				// FirmwareRev needs at least one character or substring throws.
				_lblremotedevice_fwrev.setText(parent.FirmwareRev.substring((int) (0),(int) (1))+"."+parent.FirmwareRev.substring((int) (1)));
				_lblremotedevice_name.setText(parent.Name);
				_lblremotedevice_ip.setText(parent.IP);
				_lblremotedevice_port.setText(BA.NumberToString(parent.Port));
				_lblremotedevice_mac.setText(_bc.HexFromBytes(parent.MAC));
				if ((parent.Partition.equals("")==false)) { 
					_lblremotedevice_notes.setText("Partition: "+parent.Partition);
				}
				else {
					_lblremotedevice_notes.setText("n/a");
				}
				//Get the panel
				_plocal = (B4XViewWrapper) _p.GetView((int) (0));
				_plocal = (B4XViewWrapper) _plocal.GetView((int) (0));
				//Select the picture of the image depending on the model
				if ((parent.Model.equals("MCM280X"))
					 || (parent.Model.equals("MCM280X-10AD")) || (parent.Model.equals("MCM280X-20AD")) || (parent.Model.equals("MCM280X-30AD")) || (parent.Model.equals("MCM280X-40AD"))) { 
					_imgremotedevice_image.SetImage(_fx.LoadImage(_iconfilepath,"mcm280x.png").getObject());
				}
				// The index i is the item value, so it maps back to the position in
				// _remotedevices.
				if (parent.ConnectedTo) {
					//Set panel enabled
					_plocal.setEnabled(true);
					//Set text
					_lblremotedevice_connectdisconnect.setText("");
					_lblremotedevice_name.setText("🔗 "+parent.Name+" 🔗");
					
					//Add the click tag
					_p.setTag((Object)(parent));
					_clvremotedevices._add(_p,_i);
				}
				else {
					//Listed only while connection status is not 2
					if (_statoprog._connection_status!=2) { 
						_plocal.setEnabled(false);
						_lblremotedevice_connectdisconnect.setText("-> "+_loc._alize("Connect")+" <-");
						_p.setTag((Object)(parent));
						_clvremotedevices._add(_p,_i);
					}
				}
			}
		}
;
		// Refresh once, after all items are added.
		_clvremotedevices._refresh();
		return "";
	}
	/**
	 * Save errors are logged and swallowed, so the caller cannot tell whether the file was
	 * written.
	 */
	public static String  _savepdf(cpdf _pdf,String _directory,String _filename,int _signature_use_0or1) throws Exception{
		try {
			_pdf._savetofile(_filename,_directory,_signature_use_0or1);
			
		} 
		catch (Exception e) {
			ba.setLastException(e);
			Common.LogImpl("68650756",BA.ObjectToString(Common.LastException(ba)),0);
		}
		return "";
	}
	public static String  _setgradientbackground(B4XViewWrapper _p,int[] _colors,String direction_0or1or2) throws Exception{
		//Sets a multiple colors gradient background to the selected view
		bitmapcreator _bmpc = null;
		//Create a new bitmap
		_bmpc = new bitmapcreator();
		// The size is divided by the scale to get the creator's units. A 600 wide view at scale
		// 2.0 gives a 300 wide bitmap. The size is fixed here and does not follow later resizes.
		_bmpc._initialize(ba,(int) ((_p.getWidth()/(double)_xui.getScale())),(int) ((_p.getHeight()/(double)_xui.getScale()))); //Draw the image
		_bmpc._fillgradient(_colors,_bmpc._targetrect,direction_0or1or2);
		//Create a new ImageView
		ImageViewWrapper _view = new ImageViewWrapper();
		_view.Initialize(ba,"");
		B4XViewWrapper _viewx = (B4XViewWrapper) (AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _view.getObject()));
		//Put the ImageView behind the other views, covering the whole view
		_p.AddView((Node) _viewx.getObject(),0.0,0.0,_p.getWidth(),_p.getHeight());
		// Sending it to the back keeps the gradient behind the views already in p.
		_viewx.SendToBack(); //set the image to the view
		_bmpc._setbitmaptoimageview(_bmpc._getbitmap(),_viewx);
		return "";
	}
	public static String  _setimagetoview(B4XViewWrapper p,B4XViewWrapper.B4XBitmapWrapper _bitmapimage,String _contentdisplayroundedenum_none_top_right_botton_left_center) throws Exception{
ImageViewWrapper _view = null;
JavaObject _jo = null;
		//Add an image to the view
		//Create a new ImageView
		_view = new ImageViewWrapper();
		_view.Initialize(ba,"");
		_view.SetImage(_bitmapimage.getObject());
		//Static access to the ContentDisplay enum
		_jo = new JavaObject();
		// Enum valueOf needs the exact constant name, such as "TOP" or "CENTER", or it throws
		// IllegalArgumentException.
		_jo.InitializeStatic("javafx.scene.control.ContentDisplay");
		//Set the graphic
		((JavaObject) (AbsObjectWrapper.ConvertToWrapper(new JavaObject(), p.getObject()))).RunMethod("setGraphic",new Object[]{_view.getObject()}); //Set the contentDisplay
		((JavaObject) (AbsObjectWrapper.ConvertToWrapper(new JavaObject(), p.getObject()))).RunMethod("setContentDisplay",new Object[]{_jo.RunMethod("valueOf",new Object[]{_contentdisplayroundedenum_none_top_right_botton_left_center})});
		return "";
	}
}
