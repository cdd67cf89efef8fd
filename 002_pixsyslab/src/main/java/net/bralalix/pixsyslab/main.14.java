/*
 * Holds the shared static state of a JavaFX application and four resumable routines that act on
 * it. Each routine is a state machine: resume loops over a switch on state, stores the next state
 * and returns at every Sleep or WaitFor, then continues there with any awaited result in
 * result[0]. The chained read marks the words used by the connected device's parameters, asks _sc
 * for blocks of them and copies the replies into the parameters. The drag handler loads a device
 * through the device loader, imports a backup and refreshes values, and the last routine shakes a
 * view.
 */
package net.bralalix.pixsyslab;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.agraham.byteconverter.ByteConverter;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4j.objects.ButtonWrapper;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.LabelWrapper;

import javafx.application.Application;

/**
 * Extends the JavaFX Application; every field is static, so each routine reaches the same state
 * through parent whichever instance it was given.
 */
public class main extends Application {

    /**
     * Runtime context built from the package name and the fully qualified name of this class.
     */
    public static BA ba = new FxBA("net.bralalix.pixsyslab", "net.bralalix.pixsyslab.main", null);
    public static B4XViewWrapper.XUI _xui;


    public static Form _mainform;
    /**
     * Serial link that the chained read asks for blocks of words; each reply comes back through
     * the serialconnection_newdata event.
     */
    public static serialconnection _sc;
    /**
     * Supplies ArrayCopy, which moves reply bytes into the word buffer and then out into each
     * parameter's value.
     */
    public static ByteConverter _bc;
    /**
     * Color given back to the connect link and the READ all button when a chained read ends.
     */
    public static int _color_pixsysblue;
    public static ButtonWrapper _btnqueryall;
    public static b4xcombobox _spndeviceselection;
    /**
     * Device the routines work on: its parameter list, word offsets and consecutive read limit
     * drive the chained read, and its name becomes the window title after a load.
     */
    public static device _connecteddevice;
    public static LabelWrapper _lbldeviceselectioncover;
    public static LabelWrapper _lblconnectlink;
    /**
     * Names searched in order by the device loader; the index of the first match is also the index
     * selected in _spndeviceselection.
     */
    public static List _configurationlisten;
    public static boolean _ignoreuievents;
    /**
     * Status flags: _ignoreuievents is raised while values are pushed into the UI, and
     * _dataloaded, _deviceloaded and _connectionstatus are set when loads and reads finish.
     */
    public static statoprog _statoprog;

    /**
     * Reads all parameters of the connected device in chains of consecutive words, pushes the
     * values to the UI and completes with true, or false if any chain failed.
     */
    public static class ResumableSub_Field_ChainReadAll extends BA.ResumableSub {
        public ResumableSub_Field_ChainReadAll(main parent) {
            this.parent = parent;
        }
        main parent;
        /**
         * Most words asked for in one request, and also the stride of the chain loop.
         */
        int _maxchain = 0;
        /**
         * Start time in ms, later replaced by the elapsed time.
         */
        long _readtime = 0L;
        /**
         * Byte image of the device's word space: word w sits at bytes 2w and 2w+1, so with 99999
         * bytes only words below 49999 fit.
         */
        byte[] _dummy = null;
        /**
         * One flag per word offset, true where some parameter uses the word; words of a failed
         * chain are cleared again, so afterwards a true flag also means the word was received.
         */
        boolean[] _readmap = null;
        int _readmapmax = 0;
        int _readmapmin = 0;
        List _currentchain = null;
        int _i = 0;
        parameter _tmppar = null;
        int _tmppar_wsize = 0;
        int _tmppar_offset = 0;
        int _j = 0;
        boolean _mustread = false;
        int _m = 0;
        byte[] _bdata = null;
        int _dest_off = 0;
        int _z = 0;
        byte[] _tmppar_valuebytes = null;
        boolean _esito = false;
        boolean _chainfailed = false;
        int step9;
        int limit9;
        int step13;
        int limit13;
        int step19;
        int limit19;
        int step21;
        int limit21;
        int step40;
        int limit40;

        @Override
        public void resume(BA ba, Object[] result) throws Exception{
            while (true) {
                switch (state) {
                    case -1:
                        Common.ReturnFromResumableSub(this,null);
                        return;
                    case 0:
                        this.state = 1;
                        _maxchain = parent._connecteddevice._modbus_max_consecutive_read;
                        _readtime = DateTime.getNow();
                        _dummy = new byte[(int) (99999)];
                        _readmap = new boolean[(int) (99999)];
                        // Starting the max below and the min above every valid offset lets the
                        // first marked word set both; with no parameters the chain loop starts at
                        // 99999 against a limit of maxchain-1 and sends no request unless maxchain
                        // exceeds 99999.
                        _readmapmax = (int) (-1);
                        _readmapmin = (int) (99999);
                        _currentchain = new List();
                        _currentchain.Initialize();
                        if (true) break;

                    case 1:
                        //for
                        this.state = 20;
                        step9 = 1;
                        // First pass over the parameters; an empty list gives a limit of -1 and
                        // skips straight to the chain loop.
                        limit9 = (int) (parent._connecteddevice._parametri.getSize()-1);
                        _i = (int) (0) ;
                        this.state = 44;


                        if (true) break;
                    case 3:
                        this.state = 4;
                        _tmppar = (parameter)(parent._connecteddevice._parametri.Get(_i));
                        // A parameter covers wsize words starting at the offset of its number; for
                        // example offset 100 with 2 words marks words 100 and 101.
                        _tmppar_wsize = _tmppar._getparwordssize();
                        _tmppar_offset = (int) (parent._connecteddevice._getparoffset(_tmppar._pnumber));
                        if (true) break;

                    case 4:
                        //for
                        this.state = 19;
                        step13 = 1;
                        // The limit is inclusive, so exactly wsize words are marked and a size of
                        // 0 marks none.
                        limit13 = (int) (_tmppar_offset+_tmppar_wsize-1);
                        _j = (int) (_tmppar_offset) ;
                        this.state = 46;


                        if (true) break;
                    case 6:
                        // mark every word used by the parameter and track the used range
                        this.state = 7;
                        _readmap[_j] = true;
                         if (true) break;

                    case 7:
                        //if
                        this.state = 12;
                        if (_j>_readmapmax) { 
                            this.state = 9;
                        }if (true) break;

                    case 9:
                        this.state = 12;
                        _readmapmax = (int) (_j);
                         if (true) break;

                    case 12:
                        this.state = 13;
                         if (true) break;

                    case 13:
                        //if
                        this.state = 18;
                        if (_j<_readmapmin) { 
                            this.state = 15;
                        }if (true) break;

                    case 15:
                        this.state = 18;
                        _readmapmin = (int) (_j);
                         if (true) break;

                    case 18:
                        this.state = 47;
                         if (true) break;
                    case 19:
                        this.state = 45;
                         if (true) break;

                    case 45:
                        this.state = 44;
                        _i = _i + step9 ;
                        if (true) break;
                    case 20:
                        //for
                        this.state = 40;
                        // Second pass: walks the used range in steps of maxchain, with the limit
                        // raised by maxchain. Example: maxchain 10 and only words 100 and 101
                        // marked gives chains at 100 and 110, then 120 passes the limit 111 and
                        // the loop ends. A maxchain of 0 fails both step tests, so no chain is
                        // requested.
                        step19 = _maxchain;
                        limit19 = (int) (_readmapmax+_maxchain);
                        _i = (int) (_readmapmin) ;
                        this.state = 48;


                        if (true) break;
                    case 22:
                        this.state = 23;
                        // Cleared for each chain so one chain's hit does not make the next one
                        // read.
                        _mustread = false;
                        if (true) break;

                    case 23:
                        //for
                        this.state = 30;
                        step21 = 1;
                        // Scans words i through i+maxchain inclusive for any marked word; in the
                        // example the chain at 110 checks 110 to 120, finds none and sends no
                        // request.
                        limit21 = (int) (_i+_maxchain);
                        _m = (int) (_i) ;
                        this.state = 50;


                        if (true) break;
                    case 25:
                        this.state = 26;
                         if (true) break;

                    case 26:
                        //if
                        this.state = 29;
                        if (_readmap[_m]) { 
                            this.state = 28;
                        }if (true) break;

                    case 28:
                        this.state = 29;
                        // Setting state 30 right after 29 leaves the scan at the first marked
                        // word.
                        _mustread = true;
                        this.state = 30;
                         if (true) break;

                    case 29:
                        this.state = 51;
                         if (true) break;

                    case 51:
                        this.state = 50;
                        _m = _m + step21 ;
                        if (true) break;
                    case 30:
                        //if
                        this.state = 39;
                        if (_mustread) { 
                            this.state = 32;
                        }if (true) break;

                    case 32:
                        this.state = 33;
                        Common.LogImpl("02555942","CHAIN "+BA.NumberToString(_maxchain)+" from "+BA.NumberToString(_i),0);
                        // Asks for maxchain words starting at word i, then suspends until
                        // serialconnection_newdata fires with the reply bytes as its first value.
                        parent._sc._read(_i,_maxchain);
                        Common.WaitFor("serialconnection_newdata", ba, this, null);
                        this.state = 52;
                        return;
                    case 52:
                        this.state = 33;
                        _bdata = (byte[]) result[0];
                        if (true) break;

                    case 33:
                        //if
                        this.state = 38;
                        // A reply is used only when it is longer than 5 bytes, the three header
                        // bytes and two checksum bytes, and passes the test on byte 1; any other
                        // reply makes the chain count as failed.
                        if (_bdata[(int) (1)]!=131 && _bdata.length>5) { 
                            this.state = 35;
                        }
                        else {
                            this.state = 37;
                        }if (true) break;

                    case 35:
                        // words start at byte 3 of the reply, the last two bytes are the checksum
                        this.state = 38;
                        // Example: a chain starting at word 100 is copied to byte 200, and a
                        // 25-byte reply gives 20 data bytes, words 100 to 109.
                        _dest_off = (int) (_i*2);
                        Common.LogImpl("02555956","copio in "+BA.NumberToString(_dest_off),0);
                        parent._bc.ArrayCopy(_bdata,(int) (3),_dummy,_dest_off,(int) (_bdata.length-5));
                         if (true) break;

                    case 37:
                        this.state = 38;
                        // A failed chain is logged and its words are unmarked, so the parameters
                        // in it keep their values, and the loop moves on.
                        Common.LogImpl("02555960","ERRORE DI RICEZIONE NELLA CATENA DI LETTURA",-65281);
                        // Clears words i to i+maxchain-1, so i+maxchain must stay within the 99999
                        // entries of the map.
                        java.util.Arrays.fill(_readmap,_i,_i+_maxchain,false);
                        _chainfailed = true;
                         if (true) break;

                    case 38:
                        this.state = 39;
                         if (true) break;

                    case 39:
                        this.state = 49;
                         if (true) break;

                    case 49:
                        this.state = 48;
                        _i = _i + step19 ;
                        if (true) break;
                    case 40:
                        //for
                        this.state = 43;
                        step40 = 1;
                        // Third pass: copies each parameter's bytes out of _dummy and stores them
                        // in the parameter.
                        limit40 = (int) (parent._connecteddevice._parametri.getSize()-1);
                        _z = (int) (0) ;
                        this.state = 53;


                        if (true) break;
                    case 42:
                        this.state = 54;
                        _tmppar = (parameter)(parent._connecteddevice._parametri.Get(_z));
                        _tmppar_wsize = _tmppar._getparwordssize();
                        _tmppar_offset = (int) (parent._connecteddevice._getparoffset(_tmppar._pnumber));
                        // Example: offset 100 with 2 words copies bytes 200 to 203 into a 4-byte
                        // value.
                        _tmppar_valuebytes = new byte[(int) (_tmppar_wsize*2)];
                        // a parameter with a word in a failed chain is left as it is
                        boolean _wordsread = true;
                        for (int _k = _tmppar_offset; _k < _tmppar_offset+_tmppar_wsize; _k++) _wordsread = _wordsread && _readmap[_k];
                        // Breaking out of the switch still leads to state 54, so the loop goes on
                        // with the next parameter.
                        if (!_wordsread) break;
                        _tmppar._resetchanges();
                        parent._bc.ArrayCopy(_dummy,(int) (_tmppar_offset*2),_tmppar_valuebytes,(int) (0),(int) (_tmppar_wsize*2));
                        _tmppar._savebytevalue(_tmppar_valuebytes);
                        Common.LogImpl("02555975","received "+_tmppar._pnumber,0);
                         if (true) break;
                    case 43:
                        this.state = -1;
                        // UI events are ignored while parlist_updatevalues pushes the new values;
                        // the zero Sleep returns to the event loop once before that refresh
                        // starts.
                        parent._statoprog._ignoreuievents = true;
                        Common.Sleep(ba,this,0);
                        this.state = 55;
                        return;
                    case 44:
                        this.state = 20;
                        if (step9 > 0 && _i <= limit9 || step9 < 0 && _i >= limit9) {
                            this.state = 3;
                        }
                        if (true) break;
                    case 46:
                        this.state = 19;
                        if (step13 > 0 && _j <= limit13 || step13 < 0 && _j >= limit13) {
                            this.state = 6;
                        }
                        if (true) break;
                    case 47:
                        this.state = 46;
                        _j = _j + step13 ;
                        if (true) break;
                    case 48:
                        this.state = 40;
                        if (step19 > 0 && _i <= limit19 || step19 < 0 && _i >= limit19) {
                            this.state = 22;
                        }
                        if (true) break;
                    case 50:
                        this.state = 30;
                        if (step21 > 0 && _m <= limit21 || step21 < 0 && _m >= limit21) {
                            this.state = 25;
                        }
                        if (true) break;
                    case 53:
                        this.state = 43;
                        if (step40 > 0 && _z <= limit40 || step40 < 0 && _z >= limit40) {
                            this.state = 42;
                        }
                        if (true) break;
                    case 54:
                        this.state = 53;
                        _z = _z + step40 ;
                        if (true) break;
                    case 55:
                        this.state = -1;
                        // Waits for parlist_updatevalues to complete; its result lands in _esito.
                        Common.WaitFor("complete", ba, this, parent._parlist_updatevalues());
                        this.state = 56;
                        return;
                    case 56:
                        this.state = -1;
                        _esito = (Boolean) result[0];
                        // Elapsed time in ms, logged in seconds: 2500 is shown as 2.5s.
                        _readtime = (long) (DateTime.getNow()-_readtime);
                        parent._logger("Device FAST read completed in "+BA.NumberToString((_readtime/(double)1000))+"s");
                        ((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), parent._lblconnectlink.getObject())).setTextColor(parent._color_pixsysblue);
                        Common.Sleep(ba,this,0);
                        this.state = 57;
                        return;
                    case 57:
                        this.state = -1;
                        // The flag is lowered only after the refresh has completed and a pause has
                        // passed, so UI events raised by the refresh itself are ignored.
                        parent._statoprog._ignoreuievents = false;
                        parent._statoprog._dataloaded = true;
                        parent._statoprog._connectionstatus = 2;
                        Common.Sleep(ba,this,1);
                        this.state = 58;
                        return;
                    case 58:
                        this.state = -1;
                        // Gives the READ all button back its enabled state, color and text.
                        parent._btnqueryall.setEnabled(true);
                        ((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), parent._btnqueryall.getObject())).setColor(parent._color_pixsysblue);
                        parent._btnqueryall.setText("READ all");
                        Common.Sleep(ba,this,0);
                        this.state = 59;
                        return;
                    case 59:
                        this.state = -1;
                        // syncui runs last, after all status flags are set.
                        parent._syncui();
                        // The sub completes with false when a chain failed.
                        Common.ReturnFromResumableSub(this,!_chainfailed);
                        return;

                    default:
                        continue;
                }
            }
        }
    }

    /**
     * Handles a dropped file path: accepts only names ending in .atr, takes a device name from the
     * file, loads that device, imports the backup into it and refreshes the shown values, with a
     * progress dialog from loading to the end.
     */
    public static class ResumableSub_Drag_ReceivedFilePath extends BA.ResumableSub {
        public ResumableSub_Drag_ReceivedFilePath(main parent,String filePath) {
            this.parent = parent;
            this._filepath = filePath;
        }
        main parent;
        String _filepath;
        int _indx = 0;
        String _fpath = "";
        String _fname = "";
        String _atrname = "";
        boolean _esito = false;

        @Override
        public void resume(BA ba, Object[] result) throws Exception{
            while (true) {
                switch (state) {
                    case -1:
                        return;
                    case 0:
                        this.state = 1;
                        Common.LogImpl("0524289",_filepath,0);
                         if (true) break;

                    case 1:
                        //If
                        this.state = 4;
                        // The check is case sensitive, so a name ending in .ATR is rejected.
                        if (_filepath.endsWith(".atr")==false) { 
                            this.state = 3;
                        }if (true) break;

                    case 3:
                        this.state = 4;
                        // Returning here leaves before the progress dialog is shown, so nothing
                        // has to be hidden.
                        parent._logger("Import failed (BAD FORMAT) for "+_filepath);
                        parent._xui.MsgboxAsync(ba,"Only .atr files are accepted","Load error");
                        if (true) {
                            return;
                        };
                         if (true) break;

                    case 4:
                        this.state = 5;
                        parent._progressdialogshow("Loading configuration");
                        _indx = Math.max(_filepath.lastIndexOf("\\"), _filepath.lastIndexOf("/"));
                        _fpath = _filepath.substring((int) (0),_indx);
                        _fname = _filepath.substring((int) (_indx+1));
                        // An empty name from the file aborts the import below.
                        _atrname = parent._backup_getatrnamefromfile(_fpath,_fname);
                         if (true) break;

                    case 5:
                        //if
                        this.state = 8;
                        if (_atrname.equals("")) { 
                            this.state = 7;
                        }if (true) break;

                    case 7:
                        this.state = 8;
                        parent._progressdialoghide();
                        parent._logger("Error loading device, procedure aborted");
                        parent._xui.MsgboxAsync(ba,"Error loading device, procedure aborted","Backup load error");
                        parent._findloadimage("");
                        if (true) {
                            return;
                        };
                         if (true) break;

                    case 8:
                        this.state = 9;
                        // The device load is awaited before the backup import, which then runs on
                        // _connecteddevice.
                        Common.WaitFor("complete", ba, this, parent._device_load(_atrname));
                        this.state = 13;
                        return;
                    case 13:
                        this.state = 9;
                        _esito = (Boolean) result[0];
                         if (true) break;

                    case 9:
                        //if
                        this.state = 12;
                        if (_esito==false) { 
                            this.state = 11;
                        }if (true) break;

                    case 11:
                        this.state = 12;
                        parent._progressdialoghide();
                        parent._logger("Error loading device, procedure aborted");
                        parent._xui.MsgboxAsync(ba,"Error loading device, procedure aborted","Backup load error");
                        parent._findloadimage("");
                        if (true) {
                            return;
                        };
                         if (true) break;

                    case 12:
                        this.state = -1;
                        Common.LogImpl("0524329","Load device complete!",0);
                        Common.LogImpl("0524331","Reading ATR....",0);
                        Common.WaitFor("complete", ba, this, parent._connecteddevice._atr_importbackup(_fname,_fpath));
                        this.state = 14;
                        return;
                    case 14:
                        this.state = -1;
                        _esito = (Boolean) result[0];
                        // A failed import hides the dialog and reports, but the device loaded
                        // above stays as it is.
                        if (_esito==false) {
                            parent._progressdialoghide();
                            parent._logger("Error importing backup, procedure aborted");
                            parent._xui.MsgboxAsync(ba,"Error importing backup, procedure aborted","Backup load error");
                            return;
                        }
                        Common.LogImpl("0524334","Read ATR complete!",0);
                        Common.LogImpl("0524337","Setting values....",0);
                        // UI events are ignored while the imported values are pushed, as in the
                        // chained read.
                        parent._statoprog._ignoreuievents = true;
                        Common.Sleep(ba,this,1);
                        this.state = 15;
                        return;
                    case 15:
                        this.state = -1;
                        Common.WaitFor("complete", ba, this, parent._parlist_updatevalues());
                        this.state = 16;
                        return;
                    case 16:
                        this.state = -1;
                        _esito = (Boolean) result[0];
                        Common.Sleep(ba,this,1);
                        this.state = 17;
                        return;
                    case 17:
                        this.state = -1;
                        Common.LogImpl("0524344","Setting values complete!",0);
                        parent._statoprog._ignoreuievents = false;
                        parent._statoprog._dataloaded = true;
                        // The window title shows the imported file name instead of the device name
                        // set by the load.
                        parent._mainform.setTitle(_fname);
                        parent._syncui();
                        Common.Sleep(ba,this,1);
                        this.state = 18;
                        return;
                    case 18:
                        this.state = -1;
                        // The dialog is hidden last, after syncui and a pause.
                        parent._progressdialoghide();
                         if (true) break;

                    default:
                        continue;
                }
            }
        }
    }

    /**
     * Picks the first configuration name that contains the lowercased device name, selects it in
     * the combo box, parses it and loads the device defaults; completes with true, or false when
     * nothing matches or parsing fails.
     */
    public static class ResumableSub_Device_Load extends BA.ResumableSub {
        public ResumableSub_Device_Load(main parent,String atrName) {
            this.parent = parent;
            this._atrname = atrName;
        }
        main parent;
        String _atrname;
        String _xmlconfname = "";
        String _atrname_fixed = "";
        int _i = 0;
        String _listname = "";
        int step5;
        int limit5;

        @Override
        public void resume(BA ba, Object[] result) throws Exception{
            while (true) {
                switch (state) {
                    case -1:
                        Common.ReturnFromResumableSub(this,null);
                        return;
                    case 0:
                        this.state = 1;
                        _xmlconfname = "";
                        // Only the given name is lowercased; list entries are compared as they
                        // stand and contains matches anywhere, so the name ABC matches abc_v2.xml
                        // and also xabc.xml if that came first.
                        _atrname_fixed = _atrname.toLowerCase();
                        _i = (int) (0);
                        if (true) break;

                    case 1:
                        //if
                        this.state = 12;
                        // _xmlconfname was just set to empty, so this branch is always taken.
                        if (_xmlconfname.equals("")) { 
                            this.state = 3;
                        }if (true) break;

                    case 3:
                        this.state = 4;
                         if (true) break;

                    case 4:
                        //for
                        this.state = 11;
                        step5 = 1;
                        // An empty list skips the loop and ends in the failure branch below.
                        limit5 = (int) (parent._configurationlisten.getSize()-1);
                        _i = (int) (0) ;
                        this.state = 20;


                        if (true) break;
                    case 6:
                        this.state = 7;
                        _listname = BA.ObjectToString(parent._configurationlisten.Get(_i));
                         if (true) break;

                    case 7:
                        //if
                        this.state = 10;
                        if (_listname.contains(_atrname_fixed)) { 
                            this.state = 9;
                        }if (true) break;

                    case 9:
                        // first matching configuration wins, leave the loop
                        this.state = 10;
                        _xmlconfname = _listname;
                        // Going to state 11 skips the increment, so _i keeps the index of the
                        // match for the combo box.
                        this.state = 11;
                         if (true) break;

                    case 10:
                        this.state = 21;
                         if (true) break;

                    case 21:
                        this.state = 20;
                        _i = _i + step5 ;
                        if (true) break;
                    case 11:
                        this.state = 12;
                         if (true) break;

                    case 12:
                        //if
                        this.state = 15;
                        if (_xmlconfname.equals("")) { 
                            this.state = 14;
                        }if (true) break;

                    case 14:
                        this.state = 15;
                        parent._logger("Device autoselect failed, no valid configuration found");
                        if (true) {
                            Common.ReturnFromResumableSub(this,false);
                            return;
                        };
                         if (true) break;

                    case 15:
                        this.state = 16;
                        // The selection sits between two 10 ms pauses that return to the event
                        // loop before parsing starts.
                        Common.Sleep(ba,this,10);
                        this.state = 22;
                        return;
                    case 22:
                        this.state = 16;
                        parent._spndeviceselection._setselectedindex(_i);
                        Common.Sleep(ba,this,10);
                        this.state = 23;
                        return;
                    case 23:
                        this.state = 16;
                         if (true) break;

                    case 16:
                        //if
                        this.state = 19;
                        // A false result from parse aborts with a message and completes with
                        // false.
                        if (parent._parse(_xmlconfname)==false) { 
                            this.state = 18;
                        }if (true) break;

                    case 18:
                        this.state = 19;
                        parent._xui.MsgboxAsync(ba,"Missing device XML file","Loading failed");
                        parent._logger("Device autoselect failed");
                        if (true) {
                            Common.ReturnFromResumableSub(this,false);
                            return;
                        };
                         if (true) break;

                    case 19:
                        this.state = -1;
                        // Once parsing succeeded, the device defaults are loaded into memory and
                        // the title and cover label take the device name.
                        parent._connecteddevice._atr_loaddefaultsintomemory();
                        parent._mainform.setTitle(parent._connecteddevice._txtname);
                        parent._lbldeviceselectioncover.setText(parent._connecteddevice._txtname);
                        // The loaded flag is set before the menus are filled after the next pause.
                        parent._statoprog._deviceloaded = true;
                        Common.Sleep(ba,this,0);
                        this.state = 24;
                        return;
                    case 20:
                        this.state = 11;
                        if (step5 > 0 && _i <= limit5 || step5 < 0 && _i >= limit5) {
                            this.state = 6;
                        }
                        if (true) break;
                    case 24:
                        this.state = -1;
                        Common.LogImpl("01507384","Populating menus",0);
                        parent._menubarmain_backuploadpopulate();
                        // The image lookup uses the ATR name of the newly loaded device.
                        parent._findloadimage(parent._connecteddevice._atrname);
                        parent._menubarmain_toggleconnectedvoices();
                        Common.Sleep(ba,this,0);
                        this.state = 25;
                        return;
                    case 25:
                        this.state = -1;
                        Common.ReturnFromResumableSub(this,true);
                        return;

                    default:
                        continue;
                }
            }
        }
    }

    /**
     * Shakes a view sideways: it moves 20 dip left, right, left and right of its start, then back
     * to its starting left edge.
     */
    public static class ResumableSub_Denied extends BA.ResumableSub {
        public ResumableSub_Denied(main parent,B4XViewWrapper toMove) {
            this.parent = parent;
            this._tomove = toMove;
        }
        main parent;
        B4XViewWrapper _tomove;
        int _movetime = 0;
        int _moveoffset = 0;
        int _left = 0;

        @Override
        public void resume(BA ba, Object[] result) throws Exception{
            while (true) {
                switch (state) {
                    case -1:
                        return;
                    case 0:
                        // shake the view left and right
                        this.state = -1;
                        // Each move lasts 15 ms; the 20 dip offset is converted to pixels for the
                        // current screen.
                        _movetime = (int) (15);
                        _moveoffset = (int) (Common.DipToCurrent((int) (20)));
                        // The start position is read once, so every move is relative to it and the
                        // view ends where it began.
                        _left = (int) (_tomove.getLeft());
                        _tomove.SetLayoutAnimated(_movetime,(int) (_left-_moveoffset),_tomove.getTop(),_tomove.getWidth(),_tomove.getHeight());
                        // Sleeping movetime+1 ms lets each animation end before the next starts,
                        // for example 16 ms after a 15 ms move.
                        Common.Sleep(ba,this,(int) (_movetime+1));
                        this.state = 1;
                        return;
                    case 1:
                        this.state = -1;
                        _tomove.SetLayoutAnimated(_movetime,(int) (_left+_moveoffset),_tomove.getTop(),_tomove.getWidth(),_tomove.getHeight());
                        Common.Sleep(ba,this,(int) (_movetime+1));
                        this.state = 2;
                        return;
                    case 2:
                        this.state = -1;
                        _tomove.SetLayoutAnimated(_movetime,(int) (_left-_moveoffset),_tomove.getTop(),_tomove.getWidth(),_tomove.getHeight());
                        Common.Sleep(ba,this,(int) (_movetime+1));
                        this.state = 3;
                        return;
                    case 3:
                        this.state = -1;
                        _tomove.SetLayoutAnimated(_movetime,(int) (_left+_moveoffset),_tomove.getTop(),_tomove.getWidth(),_tomove.getHeight());
                        // The last pause is 25 ms before the view returns to its start.
                        Common.Sleep(ba,this,(int) (_movetime+10));
                        this.state = 4;
                        return;
                    case 4:
                        this.state = -1;
                        _tomove.SetLayoutAnimated(_movetime,(int) (_left),_tomove.getTop(),_tomove.getWidth(),_tomove.getHeight());
                         if (true) break;

                    default:
                        continue;
                }
            }
        }
    }


}
