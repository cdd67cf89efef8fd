package net.bralalix.pixsyslab;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4j.objects.FileChooserWrapper;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.NodeWrapper;
import b4j.example.cssutils;
import b4j.example.dateutils;

import javafx.application.Application;

public class main extends Application {
    public static BA ba = new FxBA("net.bralalix.pixsyslab", "net.bralalix.pixsyslab.main", null);
    private static boolean processGlobalsRun;
    public static Form _mainform;
    public static String _appname;
    public static String _appversion;
    public static String _iconfilepath;
    public static device _connecteddevice;
    public static tabella_cnv520_21ad_pnetrtu _tabella_input_cnv520_21ad_pnetrtu;
    public static tabella_cnv520_21ad_pnetrtu _tabella_output_cnv520_21ad_pnetrtu;
    public static tabella_cnv520_21ad_tcpsl _tabella_omni_cnv520_21ad_tcpsl;
    public static statoprog _statoprog;
    public static valueparsing _valueparsing;

    public static String _parlist_updatelocks() throws Exception{
int _i = 0;
net.bralalix.pixsyslab.parameter _p = null;
String _txt = "";
List _grouplist = null;
int _j = 0;
net.bralalix.pixsyslab.parameter _tp = null;
Common.LogImpl("64849665","Updating locks...",0);
{
final int step6 = 1;
final int limit6 = (int) (_connecteddevice._parametri.getSize()-1);
// The upper bound is read once, so parameters added during the loop are not visited.
for (_i = (int) (0); (step6 > 0 && _i <= limit6) || (step6 < 0 && _i >= limit6); _i = ((int)(0 + _i + step6))) {
_p = (net.bralalix.pixsyslab.parameter)(_connecteddevice._parametri.Get(_i));
_txt = _p._hide;
// A blank hide rule leaves this parameter's lock state unchanged.
if ((_txt.trim()).equals("")) { 
if (true) continue ;};
// Rules containing "_" depend on other parameters and are resolved to one of the keywords below
// first.
if (_txt.contains("_")) { 
// Inter-parameters logic
_txt = _valueparsing._arytparser(_p._hide);
 };
// Group keywords lock or unlock every parameter in this parameter's group. Rules are applied in
// list order, so a later parameter can undo an earlier one's effect. Unrecognised text changes
// nothing.
if (_txt.equals("showall") || _txt.equals("showgroup")) { 
// Without a group map, group keywords have no effect.
if (_connecteddevice._groupmap.IsInitialized()) { 
_grouplist = new List();
// A group name missing from the map gives an uninitialized list, which the next check skips.
_grouplist = (List) AbsObjectWrapper.ConvertToWrapper(new List(), (java.util.List)(_connecteddevice._groupmap.Get(_p._pgroup)));
if (_grouplist.IsInitialized() && _grouplist.getSize()>0) { 
{
final int step22 = 1;
final int limit22 = (int) (_grouplist.getSize()-1);
for (_j = (int) (0); (step22 > 0 && _j <= limit22) || (step22 < 0 && _j >= limit22); _j = ((int)(0 + _j + step22))) {
_tp = (net.bralalix.pixsyslab.parameter)(_grouplist.Get(_j));
_field_lock(_tp._pnumber,anywheresoftware.b4a.keywords.Common.False);
 }
};
 };
 };
 }else if(_txt.equals("hideall") || _txt.equals("hidegroup")) { 
if (_connecteddevice._groupmap.IsInitialized()) { 
_grouplist = new List();
_grouplist = (List) AbsObjectWrapper.ConvertToWrapper(new List(), (java.util.List)(_connecteddevice._groupmap.Get(_p._pgroup)));
if (_grouplist.IsInitialized() && _grouplist.getSize()>0) { 
{
final int step34 = 1;
final int limit34 = (int) (_grouplist.getSize()-1);
for (_j = (int) (0); (step34 > 0 && _j <= limit34) || (step34 < 0 && _j >= limit34); _j = ((int)(0 + _j + step34))) {
_tp = (net.bralalix.pixsyslab.parameter)(_grouplist.Get(_j));
_field_lock(_tp._pnumber,anywheresoftware.b4a.keywords.Common.True);
 }
};
 };
 };
 }else if(_txt.equals("0") || _txt.equals("false")  || _txt.equals("show") || _txt.equals("showpar")) { 
_field_lock(_p._pnumber,anywheresoftware.b4a.keywords.Common.False);
 }else if(_txt.equals("1") || _txt.equals("true") || _txt.equals("hide")  || _txt.equals("hidepar")) { 
_field_lock(_p._pnumber,anywheresoftware.b4a.keywords.Common.True);
 };
 }
};
Common.LogImpl("64849714","Locks updated!",0);
return "";
}

/**
 * The routine starts running at once up to its first wait. The returned wrapper lets callers wait
 * for it to finish.
 */
public static Common.ResumableSubWrapper _parlist_updatevalues() throws Exception{
ResumableSub_ParList_UpdateValues rsub = new ResumableSub_ParList_UpdateValues(null);
rsub.resume(ba, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}

public static Common.ResumableSubWrapper _parse(String _query) throws Exception{
ResumableSub_Parse rsub = new ResumableSub_Parse(null,_query);
rsub.resume(ba, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}

public static String _pdf_generate() throws Exception{
String _filedir = "";
String _filename = "";
BA.IterableList _iterkeys = null;
int _i = 0;
String _k = "";
List _grouplist = null;
int _j = 0;
net.bralalix.pixsyslab.parameter _p = null;
List _inputtabledata = null;
List _outputtabledata = null;
List _tabledata = null;
FileChooserWrapper _f = null;
net.bralalix.pixsyslab.cpdf _pdf = null;
float _pdf_gap = 0f;
double _pdf_y = 0;
double _pdf_x1 = 0;
double _pdf_xmax = 0;
double _pdf_x1_idx = 0;
double _pdf_x2_acr = 0;
double _pdf_x3_name = 0;
double _pdf_x4_val = 0;
double _pdf_x5 = 0;
String _valore = "";
String _datetime = "";
String _firmrev = "";
DateTime.setDateFormat("dd.MM.yyyy");
// Hour and minute are not zero-padded, so 9:05 prints as "9:5".
_datetime = BA.NumberToString(DateTime.GetHour(DateTime.getNow()))+":"+BA.NumberToString(DateTime.GetMinute(DateTime.getNow()))+"  -  "+DateTime.Date(DateTime.getNow());
_pdf = new net.bralalix.pixsyslab.cpdf();
// Millimetres to points
_pdf_gap = 10.0F*2.84F;
_pdf_x1 = _pdf_gap;
_pdf_xmax = 200.0F*2.84F;
// Column x positions in points: 36.4 index, 76.4 acronym, 116.4 name, 316.4 value.
_pdf_x1_idx = _pdf_x1+8;
_pdf_x2_acr = _pdf_x1_idx+40;
_pdf_x3_name = _pdf_x2_acr+40;
_pdf_x4_val = _pdf_x3_name+200;
_pdf_x5 = _pdf_x4_val+100;
_pdf._initialize(ba,"pt");
_pdf._sproperty(_pdf._propertyauthor,_appname+" v."+_appversion)
        ._sproperty(_pdf._propertytitle,_connecteddevice._txtname+" Backup Configuration")
        ._sproperty(_pdf._propertykeywords,"PDF,Backup");
_pdf._pageadd(_pdf._pagesizea4portraitwidth,_pdf._pagesizea4portraitheight);
_pdf._sx(10.0F*2.84F)._sy(287.0F*2.84F);
_pdf._sfont(_pdf._fonthelvetica,_pdf._fontnormal,10,_pdf._colorblack);
_pdf._outtextflow(_pdf_x1,_pdf_xmax,_pdf._alignleft,"Configuration generated by "+_appname+" v."+_appversion+" at "+_datetime+"\n");
// A missing logo is only logged, and the PDF is still produced.
try { _pdf._outimage(_iconfilepath,"logopdf.png",357,773,228,69);
 } 
       catch (Exception e9) {
			ba.setLastException(e9); Common.LogImpl("68585256",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(ba)),0);
 };
Common.LogImpl("68585259","gx="+BA.NumberToString(_pdf._gx())+"gy="+BA.NumberToString(_pdf._gy()),0);
_firmrev = _connecteddevice._firmwarerev;
// Firmware revisions longer than two characters get a dot after the first digit, e.g. "123"
// becomes "1.23". Shorter ones are printed as they are.
if (_firmrev.length()>2) { 
_firmrev = _firmrev.substring((int) (0),(int) (0+1))+"."+_firmrev.substring((int) (1));};
// The " v." prefix is added only when a revision exists.
if (_firmrev.length()>0) { 
_firmrev = " v."+_firmrev;};
_pdf_y = 750;
_pdf._sx(_pdf_x1)._sy(_pdf_y);
_pdf._sfont(_pdf._fonthelvetica,_pdf._fontbold,20,_pdf._colorblack);
_pdf._outtextflow(_pdf_x1,_pdf_xmax,_pdf._aligncenter,_connecteddevice._txtname+_firmrev);
_pdf_y = _pdf._gy();
_iterkeys = _connecteddevice._groupmap.Keys();
final int groupcount = _iterkeys.getSize();
for (_i = 0; _i < groupcount; _i++) {
_k = BA.ObjectToString(_iterkeys.Get(_i));
_grouplist = new List();
_grouplist = (List) AbsObjectWrapper.ConvertToWrapper(new List(), (java.util.List)(_connecteddevice._groupmap.Get(_k)));
// Empty groups and the "utilities" and "tables" groups, in any letter case, are left out of the
// backup.
if (_grouplist.IsInitialized() && _grouplist.getSize()>0
        && !_k.toLowerCase(anywheresoftware.b4a.keywords.Common.stringLocale).equals("utilities")
        && !_k.toLowerCase(anywheresoftware.b4a.keywords.Common.stringLocale).equals("tables")) { 
// Cycle groups are printed only when the cycle manager is enabled.
if (_statoprog._cyclemanager_enabled || !_group_iscyclesgroup(_grouplist)) { 
// A group header needs at least 150 pt below it. Otherwise it starts a new page at y = 800, where
// y decreases down the page.
if (_pdf_y<150) { 
_pdf._pageadd(_pdf._pagesizea4portraitwidth,_pdf._pagesizea4portraitheight);
_pdf_y = 800;
 }else { 
_pdf_y = _pdf_y-40;
 };
_pdf._sfont(_pdf._fonthelvetica,_pdf._fontbold,16,_pdf._colorpixsysblue);
_pdf._outline(_pdf_x1,_pdf_y+13,_pdf_xmax,_pdf_y+13);
_pdf._outline(_pdf_x1,_pdf_y-4,_pdf_xmax,_pdf_y-4);
_pdf._outtext(_pdf_x1,_pdf_y,_k);
for (_j = 0; _j <= _grouplist.getSize()-1; _j++) {
_p = (net.bralalix.pixsyslab.parameter)(_grouplist.Get(_j));
// Parameters whose number starts with "UI_" are not printed.
if (!_p._pnumber.startsWith("UI_")) { 
_pdf_y = _pdf_y-16;
_pdf._sfont(_pdf._fonthelvetica,_pdf._fontnormal,10,_pdf._colorgray);
_pdf._outtext(_pdf_x1_idx,_pdf_y,_p._pnumber);
_pdf._sfont(_pdf._fonthelvetica,_pdf._fontnormal,10,_pdf._colorred);
_pdf._outtext(_pdf_x2_acr,_pdf_y,_p._acronym);
_pdf._sfont(_pdf._fonthelvetica,_pdf._fontnormal,12,_pdf._colorblack);
_pdf._outtext(_pdf_x3_name,_pdf_y,_p._pname);
_valore = "";
// Spinners print their option name, and modified values take precedence over displayed ones.
if (_p._uitype.equals("spinner")) { 
_valore = _p._option_getname(anywheresoftware.b4a.keywords.Common.True,false);
 }else if(_p._value_hasbeenmodified) { 
// Modified values are prefixed with a marker glyph
_valore = BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(61508))+_p._getmodifiedvalue();
 }else { 
_valore = _p._getdisplayedvalue();
 };
_pdf._sfont(_pdf._fonthelvetica,_pdf._fontnormal,12,_pdf._colorred);
_pdf._outtext(_pdf_x4_val,_pdf_y,_valore);
Common.LogImpl("68585321",_p._pnumber+" -> "+BA.NumberToString(_pdf_y),0);
// The check runs after a row is drawn, so rows may reach just above y = 43. The next row then
// starts at 784 on a new page.
if (_pdf_y<43) { 
_pdf._pageadd(_pdf._pagesizea4portraitwidth,_pdf._pagesizea4portraitheight);
_pdf_y = 800;
 };
 };
 }
 };
 };
 }
// Table pages are added only for device 650 with sub id 0 (input and output tables) and for device
// 651.
if (_connecteddevice._main_id==650 && _connecteddevice._sub_id==0) { 
_inputtabledata = new List();
_inputtabledata = _tabella_input_cnv520_21ad_pnetrtu._backup_export_pdflist();
_outputtabledata = new List();
_outputtabledata = _tabella_output_cnv520_21ad_pnetrtu._backup_export_pdflist();
if (_inputtabledata.IsInitialized() && _inputtabledata.getSize()>0) { 
_pdf_printtable(_pdf,_inputtabledata,_tabella_input_cnv520_21ad_pnetrtu._table_name);
 };
if (_outputtabledata.IsInitialized() && _outputtabledata.getSize()>0) { 
_pdf_printtable(_pdf,_outputtabledata,_tabella_output_cnv520_21ad_pnetrtu._table_name);
 };
 }else if(_connecteddevice._main_id==651) { 
_tabledata = new List();
_tabledata = _tabella_omni_cnv520_21ad_tcpsl._backup_export_pdflist();
if (_tabledata.IsInitialized() && _tabledata.getSize()>0) { 
_pdf_printtable(_pdf,_tabledata,_tabella_omni_cnv520_21ad_tcpsl._table_name);
 };
 };
// Page numbers
final int pagecount = _pdf._gpagescount();
for (_i = 1; _i <= pagecount; _i++) {
_pdf._spage(_i);
_pdf._sfont(_pdf._fonthelvetica,_pdf._fontnormal,8,_pdf._colorblack);
_pdf._outtext(anywheresoftware.b4a.keywords.Common.Abs(_pdf._pagesizea4portraitwidth)/(double)2,15,BA.NumberToString(_i)+" / "+BA.NumberToString(_pdf._gpagescount()));
 }
_f = new FileChooserWrapper();
_f.Initialize();
_f.setInitialDirectory(_statoprog._userdatafolder);
_f.setInitialFileName(_connecteddevice._txtname+".pdf");
_f.SetExtensionFilter("Portable Document Format",anywheresoftware.b4a.keywords.Common.ArrayToList(new String[]{"*.pdf"}));
_filename = _f.ShowSave(_mainform);
// A cancelled dialog returns an empty name. Nothing is saved, although the whole document has
// already been built.
if ((_filename.trim()).equals("")) { 
if (true) return "";};
// The check is case-sensitive, so "report.PDF" becomes "report.PDF.pdf".
if (_filename.endsWith(".pdf")==anywheresoftware.b4a.keywords.Common.False) { 
_filename = _filename+".pdf";};
// The chosen path is split at its last backslash into directory and file name, so it is expected
// to contain a backslash.
_filedir = _filename.substring((int) (0),_filename.lastIndexOf("\\"));
_filename = _filename.substring((int) (_filename.lastIndexOf("\\")+1));
_savepdf(_pdf,_filename,_filedir,_pdf._compressalways);
_openpdf(_filename,_filedir);
return "";
}

public static String  _pdf_printtable(net.bralalix.pixsyslab.cpdf _pdf,List _tabledata,String _tablename) throws Exception{
float _pdf_gap = 0f;
double _pdf_x1 = 0;
double _pdf_xend = 0;
double _pdf_y = 0;
double _pdf_y_gap = 0;
double _pdf_y_step = 0;
double _pdf_y_header = 0;
double _fontsize = 0;
double _fontsizetable = 0;
String[] _data = null;
String[] _rowdata = null;
int _cols = 0;
double _pdf_txt_tablerows = 0;
double _pdf_x1_col = 0;
double _pdf_x_txt = 0;
int _i = 0;
int _j = 0;
int _lastcol = 0;
String _txt = "";
net.bralalix.pixsyslab.cpdf._tpdftextsize _ts = null;
// At least a header row and one data row are needed.
if (_tabledata.IsInitialized()==anywheresoftware.b4a.keywords.Common.False || _tabledata.getSize()<2) { 
Common.LogImpl("68781826","Tabella vuota o non valida",0);
if (true) return "";
 };
_pdf_gap = 10.0F*2.84F;
_pdf_x1 = _pdf_gap;
_pdf_xend = 287.0F*2.84F;
_pdf_y = 15.0F*2.84F;
_pdf_y_gap = 15.0F*2.84F;
_pdf_y_step = 16;
_pdf_y_header = 20;
_fontsize = 8;
_fontsizetable = 7;
_pdf._pageadd(_pdf._pagesizea4landscapewidth,_pdf._pagesizea4landscapeheight);
_pdf_y = 580;
if (_tablename.equals("")==anywheresoftware.b4a.keywords.Common.False) { 
_pdf._sfont(_pdf._fonthelvetica,_pdf._fontbold,14,_pdf._colorblack);
_pdf._outtext(_pdf_x1,_pdf_y,_tablename);
_pdf_y = _pdf_y-30;
 };
// The first row holds the column headers
_data = Regex.Split(";",BA.ObjectToString(_tabledata.Get((int) (0))));
_cols = _data.length;
_pdf_txt_tablerows = _pdf_y;
// The columns share the width equally, e.g. (815.08 - 28.4) / 4 ≈ 196.7 pt each for four columns.
_pdf_x1_col = (_pdf_xend-_pdf_x1)/(double)_cols;
_pdf._sfont(_pdf._fonthelvetica,_pdf._fontbold,_fontsize,_pdf._colorblack);
_pdf._sfillcolor(new double[]{0.9,0.9,0.9});
_pdf._sdrawcolor(_pdf._colorblack);
_pdf._sdrawwidth(0.5);
_pdf._outrectangle(_pdf_x1,_pdf_txt_tablerows-3,_pdf_xend-_pdf_x1,_pdf_y_header,_pdf._rectangleborderandfill);
for (_j = 0; _j <= _cols-1; _j++) {
_pdf._outtext(_pdf_x1+_j*_pdf_x1_col+2,_pdf_txt_tablerows,_data[_j]);
if (_j<_cols-1) { 
_pdf._outline(_pdf_x1+(_j+1)*_pdf_x1_col,_pdf_txt_tablerows-3,_pdf_x1+(_j+1)*_pdf_x1_col,_pdf_txt_tablerows+_pdf_y_header-3);
 };
 }
_pdf_y = _pdf_txt_tablerows-_pdf_y_header;
_pdf._sfont(_pdf._fonthelvetica,_pdf._fontnormal,_fontsizetable,_pdf._colorblack);
_pdf._sfillcolor(_pdf._colorwhite);
for (_i = 1; _i <= _tabledata.getSize()-1; _i++) {
// A new landscape page starts once fewer than 15 mm + one row (about 58.6 pt) remain. The header
// is redrawn at the same height as the first page's header, including any title offset.
if (_pdf_y<_pdf_y_gap+_pdf_y_step) { 
// New page: repeat the column headers
_pdf._pageadd(_pdf._pagesizea4landscapewidth,_pdf._pagesizea4landscapeheight);
_pdf_y = _pdf_txt_tablerows;
_pdf._sfont(_pdf._fonthelvetica,_pdf._fontbold,_fontsize,_pdf._colorblack);
_pdf._sfillcolor(new double[]{0.9,0.9,0.9});
_pdf._outrectangle(_pdf_x1,_pdf_y-3,_pdf_xend-_pdf_x1,_pdf_y_header,_pdf._rectangleborderandfill);
for (_j = 0; _j <= _cols-1; _j++) {
_pdf._outtext(_pdf_x1+_j*_pdf_x1_col+2,_pdf_y,_data[_j]);
if (_j<_cols-1) { 
_pdf._outline(_pdf_x1+(_j+1)*_pdf_x1_col,_pdf_y-3,_pdf_x1+(_j+1)*_pdf_x1_col,_pdf_y+_pdf_y_header-3);
 };
 }
_pdf_y = _pdf_y-_pdf_y_header;
_pdf._sfont(_pdf._fonthelvetica,_pdf._fontnormal,_fontsizetable,_pdf._colorblack);
_pdf._sfillcolor(_pdf._colorwhite);
 };
// Even data rows get a light grey fill and odd rows get white.
if (_i%2==0) { 
_pdf._sfillcolor(new double[]{0.95,0.95,0.95});
 }else { 
_pdf._sfillcolor(_pdf._colorwhite);
 };
_pdf._outrectangle(_pdf_x1,_pdf_y-3,_pdf_xend-_pdf_x1,_pdf_y_step,_pdf._rectangleborderandfill);
_rowdata = Regex.Split(";",BA.ObjectToString(_tabledata.Get(_i)));
_pdf._sfont(_pdf._fonthelvetica,_pdf._fontnormal,_fontsizetable,_pdf._colorblack);
// Short rows draw only the cells they have, and cells beyond the header's column count are
// ignored.
_lastcol = (int) (anywheresoftware.b4a.keywords.Common.Min(_cols-1,_rowdata.length-1));
for (_j = 0; _j <= _lastcol; _j++) {
_pdf_x_txt = _pdf_x1+_j*_pdf_x1_col+2;
// "[TRUE]" prints a bold X and "[FALSE]" prints nothing, so boolean cells read as check marks.
if (_rowdata[_j].equals("[TRUE]")) { 
_pdf._sfont(_pdf._fonthelvetica,_pdf._fontbold,10,_pdf._colorblack);
_pdf._outtext(_pdf_x_txt,_pdf_y,"X");
_pdf._sfont(_pdf._fonthelvetica,_pdf._fontnormal,_fontsizetable,_pdf._colorblack);
 }else if(_rowdata[_j].equals("[FALSE]")) { 
_pdf._sfont(_pdf._fonthelvetica,_pdf._fontnormal,10,_pdf._colorblack);
_pdf._outtext(_pdf_x_txt,_pdf_y,"");
_pdf._sfont(_pdf._fonthelvetica,_pdf._fontnormal,_fontsizetable,_pdf._colorblack);
 }else { 
_txt = _rowdata[_j];
_ts = _pdf._gtextsize(_txt);
// Truncate the text until it fits the column, leaving room for "..."
while (_ts.fWidth>_pdf_x1_col-4 && _txt.length()>0) {
_txt = _txt.substring((int) (0),_txt.length()-1);
_ts = _pdf._gtextsize(_txt+"...");
 }
if (_txt.length()<_rowdata[_j].length()) { 
_txt = _txt+"...";
 };
_pdf._outtext(_pdf_x_txt,_pdf_y,_txt);
 };
if (_j<_cols-1) { 
_pdf._outline(_pdf_x1+(_j+1)*_pdf_x1_col,_pdf_y-3,_pdf_x1+(_j+1)*_pdf_x1_col,_pdf_y+_pdf_y_step-3);
 };
 }
_pdf_y = _pdf_y-_pdf_y_step;
 }
_pdf._outline(_pdf_x1,_pdf_y,_pdf_xend,_pdf_y);
return "";
}

public static void  _pnlconnect_mouseclicked(NodeWrapper.MouseEventWrapper _eventdata) throws Exception{
ResumableSub_pnlConnect_MouseClicked rsub = new ResumableSub_pnlConnect_MouseClicked(null,_eventdata);
rsub.resume(ba, null);
}

/**
 * The flag is set before the calls, so nested or repeated calls never run the module initialisers
 * twice. Any failure is rethrown unchecked and is not retried.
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
		        loc._process_globals();
		        pixsysspecifics._process_globals();
		        spazza._process_globals();
		        b4xcollections._process_globals();
		        httputils2service._process_globals();
		        xuiviewsutils._process_globals();
		
        } catch (Exception e) {
			throw new RuntimeException(e);
		}
    }
}
}
