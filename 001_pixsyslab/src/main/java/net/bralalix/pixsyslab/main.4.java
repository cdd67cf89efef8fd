/*
 * Builds the main window's device view and its PDF backup from a device configuration file. _parse
 * loads the file into the shared _connecteddevice, which holds the parameter groups, and fills one
 * tab per group with one row panel per parameter. _parlist_updatelocks, the menu toggle and
 * _pdf_generate all read that same device and its group map, so they depend on a successful _parse
 * having set it. initializeProcessGlobals runs once at start-up and prepares every module's
 * globals before any of this code is used.
 */
package net.bralalix.pixsyslab;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.objects.FileChooserWrapper;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.LabelWrapper;
import anywheresoftware.b4j.objects.MenuItemWrapper;
import anywheresoftware.b4j.objects.NodeWrapper;
import anywheresoftware.b4j.objects.TabPaneWrapper;
import b4j.example.cssutils;
import b4j.example.customlistview;
import b4j.example.dateutils;

import javafx.application.Application;
import javafx.scene.Node;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;

public class main extends Application {

	/**
	 * Framework context for this class, built from the package and the class name; the error
	 * handlers below store exceptions on it.
	 */
	public static BA ba = new FxBA("net.bralalix.pixsyslab", "net.bralalix.pixsyslab.main", null);
	public static Form _mainform;
	public static JFX _fx;
	public static B4XViewWrapper.XUI _xui;
	public static String _appname;
	public static String _appversion;
	public static String _xmlfilepath;
	public static String _iconfilepath;
	public static int _color_pixsysblue;
	public static TabPaneWrapper _tabhost;
	public static MenuItemWrapper.MenuBarWrapper _menubarmain;
	/**
	 * Replaced with a new instance on each successful _parse; its IsInitialized state decides
	 * whether the device-specific Help items are enabled.
	 */
	public static device _connecteddevice;
	/**
	 * Used as the starting height of every parameter row panel built in _parse.
	 */
	public static int _var_field_min_height;
	/**
	 * One list view shared by all tabs: _parse adds every group's rows to it and stores it as each
	 * tab's tag.
	 */
	public static customlistview _clvgroup;
	public static customlistview _clvinnerspinner;
	public static LabelWrapper _lblconnectlink;
	public static statoprog _statoprog;
	public static valueparsing _valueparsing;

	/**
	 * Walks every top-level menu and matches the "_File" and "_Help" menus by their exact text,
	 * underscore included. Submenus inside them are skipped, so their items are not visited. Items
	 * are matched by tag: DOWNLOADMANUAL and PRODUCTPAGE are enabled only while a device is
	 * loaded, and BACKUP_PDF and BACKUP_SAVE are always enabled. Items with any other tag are left
	 * unchanged.
	 */
	public static String _menubarmain_toggleconnectedvoices()  throws Exception{
		MenuItemWrapper.MenuWrapper _m = null;
		MenuItemWrapper.ConcreteMenuItemWrapper _mi = null;
		int _i = 0;
		int _ii = 0;
		final int _lastmenu = main._menubarmain.getMenus().getSize()-1;
		for (_i = 0 ; _i <= _lastmenu ; _i++) {
			_m = new MenuItemWrapper.MenuWrapper();
			_m = (MenuItemWrapper.MenuWrapper)(AbsObjectWrapper.ConvertToWrapper(_m, (Menu)(main._menubarmain.getMenus().Get(_i))));
			if (_m.getText().equals("_Help")) {
				final int _lastitem = _m.getMenuItems().getSize()-1;
				for (_ii = 0 ; _ii <= _lastitem ; _ii++) {
					if (_m.getMenuItems().Get(_ii) instanceof Menu) {
						continue;
					}
					_mi = new MenuItemWrapper.ConcreteMenuItemWrapper();
					_mi = (MenuItemWrapper.ConcreteMenuItemWrapper)(AbsObjectWrapper.ConvertToWrapper(_mi, (MenuItem)(_m.getMenuItems().Get(_ii))));
					switch (BA.switchObjectToInt(_mi.getTag(),"DOWNLOADMANUAL","PRODUCTPAGE")) {
						case 0: {
							if (main._connecteddevice.IsInitialized()) {
								_mi.setEnabled(true);
							}
							else {
								_mi.setEnabled(false);
							}
							break; }
						case 1: {
							if (main._connecteddevice.IsInitialized()) {
								_mi.setEnabled(true);
							}
							else {
								_mi.setEnabled(false);
							}
							break; }
					}
				}
			}
			else if (_m.getText().equals("_File")) {
				final int _lastitem = _m.getMenuItems().getSize()-1;
				for (_ii = 0 ; _ii <= _lastitem ; _ii++) {
					if (_m.getMenuItems().Get(_ii) instanceof Menu) {
						continue;
					}
					_mi = new MenuItemWrapper.ConcreteMenuItemWrapper();
					_mi = (MenuItemWrapper.ConcreteMenuItemWrapper)(AbsObjectWrapper.ConvertToWrapper(_mi, (MenuItem)(_m.getMenuItems().Get(_ii))));
					switch (BA.switchObjectToInt(_mi.getTag(),"BACKUP_PDF","BACKUP_SAVE")) {
						case 0: {
							_mi.setEnabled(true);
							break; }
						case 1: {
							_mi.setEnabled(true);
							break; }
					}
				}
			}
		}
		return "";
	}
	/**
	 * Opens the PDF at _path/_pdfname with the system viewer. A failure is written to the log in
	 * red instead of being thrown, and the method returns "" either way.
	 */
	public static String _openpdf(String _pdfname,String _path)  throws Exception{
		try {
			main._fx.ShowExternalDocument(File.GetUri(_path,_pdfname));
		} catch (Exception e) {
			main.ba.setLastException(e);
			_loggerhighlight(Common.LastException(main.ba).getMessage(),main._xui.Color_Red);
		}
		return "";
	}
	/**
	 * Applies each parameter's _hide rule, in list order, to field locks. Because a later
	 * parameter can change the same fields again, a group rule that comes later overrides an
	 * earlier single-field rule.
	 */
	public static String _parlist_updatelocks()  throws Exception{
		parameter _par = null;
		String _pnum_unquote = "";
		List _glist = null;
		int _i = 0;
		int _ii = 0;
		Common.LogImpl("14521985","Updating locks...",0);
		final int _lastpar = _connecteddevice._parametri.getSize()-1;
		for (_i = 0 ; _i <= _lastpar ; _i++) {
			_par = (parameter)(_connecteddevice._parametri.Get(_i));
			_pnum_unquote = _par._hide;
			// A blank rule leaves the parameter's lock unchanged.
			if (_pnum_unquote.trim().equals("")== true) {
				continue;
			}
			// A rule containing "_" is first passed through valueparsing._arytparser, and its
			// result is the word matched below.
			if (_pnum_unquote.contains("_")) {
				_pnum_unquote = main._valueparsing._arytparser(_pnum_unquote);
			}
			// showall/showgroup unlocks every parameter in the same group as this one; the group's
			// list is looked up in _groupmap by _pgroup.
			if (_pnum_unquote.equals("showall")== true || _pnum_unquote.equals("showgroup")== true) {
				if (_connecteddevice._groupmap.IsInitialized()== true) {
					_glist = new List();
					_glist = (List)(AbsObjectWrapper.ConvertToWrapper(_glist, (java.util.List)(_connecteddevice._groupmap.Get((Object)(_par._pgroup)))));
					if (_glist.IsInitialized()== true && _glist.getSize()>0) {
						final int _lastgroupitem = _glist.getSize()-1;
						for (_ii = 0 ; _ii <= _lastgroupitem ; _ii++) {
							_field_lock(((parameter)(_glist.Get(_ii)))._pnumber,false);
						}
					}
				}
			}
			else if (_pnum_unquote.equals("hideall")== true || _pnum_unquote.equals("hidegroup")== true) {
				if (_connecteddevice._groupmap.IsInitialized()== true) {
					_glist = new List();
					_glist = (List)(AbsObjectWrapper.ConvertToWrapper(_glist, (java.util.List)(_connecteddevice._groupmap.Get((Object)(_par._pgroup)))));
					if (_glist.IsInitialized()== true && _glist.getSize()>0) {
						final int _lastgroupitem = _glist.getSize()-1;
						for (_ii = 0 ; _ii <= _lastgroupitem ; _ii++) {
							_field_lock(((parameter)(_glist.Get(_ii)))._pnumber,true);
						}
					}
				}
			}
			else if (_pnum_unquote.equals("0")== true || _pnum_unquote.equals("false")== true || _pnum_unquote.equals("show")== true || _pnum_unquote.equals("showpar")== true) {
				_field_lock(_par._pnumber,false);
			}
			else if (_pnum_unquote.equals("1")== true || _pnum_unquote.equals("true")== true || _pnum_unquote.equals("hide")== true || _pnum_unquote.equals("hidepar")== true) {
				_field_lock(_par._pnumber,true);
			}
		}
		Common.LogImpl("14522035","Locks updated!",0);
		return "";
	}
	/**
	 * Starts the value-update routine, which runs until its first pause, and returns its wrapper
	 * so a caller can wait for it to finish.
	 */
	public static Common.ResumableSubWrapper _parlist_updatevalues() throws Exception{
		ResumableSub_ParList_UpdateValues rsub = new ResumableSub_ParList_UpdateValues(null);
		rsub.resume(ba, null);
		return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
	}
	public static boolean _parse(String _filename)  throws Exception{
		TabPaneWrapper.TabWrapper _currenttab = null;
		int _i = 0;
		int _iii = 0;
		parameter _par = null;
		List _cdataref = null;
		String _key = "";
		B4XViewWrapper _currentpar = null;
		// A missing file returns false before the current device or tabs are touched.
		if (File.Exists(main._xmlfilepath,_filename)==false) {
			return false;
		}
		_logger("Loading device configuration...");
		main._connecteddevice = new device();
		main._connecteddevice._initialize(main.ba,main._xmlfilepath,_filename);
		// The old tabs are cleared before the new device's groups are added, so tabs from an
		// earlier device do not remain.
		_tabhost_reset();
		BA.IterableList _groupkeys = main._connecteddevice._groupmap.Keys();
		final int _groupcount = _groupkeys.getSize();
		// One tab per group key, in the order the group map gives its keys.
		for (_i = 0 ; _i < _groupcount ; _i++) {
			_key = BA.ObjectToString(_groupkeys.Get(_i));
			_cdataref = new List();
			_cdataref = (List)(AbsObjectWrapper.ConvertToWrapper(_cdataref, (java.util.List)(main._connecteddevice._groupmap.Get((Object)(_key)))));
			_currenttab = new TabPaneWrapper.TabWrapper();
			_currenttab = _tabhost_add(_key,"");
			main._tabhost.getTabs().Add(_currenttab.getObject());
			final int _lastpar = _cdataref.getSize()-1;
			for (_iii = 0 ; _iii <= _lastpar ; _iii++) {
				_par = (parameter)(_cdataref.Get(_iii));
				_currentpar = new B4XViewWrapper();
				_currentpar = (B4XViewWrapper)(B4XViewWrapper.XUI.CreatePanel(main.ba,""));
				// Each row starts 900 dip wide with the minimum field height.
				_currentpar.SetLayoutAnimated((int) (0),0.0,0.0,Common.DipToCurrent((int) (900)),main._var_field_min_height);
				// The type is lowercased before matching, so "EditField" picks the numbers layout.
				// Types that match none of these labels get the unknown-type layout.
				switch (BA.switchObjectToInt(_par._uitype.toLowerCase(),"editfield","spinner","ip","IP","IPSTRING","ipstring","button")) {
				case 0:
					_currentpar.LoadLayout("ParPanel_Numbers",main.ba);
					break;
				case 1:
					_currentpar.LoadLayout("ParPanel_Options",main.ba);
					// This check needs the exact lowercase "spinner", so only then is the inner
					// spinner list tagged with itself and given a white, borderless scroll view.
					if (_par._uitype.equals("spinner")) {
						_clvinnerspinner._asview().setTag(_clvinnerspinner);
						_clvinnerspinner._sv.SetColorAndBorder(main._xui.Color_White,0,main._xui.Color_White,0);
					}
					break;
				case 2:
				case 3:
				case 4:
				case 5:
					_currentpar.LoadLayout("ParPanel_IP",main.ba);
					break;
				case 6:
					_currentpar.LoadLayout("ParPanel_Button",main.ba);
					break;
				default:
					_currentpar.LoadLayout("ParPanel_Unknown",main.ba);
					break;
				}
				if (_par._help.trim().equals("")==false) {
					_tooltiponnode((NodeWrapper.ConcreteNodeWrapper)(AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(), (Node)(_currentpar.getObject()))),_par._help,true);
				}
				_field_draw(_currentpar,_par);
				// Rows alternate colours: even indexes (0, 2, …) are white and odd ones are a very
				// light blue-white.
				if (_iii%2==0) {
					_currentpar.setColor(_xui.Color_White);
				}
				else {
					_currentpar.setColor(main._xui.Color_RGB((int) (252),(int) (253),(int) (255)));
				}
				// The parameter is kept as the panel's tag and passed to the list with the row, so
				// later code can find it from either.
				_currentpar.setTag(_par);
				_clvgroup._add(_currentpar,_par);
			}
			_currenttab.setTag(_clvgroup);
		}
		_clvgroup._refresh();
		_logger("Loading complete for "+main._connecteddevice._txtname);
		((B4XViewWrapper)(AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), main._lblconnectlink.getObject()))).setTextColor(main._color_pixsysblue);
		return true;
	}
	/**
	 * Writes every shown parameter of the loaded device to a PDF on A4 portrait pages, asks where
	 * to save it, then saves and opens it.
	 */
	public static String _pdf_generate() throws Exception{
		cpdf _pdf = null;
		float _ma_pt = 0f;
		double[] _margin = null;
		double _x_tab = 0;
		double _x_f1 = 0;
		double _x_f2 = 0;
		double _x_f3 = 0;
		double _x_f4 = 0;
		double _x_f5 = 0;
		double _y = 0;
		List _cdataref = null;
		parameter _par = null;
		int _i = 0;
		String _savepath_pdf = "";
		int _slashposition = 0;
		String _savepath_folder = "";
		String _savepath_filename = "";
		String _key = "";
		String _parval = "";
		FileChooserWrapper _fc = null;
		int _ii = 0;
		String _appinfo = "";
		// This date format setting is static, so it also applies to later date formatting anywhere
		// in the app.
		DateTime.setDateFormat("dd.MM.yyyy");
		// Hour and minute are not zero-padded, so 9:05 prints as "9:5".
		_appinfo = "Configuration generated by "+main._appname+" v."+main._appversion+" at "+BA.NumberToString(DateTime.GetHour(DateTime.getNow()))+":"+BA.NumberToString(DateTime.GetMinute(DateTime.getNow()))+"  -  "+DateTime.Date(DateTime.getNow())+"\n";
		_pdf = new cpdf();
		// _ma_pt is 2.84, which gives margins of 28.4 and 568 points.
		_ma_pt = (float) (0.284*10);
		// left and right text limits, in points
		_margin = new double[]{(double) (_ma_pt*10),(double) (_ma_pt*200)};
		// Column starts, as worked from the 28.4 margin: number at 36.4, acronym at 76.4, name at
		// 116.4 and value at 316.4.
		_x_f1 = _margin[0]+8;
		_x_tab = _x_f1;
		_x_f2 = _x_tab+40;
		_x_f3 = _x_f2+40;
		_x_f4 = _x_f3+200;
		_x_f5 = _x_f4+100;
		_pdf._initialize(main.ba,"pt");
		_pdf._sproperty(_pdf._propertyauthor,main._appname+" v."+main._appversion)._sproperty(_pdf._propertytitle,main._connecteddevice._txtname+" Backup Configuration")._sproperty(_pdf._propertykeywords,"PDF,Backup");
		_pdf._pageadd(_pdf._pagesizea4portraitwidth,_pdf._pagesizea4portraitheight);
		_y = (double) (_ma_pt*10);
		// The cursor starts at x 28.4 and y about 815, near the page top, for the header line.
		_pdf._sx(_y)._sy((float) (287*_ma_pt));
		_pdf._sfont(_pdf._fonthelvetica,_pdf._fontnormal,10,_pdf._colorblack);
		_pdf._outtextflow(_margin[0],_margin[1],_pdf._alignleft,_appinfo);
		try {
			// A missing or unreadable logo is only logged, and the PDF is built without it.
			_pdf._outimage(main._iconfilepath,"logopdf.png",357.0,773.0,228.0,69.0);
		} catch (Exception e22) {
			main.ba.setLastException(e22);
			Common.LogImpl("17012392",BA.ObjectToString(Common.LastException(main.ba)),0);
		}
		Common.LogImpl("17012395","gx="+BA.NumberToString(_pdf._gx())+"gy="+BA.NumberToString(_pdf._gy()),0);
		_y = 750;
		_parval = main._connecteddevice._firmwarerev;
		// A revision with more than two characters gets a dot after its first character, so "123"
		// becomes "1.23". The title then shows " v.1.23", and an empty revision adds no suffix.
		if (_parval.length()>2) {
			_parval = _parval.substring((int) (0),(int) (1))+"."+_parval.substring((int) (1));
		}
		if (_parval.length()>0) {
			_parval = " v."+_parval;
		}
		_pdf._sx(_margin[0])._sy(_y);
		_pdf._sfont(_pdf._fonthelvetica,_pdf._fontbold,18+2,_pdf._colorblack);
		_pdf._outtextflow(_margin[0],_margin[1],_pdf._aligncenter,main._connecteddevice._txtname+_parval);
		// Continues from wherever the title text ended, so the spacing of the first group starts
		// below it.
		_y = _pdf._gy();
		BA.IterableList _groupkeys = main._connecteddevice._groupmap.Keys();
		final int _groupcount = _groupkeys.getSize();
		for (_i = 0 ; _i < _groupcount ; _i++) {
			_key = BA.ObjectToString(_groupkeys.Get(_i));
			_cdataref = new List();
			_cdataref = (List)(AbsObjectWrapper.ConvertToWrapper(_cdataref, (java.util.List)(main._connecteddevice._groupmap.Get((Object)(_key)))));
			// Groups that are empty or named utilities or tables (any letter case) are left out of
			// the backup.
			if (_cdataref.IsInitialized()==false || _cdataref.getSize()<=0 || _key.toLowerCase().equals("utilities") || _key.toLowerCase().equals("tables")) {
				continue;
			}
			// A group heading needs room. Below y 150 a new page starts at y 800; otherwise the
			// heading goes 40 points lower.
			if (_y<150) {
				_pdf._pageadd(_pdf._pagesizea4portraitwidth,_pdf._pagesizea4portraitheight);
				_y = 800;
			}
			else {
				_y = _y-40;
			}
			_pdf._sfont(_pdf._fonthelvetica,_pdf._fontbold,16,_pdf._colorpixsysblue);
			// Rules are drawn at y+13 and y−4, above and below the 16-point heading text.
			_pdf._outline(_margin[0],_y+(16-3),_margin[1],_y+(16-3));
			_pdf._outline(_margin[0],_y-(4),_margin[1],_y-(4));
			_pdf._outtext(_margin[0],_y,_key);
			final int _lastpar = _cdataref.getSize()-1;
			for (_ii = 0 ; _ii <= _lastpar ; _ii++) {
				_par = (parameter)(_cdataref.Get(_ii));
				// Parameters numbered with a "UI_" prefix are left out of the backup.
				if (_par._pnumber.startsWith("UI_")) {
					continue;
				}
				_y = _y-16;
				_pdf._sfont(_pdf._fonthelvetica,_pdf._fontnormal,10,_pdf._colorgray);
				_pdf._outtext(_x_f1,_y,_par._pnumber);
				_pdf._sfont(_pdf._fonthelvetica,_pdf._fontnormal,10,_pdf._colorred);
				_pdf._outtext(_x_f2,_y,_par._acronym);
				_pdf._sfont(_pdf._fonthelvetica,_pdf._fontnormal,11+1,_pdf._colorblack);
				_pdf._outtext(_x_f3,_y,_par._pname);
				_parval = "";
				// Spinners print their option name. Other types print the modified value, after a
				// marker character, when the value has been changed, and otherwise the displayed
				// value.
				if (_par._uitype.equals("spinner")) {
					_parval = _par._option_getname_new();
				}
				else {
					if (_par._value_hasbeenmodified) {
						_parval = BA.ObjectToString(Common.Chr(61508))+_par._getmodifiedvalue();
					}
					else {
						_parval = _par._getdisplayedvalue();
					}
				}
				_pdf._sfont(_pdf._fonthelvetica,_pdf._fontnormal,11+1,_pdf._colorred);
				_pdf._outtext(_x_f4,_y,_parval);
				Common.LogImpl("17012457",_par._pnumber+" -> "+BA.NumberToString(_y),0);
				// The check runs after the row is drawn, so a row may land as low as y 43 before
				// the next page starts at 800.
				if (_y<43) {
					_pdf._pageadd(_pdf._pagesizea4portraitwidth,_pdf._pagesizea4portraitheight);
					_y = 800;
				}
			}
		}
		// Page numbers are added only after all content exists, so the total is known. Each page
		// is selected first, and the number is centred at y 15, e.g. "2 / 3".
		final int _pagecount = _pdf._gpagescount();
		for (_ii = 1 ; _ii <= _pagecount ; _ii++) {
			_pdf._spage(_ii);
			_pdf._sfont(_pdf._fonthelvetica,_pdf._fontnormal,6+2,_pdf._colorblack);
			_pdf._outtext(Common.Abs(_pdf._pagesizea4portraitwidth)/2.0,15.0,BA.NumberToString(_ii)+" / "+BA.NumberToString(_pdf._gpagescount()));
		}
		_fc = new FileChooserWrapper();
		_fc.Initialize();
		_fc.setInitialDirectory(main._statoprog._userdatafolder);
		_fc.setInitialFileName(main._connecteddevice._txtname+".pdf");
		_fc.SetExtensionFilter("Portable Document Format",Common.ArrayToList(new String[]{"*.pdf"}));
		_savepath_pdf = _fc.ShowSave(main._mainform);
		// An empty path means the dialog was cancelled, and nothing is saved.
		if (_savepath_pdf.trim().equals("")) {
			return "";
		}
		if (_savepath_pdf.endsWith(".pdf")==false) {
			_savepath_pdf = _savepath_pdf+".pdf";
		}
		// The folder and file name are split at the last backslash or forward slash. For
		// example, C:\docs\dev.pdf gives folder C:\docs and name dev.pdf.
		_slashposition = Math.max(_savepath_pdf.lastIndexOf("\\"),_savepath_pdf.lastIndexOf("/"));
		_savepath_folder = _savepath_pdf.substring((int) (0),(int) (_slashposition));
		_savepath_filename = _savepath_pdf.substring((int) (_slashposition+1));
		// The PDF is saved with compression always on and then opened from the same folder and
		// name.
		_savepdf(_pdf,_savepath_filename,_savepath_folder,_pdf._compressalways);
		_openpdf(_savepath_filename,_savepath_folder);
		return "";
	}
	/**
	 * Starts the connect-panel click routine with the event data; it returns at the routine's
	 * first pause.
	 */
	public static void _pnlconnect_mouseclicked(NodeWrapper.MouseEventWrapper _eventdata) throws Exception{
		ResumableSub_pnlConnect_MouseClicked rsub = new ResumableSub_pnlConnect_MouseClicked(null,_eventdata);
		rsub.resume(ba, null);
	}
	/**
	 * Set before the module calls run, so initialization is never repeated, not even after one of
	 * them throws.
	 */
	private static boolean processGlobalsRun;
	/**
	 * Runs each module's global setup once, in this fixed order. Any exception is rethrown as a
	 * RuntimeException.
	 */
	public static void initializeProcessGlobals() {
		if (main.processGlobalsRun == false) {
			main.processGlobalsRun = true;
			try {
				cssutils._process_globals();
				dateutils._process_globals();
				main._process_globals();
				util._process_globals();
				modbus._process_globals();
				statoprog._process_globals();
				valueparsing._process_globals();
				crypt._process_globals();
				pixsysspecifics._process_globals();
				spazza._process_globals();
				b4xcollections._process_globals();
				xuiviewsutils._process_globals();
				httputils2service._process_globals();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}
}
