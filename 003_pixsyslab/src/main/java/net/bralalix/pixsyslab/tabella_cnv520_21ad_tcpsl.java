/*
 * Manages a device table of Modbus-style mapping rows. Each row is a Map from column TAG to a
 * short, held in _rows, shown as one panel in a customlistview on its own Form, and exchanged with
 * the device as blocks of registers over UDP. _initialize loads the column layout from a JSON
 * descriptor file, _show draws the rows, UI events mark the table modified, and _table_collimate
 * copies panel contents back into _rows. _cnv520_calculatecounters checks reserved offsets,
 * overlaps and value bounds through per-type occupancy arrays and sums the bytes each type needs.
 * Table_Write refuses to send when that check fails; otherwise it writes each row with retries,
 * pads stale device rows with empty ones and commits the byte counters, while
 * statoprog._ignoreuievents is raised around programmatic redraws so change handlers skip them.
 */
package net.bralalix.pixsyslab;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.agraham.byteconverter.ByteConverter;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.objects.ButtonWrapper;
import anywheresoftware.b4j.objects.CheckboxWrapper;
import anywheresoftware.b4j.objects.ComboBoxWrapper;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.LabelWrapper;
import anywheresoftware.b4j.objects.NodeWrapper;
import anywheresoftware.b4j.objects.PaneWrapper;
import anywheresoftware.b4j.objects.TextInputControlWrapper;
import anywheresoftware.b4j.objects.collections.JSONParser;

import b4j.example.cssutils;
import b4j.example.customlistview;
import b4j.example.dateutils;

import java.lang.reflect.Method;
import java.util.HashMap;

import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;

public class tabella_cnv520_21ad_tcpsl extends B4AClass.ImplB4AClass implements BA.SubDelegator {
    /**
     * Shared by every instance: the first innerInitialize call fills it by scanning this class,
     * and later instances reuse it, so the scan runs only once per class load.
     */
    public static HashMap<String, Method> htSubs;

    /**
     * Must run before any other member is used. It creates the FxBA bound to this instance, then
     * runs _class_globals, by reflection in shell mode or through raiseEvent2 otherwise, and that
     * call allocates every list, map, array and UI wrapper field. _initialize calls it first for
     * this reason.
     */
    private void innerInitialize(BA ba) throws Exception {
        if (this.ba == null) {
            this.ba = new FxBA("net.bralalix.pixsyslab", "net.bralalix.pixsyslab.tabella_cnv520_21ad_tcpsl", this);
            if (htSubs == null) {
                this.ba.loadHtSubs(tabella_cnv520_21ad_tcpsl.class);
                htSubs = this.ba.htSubs;
            }
            this.ba.htSubs = htSubs;
        }
        if (BA.isShellModeRuntimeCheck(this.ba)) {
            getClass().getMethod("_class_globals", tabella_cnv520_21ad_tcpsl.class).invoke(this, new Object[]{null});
        } else {
            this.ba.raiseEvent2(null, true, "class_globals", false);
        }
    }

    /**
     * One column as read by _json_devour. ID is the value's index in a row array, TAG is both the
     * Map key in a row and the tag of the matching view in the row layout, MINVAL and MAXVAL are
     * optional bounds kept as text, UITYPE selects how a cell is read and written, and OPTIONS
     * maps a numeric key, as text, to the text shown in a combo.
     */
    public static class _column_descriptor_cnv520_tcpsl {
        public boolean IsInitialized;
        public int ID;
        public String TAG;
        public boolean READONLY;
        public String MINVAL;
        public String MAXVAL;
        public int DECIMALS;
        public String VALUETYPE;
        public String UITYPE;
        public String DESCRIPTION;
        public Map OPTIONS;

        /**
         * Sets every field to an empty or zero value and gives OPTIONS a new, not yet initialized
         * Map.
         */
        public void Initialize() {
            IsInitialized = true;
            ID = 0;
            TAG = "";
            READONLY = false;
            MINVAL = "";
            MAXVAL = "";
            DECIMALS = 0;
            VALUETYPE = "";
            UITYPE = "";
            DESCRIPTION = "";
            OPTIONS = new Map();
        }

        @Override
        public String toString() {
            return BA.TypeToString(this, false);
        }
    }

    public dateutils _dateutils = null;
    public cssutils _cssutils = null;
    public Common __c = null;
    public JFX _fx = null;
    public B4XViewWrapper.XUI _xui = null;
    public ByteConverter _bc = null;
    public bctoast _tabletoaster = null;
    public int _nullfieldsdefault = 0;
    public int _table_offset_start = 0;
    public int _table_lenght = 0;
    /**
     * Filled by _initialize from the ';'-separated extraWords argument, with each number stored as
     * both key and value; for example "5;9" yields {5=5, 9=9}.
     */
    public Map _table_extrawords_map = null;
    public int _field_numbers_default_minimum = 0;
    public int _field_numbers_default_maximum = 0;
    public String _table_layout_name_host = "";
    public String _table_layout_name_row = "";
    /**
     * Capacity limit checked by _table_addrow against both _rows and the list view. _initialize
     * sets it from maxNumberOfRows; the default is 256.
     */
    public int _table_max_n_rows = 0;
    public int _table_max_memory = 0;
    public String _table_descriptor_filename = "";
    /**
     * Descriptors in file order. Lookups go by index into this list, so its order sets the column
     * positions in the row arrays built by _values2map and read by _row_setvalues.
     */
    public List _table_columns_descriptors = null;
    public String _table_name = "";
    /**
     * Values drawn into a new panel by _row_draw when none are given; like _emptyrow it holds 12
     * entries, one per column position.
     */
    public short[] _defaultrow_omnitable = null;
    /**
     * All-zero row that Table_Write_EmptyRow sends to overwrite device rows past the end of the
     * table. Its first value is 0, which Table_Read_Row treats as the end of the table.
     */
    public short[] _emptyrow = null;
    /**
     * Set by UI edits, row adds and deletes, and every collimate. It drives the revert button and
     * label in _table_changed and the save prompt on close; a successful Table_Write, Table_Revert
     * and Discard on close clear it.
     */
    public boolean _table_modified = false;
    public boolean _table_committed = false;
    public String _table_key_parameter = "";
    /**
     * The table model: one Map per row, TAG to short, in row order. Rows enter it from device
     * reads through _row_save, from backup import, or from the panels through _table_collimate;
     * Table_Write sends its contents.
     */
    public List _rows = null;
    /**
     * Index of the selected list-view row, or -1 for none. _table_paint resets it to -1 when it
     * points past the last panel.
     */
    public int _selected_index = 0;
    /**
     * Largest row count recorded since the last successful write, or -1. Table_Write pads device
     * rows from _rows.size up to this index with empty rows, so rows removed locally are also
     * overwritten on the device.
     */
    public int _highestnumberofrows = 0;
    public Form _tableform = null;
    public customlistview _clvtablehost = null;
    public PaneWrapper.ConcretePaneWrapper _pnlheader = null;
    public ButtonWrapper _btntableaddrow = null;
    public ButtonWrapper _btntabledeleterow = null;
    public LabelWrapper _lbltablestatus = null;
    public PaneWrapper.ConcretePaneWrapper _pnltablestatus = null;
    public PaneWrapper.ConcretePaneWrapper _pnltableaddrow = null;
    public ButtonWrapper _btntablerevert = null;
    public LabelWrapper _lbltablechanged = null;
    public LabelWrapper _lbltablefault = null;
    public ButtonWrapper _btntablefixfaults = null;
    /**
     * Byte totals from the last _cnv520_calculatecounters run, one per data type plus their sum.
     * They are -1 before the first run and while a run is in progress. Table_Write sends them to
     * the device through _cnv520_tablecounters_commit.
     */
    public int _cnv520_counter_table_total_bytes = 0;
    public int _cnv520_counter_table_coils_bytes = 0;
    public int _cnv520_counter_table_holding_regs_bytes = 0;
    public int _cnv520_counter_table_read_discrete_input_bytes = 0;
    public int _cnv520_counter_table_read_input_regs_bytes = 0;
    /**
     * One fault flag per row index, rebuilt by every _cnv520_calculatecounters run and read by
     * _table_paint to color faulty rows.
     */
    public boolean[] _tableerrorstatus = null;
    /**
     * True after a counters run found a faulty row, or after a reserved offset was typed into
     * MBTCPADDRESS. Only a fault-free counters run made while the form is showing clears it.
     */
    public boolean _table_fault = false;
    public boolean[] _moa_coils = null;
    public boolean[] _moa_discrete_inputs = null;
    public boolean[] _moa_holding_registers = null;
    public boolean[] _moa_input_registers = null;
    public main _main = null;
    public util _util = null;
    public modbus _modbus = null;
    public statoprog _statoprog = null;
    public valueparsing _valueparsing = null;
    public crypt _crypt = null;
    public pixsysspecifics _pixsysspecifics = null;
    public spazza _spazza = null;
    public b4xcollections _b4xcollections = null;
    public xuiviewsutils _xuiviewsutils = null;
    public httputils2service _httputils2service = null;

    /**
     * Serializes each row as its values joined with ';', in the Map's key order, so a row
     * {NUMBER=1, TYPE=3} becomes "1;3". When the form is on screen it first collimates, so unsaved
     * panel edits are included; otherwise _rows is exported as it stands.
     */
    public List _backup_export_listval() throws Exception {
        if (_tableform.IsInitialized() && _tableform.getShowing()) {
            _table_collimate();
        }
        List backupRowList = new List();
        backupRowList.Initialize();
        final int lastRow = _rows.getSize() - 1;
        for (int row = 0; row <= lastRow; row++) {
            Map m = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (java.util.Map) _rows.Get(row));
            String str = "";
            short[] values = _map2values(m);
            final int lastValue = values.length - 1;
            for (int jval = 0; jval <= lastValue; jval++) {
                if (jval != 0) {
                    str = str + ";";
                }
                str = str + BA.NumberToString(values[jval]);
            }
            backupRowList.Add(str);
        }
        return backupRowList;
    }

    // For the PDF report: a header row of the column tags, then each row as shown in the table
    // (checkboxes as [TRUE]/[FALSE], combos as their option text).
    public List _backup_export_pdflist() throws Exception {
        List pdfList = new List();
        pdfList.Initialize();
        List values = _backup_export_listval();
        final int lastCol = _table_columns_descriptors.getSize() - 1;
        String str = "";
        for (int c = 0; c <= lastCol; c++) {
            str = str + (c == 0 ? "" : ";") + ((_column_descriptor_cnv520_tcpsl) _table_columns_descriptors.Get(c)).TAG;
        }
        pdfList.Add(str);
        for (int row = 0; row < values.getSize(); row++) {
            String[] cells = Regex.Split(";", BA.ObjectToString(values.Get(row)));
            str = "";
            // Cells beyond the column count are dropped. A combo value without a matching OPTIONS
            // key is written as the raw number: with OPTIONS {"1":"Coils"}, the cell "1" becomes
            // "Coils" and "7" stays "7".
            for (int c = 0; c < cells.length && c <= lastCol; c++) {
                _column_descriptor_cnv520_tcpsl d = (_column_descriptor_cnv520_tcpsl) _table_columns_descriptors.Get(c);
                String cell = cells[c];
                // Any value other than "0" prints as checked, the same rule _row_setvalues uses
                // when it ticks a checkbox.
                if (d.UITYPE.equals("CHECKBOX")) {
                    cell = cell.equals("0") ? "[FALSE]" : "[TRUE]";
                } else if (d.UITYPE.equals("COMBO") && d.OPTIONS.ContainsKey(cell)) {
                    cell = BA.ObjectToString(d.OPTIONS.Get(cell));
                }
                str = str + (c == 0 ? "" : ";") + cell;
            }
            pdfList.Add(str);
        }
        return pdfList;
    }

    /**
     * Replaces _rows with rows parsed from lines in the format _backup_export_listval writes, then
     * redraws. The work runs in ResumableSub_Backup_Import_ListVal, so this call returns as soon
     * as that sub reaches its first wait.
     */
    public void _backup_import_listval(List importList) throws Exception {
        new ResumableSub_Backup_Import_ListVal(this, importList).resume(ba, null);
    }

    /**
     * State machine for the import. States 1 to 5 clear or create _rows, states 7 to 18 run the
     * nested line and value loops, state 14 recomputes counters and waits for Table_Draw, and
     * state 19 finishes. ignoreuievents stays true from state 6 until the draw and _table_changed
     * are done, so the change handlers return early during the redraw.
     */
    public static class ResumableSub_Backup_Import_ListVal extends BA.ResumableSub {
        tabella_cnv520_21ad_tcpsl parent;
        List _implist;
        int _i = 0;
        String _rowstring = "";
        String[] _stringvals = null;
        short[] _shortvals = null;
        int _k = 0;
        Map _rowmap = null;
        boolean _result = false;
        int step7;
        int limit7;
        int step11;
        int limit11;

        public ResumableSub_Backup_Import_ListVal(tabella_cnv520_21ad_tcpsl parent, List importList) {
            this.parent = parent;
            _implist = importList;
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
                        if (parent._rows.IsInitialized()) {
                            state = 3;
                            continue;
                        }
                        state = 5;
                        continue;
                    case 3:
                        state = 6;
                        parent._rows.Clear();
                        continue;
                    case 5:
                        state = 6;
                        parent._rows.Initialize();
                        continue;
                    case 6:
                        state = 7;
                        // Raised before any panel changes, so the handlers that draw and fill
                        // views ignore their own events.
                        statoprog._ignoreuievents = true;
                        continue;
                    case 7:
                        state = 14;
                        step7 = 1;
                        limit7 = _implist.getSize() - 1;
                        _i = 0;
                        state = 15;
                        continue;
                    case 9:
                        state = 10;
                        _rowstring = BA.ObjectToString(_implist.Get(_i));
                        _stringvals = Regex.Split(";", _rowstring);
                        _shortvals = new short[_stringvals.length];
                        continue;
                    case 10:
                        state = 13;
                        step11 = 1;
                        limit11 = _stringvals.length - 1;
                        _k = 0;
                        state = 17;
                        continue;
                    case 12:
                        state = 18;
                        // Each text is parsed as a double, truncated to int and then narrowed to
                        // short. "12.9" gives 12 and "40000" gives -25536. An empty or non-numeric
                        // text throws NumberFormatException, which ends the sub before state 19
                        // runs.
                        _shortvals[_k] = (short) (int) Double.parseDouble(_stringvals[_k]);
                        continue;
                    case 13:
                        state = 16;
                        // _values2map keys the values by descriptor TAG in column order; a line
                        // with more values than columns is cut at the column count.
                        _rowmap = parent._values2map(_shortvals);
                        parent._rows.Add(_rowmap.getObject());
                        continue;
                    case 14:
                        state = -1;
                        // Keeps the larger of the imported row count and the recorded count, so a
                        // later Table_Write still overwrites device rows beyond the imported ones.
                        parent._highestnumberofrows = (int) Common.Max(parent._rows.getSize(),
                                parent._highestnumberofrows);
                        parent._selected_index = -1;
                        parent._cnv520_calculatecounters(parent._rows);
                        // Table_Draw returns false at once when the form is not on screen. In that
                        // case the import only updates _rows and the counters.
                        Common.WaitFor("complete", ba, this, parent._table_draw());
                        state = 19;
                        return;
                    case 15:
                        state = 14;
                        if (step7 > 0 && _i <= limit7 || step7 < 0 && _i >= limit7) {
                            state = 9;
                        }
                        continue;
                    case 16:
                        state = 15;
                        _i = 0 + _i + step7;
                        continue;
                    case 17:
                        state = 13;
                        if (step11 > 0 && _k <= limit11 || step11 < 0 && _k >= limit11) {
                            state = 12;
                        }
                        continue;
                    case 18:
                        state = 17;
                        _k = 0 + _k + step11;
                        continue;
                    case 19:
                        state = -1;
                        _result = (Boolean) result[0];
                        parent._table_changed();
                        statoprog._ignoreuievents = false;
                        continue;
                    default:
                        continue;
                }
            }
        }
    }

    /**
     * Returns a message when the offset is reserved for the given type, otherwise "". The type may
     * be the combo text or its numeric code. Holding registers ("Holding registers" or "3") fall
     * to default and have no reserved offsets, and the "Read …" spellings accepted by the counters
     * are not matched here. Offsets are compared as exact text, so "00" or " 0" do not count as
     * reserved.
     */
    public String _checkifoffsetisreserved(String offset, String type) throws Exception {
        String outcome = "";
        switch (BA.switchObjectToInt(type, "Coils", "1", "Discrete Inputs", "2", "Holding registers", "3",
                "Input registers", "4")) {
            case 0:
            case 1:
                if (offset.equals("0")) {
                    outcome = "Offset 0 is not allowed on Coils rows";
                }
                break;
            case 2:
            case 3:
                if (offset.equals("0") || offset.equals("1")) {
                    outcome = "Offset 0 and 1 are not allowed on Discrete Inputs rows";
                }
                break;
            case 6:
            case 7:
                if (offset.equals("0")) {
                    outcome = "Offset 0 is not allowed on Input registers rows";
                }
                break;
            default:
                break;
        }
        return outcome;
    }

    /**
     * Field initializer, run once per instance from innerInitialize. _initialize later overrides
     * the row limit, row layout name, offsets, key parameter and fault-flag size.
     */
    public String _class_globals() throws Exception {
        _fx = new JFX();
        _xui = new B4XViewWrapper.XUI();
        _bc = new ByteConverter();
        _tabletoaster = new bctoast();
        _nullfieldsdefault = 0;
        _table_offset_start = 0;
        _table_lenght = 0;
        _table_extrawords_map = new Map();
        _field_numbers_default_minimum = -2147483647;
        _field_numbers_default_maximum = 2147483646;
        _table_layout_name_host = "Table_Host_CNV520_tcpsl";
        _table_layout_name_row = "";
        _table_max_n_rows = 256;
        _table_max_memory = 1000;
        _table_descriptor_filename = "";
        _table_columns_descriptors = new List();
        _table_name = "";
        // Both arrays hold 12 values, one per column position.
        _defaultrow_omnitable = new short[]{0, 1, 3, 0, 1, 100, 3, 0, 0, 0, 0, 0};
        _emptyrow = new short[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        _table_modified = false;
        _table_committed = false;
        _table_key_parameter = "";
        _rows = new List();
        // -1 in both means no selection and no row count recorded yet.
        _selected_index = -1;
        _highestnumberofrows = -1;
        _tableform = new Form();
        _clvtablehost = new customlistview();
        _pnlheader = new PaneWrapper.ConcretePaneWrapper();
        _btntableaddrow = new ButtonWrapper();
        _btntabledeleterow = new ButtonWrapper();
        _lbltablestatus = new LabelWrapper();
        _pnltablestatus = new PaneWrapper.ConcretePaneWrapper();
        _pnltableaddrow = new PaneWrapper.ConcretePaneWrapper();
        _btntablerevert = new ButtonWrapper();
        _lbltablechanged = new LabelWrapper();
        _lbltablefault = new LabelWrapper();
        _btntablefixfaults = new ButtonWrapper();
        _cnv520_counter_table_total_bytes = -1;
        _cnv520_counter_table_coils_bytes = -1;
        _cnv520_counter_table_holding_regs_bytes = -1;
        _cnv520_counter_table_read_discrete_input_bytes = -1;
        _cnv520_counter_table_read_input_regs_bytes = -1;
        _tableerrorstatus = new boolean[256];
        _table_fault = false;
        // memory occupation arrays, one flag per addressable item
        _moa_coils = new boolean[600];
        _moa_discrete_inputs = new boolean[200];
        _moa_holding_registers = new boolean[1000];
        _moa_input_registers = new boolean[400];
        return "";
    }

    /**
     * Empties the model only; panels already drawn stay in the list view until the next
     * Table_Draw. The counters run on the empty list sets every byte total to 0 and clears all row
     * fault flags. _highestnumberofrows ends at 0, because that run takes Max(-1, 0).
     */
    public String _clear() throws Exception {
        if (_rows.IsInitialized()) {
            _rows.Clear();
        }
        _selected_index = -1;
        _highestnumberofrows = -1;
        _cnv520_calculatecounters(_rows);
        return "";
    }

    /**
     * List-view click handler: selects the clicked index and repaints. The logged row number is
     * 1-based.
     */
    public String _clvtablehost_itemclick(int index, Object value) throws Exception {
        _selected_index = index;
        _logger("selected row " + BA.NumberToString(_selected_index + 1));
        _table_paint();
        return "";
    }

    /**
     * Validates rows and sums the bytes each data type needs on the device. It starts from empty
     * occupancy arrays. For each row it flags a reserved offset, marks every address from offset
     * to offset + points - 1 in the array for the row's type, and flags the row if an address was
     * already taken or the range leaves the array. When the form is showing it also checks every
     * value against its descriptor bounds. It returns false and sets _table_fault if any row is
     * flagged, and true otherwise; rowList may be _rows or a UI snapshot from _generateuirows.
     */
    public boolean _cnv520_calculatecounters(List rowList) throws Exception {
        _moa_coils = new boolean[600];
        _moa_discrete_inputs = new boolean[200];
        _moa_holding_registers = new boolean[1000];
        _moa_input_registers = new boolean[400];
        // Sized 256 here whatever _table_max_n_rows is, and indexed by row position.
        _tableerrorstatus = new boolean[256];
        _cnv520_counter_table_coils_bytes = -1;
        _cnv520_counter_table_read_discrete_input_bytes = -1;
        _cnv520_counter_table_read_input_regs_bytes = -1;
        _cnv520_counter_table_holding_regs_bytes = -1;
        _cnv520_counter_table_total_bytes = -1;
        // The accumulators are shorts, so each per-type total stays in the short range and wraps
        // to negative values past 32767.
        short holdingBytes = 0;
        short inputRegBytes = 0;
        short coilBytes = 0;
        short discreteBytes = 0;
        final int lastRow = rowList.getSize() - 1;
        for (int i = 0; i <= lastRow; i++) {
            Map m = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (java.util.Map) rowList.Get(i));
            // Rows are read by TAG, so the descriptors must define NPOINT, MBTCPADDRESS and TYPE.
            // A missing key turns into the text "null", which Double.parseDouble rejects with an
            // exception.
            String points = BA.ObjectToString(m.Get("NPOINT"));
            String offset = BA.ObjectToString(m.Get("MBTCPADDRESS"));
            String type = BA.ObjectToString(m.Get("TYPE"));
            _tableerrorstatus[i] = false;
            if (!_checkifoffsetisreserved(offset, type).equals("")) {
                _tableerrorstatus[i] = true;
            }
            // TYPE may be the numeric code 1 to 4 or its text. Indexes 0 to 2 are coils, 3 to 5
            // discrete inputs, 6 to 8 holding registers and 9 to 11 input registers. A row with
            // any other type counts no bytes and occupies no addresses.
            switch (BA.switchObjectToInt(type.trim(), "1", "Read Coils", "Coils", "2", "Read Discrete Inputs",
                    "Discrete Inputs", "3", "Read Holding registers", "Holding registers", "4", "Read Input registers",
                    "Input registers")) {
                case 0:
                case 1:
                case 2: {
                    // 8 coils per byte, rounded up
                    int byteCount = (int) (Double.parseDouble(points) / 8.0);
                    if (Double.parseDouble(points) % 8.0 > 0.0) {
                        byteCount++;
                    }
                    coilBytes += byteCount;
                    // The byte count is added before this check, so a flagged row still counts. An
                    // out-of-range row is flagged and marks nothing. For example, offset 598 with
                    // 4 points gives 602 > 600 and is flagged. Offset 10 with 8 points marks
                    // addresses 10 to 17, so a later row at offset 15 finds 15 already set and is
                    // flagged too.
                    if (Double.parseDouble(offset) < 0.0
                            || Double.parseDouble(offset) + Double.parseDouble(points) > _moa_coils.length) {
                        _tableerrorstatus[i] = true;
                        break;
                    }
                    int lastAddress = (int) (Double.parseDouble(offset) + Double.parseDouble(points) - 1.0);
                    for (int k = (int) Double.parseDouble(offset); k <= lastAddress; k++) {
                        if (_moa_coils[k]) {
                            _tableerrorstatus[i] = true;
                        }
                        _moa_coils[k] = true;
                    }
                    break;
                }
                case 3:
                case 4:
                case 5: {
                    // Same rounding as coils: 9 discrete inputs give 9/8 = 1, plus 1 for the
                    // remainder, so 2 bytes.
                    int byteCount = (int) (Double.parseDouble(points) / 8.0);
                    if (Double.parseDouble(points) % 8.0 > 0.0) {
                        byteCount++;
                    }
                    discreteBytes += byteCount;
                    if (Double.parseDouble(offset) < 0.0
                            || Double.parseDouble(offset) + Double.parseDouble(points) > _moa_discrete_inputs.length) {
                        _tableerrorstatus[i] = true;
                        break;
                    }
                    int lastAddress = (int) (Double.parseDouble(offset) + Double.parseDouble(points) - 1.0);
                    for (int k = (int) Double.parseDouble(offset); k <= lastAddress; k++) {
                        if (_moa_discrete_inputs[k]) {
                            _tableerrorstatus[i] = true;
                        }
                        _moa_discrete_inputs[k] = true;
                    }
                    break;
                }
                case 6:
                case 7:
                case 8: {
                    // registers take 2 bytes each
                    holdingBytes += (int) (Double.parseDouble(points) * 2.0);
                    // Same bounds and overlap rule as coils, against 1000 holding-register
                    // addresses; for example, 5 holding registers add 10 bytes.
                    if (Double.parseDouble(offset) < 0.0
                            || Double.parseDouble(offset) + Double.parseDouble(points) > _moa_holding_registers.length) {
                        _tableerrorstatus[i] = true;
                        break;
                    }
                    int lastAddress = (int) (Double.parseDouble(offset) + Double.parseDouble(points) - 1.0);
                    for (int k = (int) Double.parseDouble(offset); k <= lastAddress; k++) {
                        if (_moa_holding_registers[k]) {
                            _tableerrorstatus[i] = true;
                        }
                        _moa_holding_registers[k] = true;
                    }
                    break;
                }
                case 9:
                case 10:
                case 11: {
                    // Input registers are summed like holding registers, 2 bytes per point, and
                    // checked against 400 addresses.
                    inputRegBytes = (short) (int) (inputRegBytes + Double.parseDouble(points) * 2.0);
                    if (Double.parseDouble(offset) < 0.0
                            || Double.parseDouble(offset) + Double.parseDouble(points) > _moa_input_registers.length) {
                        _tableerrorstatus[i] = true;
                        break;
                    }
                    int lastAddress = (int) (Double.parseDouble(offset) + Double.parseDouble(points) - 1.0);
                    for (int k = (int) Double.parseDouble(offset); k <= lastAddress; k++) {
                        if (_moa_input_registers[k]) {
                            _tableerrorstatus[i] = true;
                        }
                        _moa_input_registers[k] = true;
                    }
                    break;
                }
                default:
                    break;
            }
        }
        // The total is the sum of the four type counts. For example, 10 coils (2 bytes), 9
        // discrete inputs (2), 3 input registers (6) and 5 holding registers (10) give 20 bytes.
        _cnv520_counter_table_coils_bytes = coilBytes;
        _cnv520_counter_table_holding_regs_bytes = holdingBytes;
        _cnv520_counter_table_read_discrete_input_bytes = discreteBytes;
        _cnv520_counter_table_read_input_regs_bytes = inputRegBytes;
        _cnv520_counter_table_total_bytes = _cnv520_counter_table_coils_bytes + _cnv520_counter_table_holding_regs_bytes
                + _cnv520_counter_table_read_discrete_input_bytes + _cnv520_counter_table_read_input_regs_bytes;
        // Raises the recorded row count but never lowers it, so after deletions the older rows
        // stay scheduled for blanking in Table_Write.
        _highestnumberofrows = (int) Common.Max(_highestnumberofrows, rowList.getSize());
        Common.LogImpl("123855249", _table_name + " Updating counters.", 0);
        // check value bounds
        if (_tableform.IsInitialized() && _tableform.getShowing()) {
            for (int i = 0; i <= lastRow; i++) {
                Map m = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (java.util.Map) rowList.Get(i));
                BA.IterableList keys = m.Keys();
                int keyCount = keys.getSize();
                for (int j = 0; j < keyCount; j++) {
                    String columnTag = BA.ObjectToString(keys.Get(j));
                    String columnId = BA.NumberToString(_finddescriptorindex_from_tag(columnTag));
                    // Map keys without a descriptor are skipped. Values and bounds are compared as
                    // numbers, and an empty MINVAL or MAXVAL disables that side. Only the first
                    // out-of-bounds key in a row is logged, because the break leaves the key loop.
                    if (!columnId.equals(BA.NumberToString(-1))) {
                        _column_descriptor_cnv520_tcpsl descriptor = (_column_descriptor_cnv520_tcpsl) _table_columns_descriptors.Get((int) Double.parseDouble(columnId));
                        String value = BA.ObjectToString(m.Get(columnTag));
                        String maxVal = descriptor.MAXVAL.trim();
                        String minVal = descriptor.MINVAL.trim();
                        if (!maxVal.equals("") && Double.parseDouble(value) > Double.parseDouble(maxVal)
                                || !minVal.equals("") && Double.parseDouble(value) < Double.parseDouble(minVal)) {
                            _tableerrorstatus[i] = true;
                            _logger("Error: Value out of bounds in row: " + BA.NumberToString(i) + "  field: "
                                    + columnTag + "      " + minVal + "< [" + value + "] <" + maxVal);
                            break;
                        }
                    }
                }
            }
        }
        // Any flagged row makes the table faulty. The fault label and _btntablefixfaults are shown
        // only while the form is on screen, but _table_fault is set either way.
        final int lastStatus = _tableerrorstatus.length - 1;
        for (int i = 0; i <= lastStatus; i++) {
            if (_tableerrorstatus[i]) {
                if (_tableform.IsInitialized() && _tableform.getShowing()) {
                    _lbltablefault.setVisible(true);
                    _btntablefixfaults.setVisible(true);
                }
                _table_fault = true;
                return false;
            }
        }
        // The fault is cleared only in this branch, so a fault-free run made with the form hidden
        // keeps the previous _table_fault value.
        if (_tableform.IsInitialized() && _tableform.getShowing()) {
            _table_fault = false;
            _lbltablefault.setVisible(false);
            _btntablefixfaults.setVisible(false);
            _logger("[BYTECOUNT]   Coils: " + BA.NumberToString(_cnv520_counter_table_coils_bytes)
                    + " + Discrete inputs: " + BA.NumberToString(_cnv520_counter_table_read_discrete_input_bytes)
                    + " + Input registers: " + BA.NumberToString(_cnv520_counter_table_read_input_regs_bytes)
                    + " + Holding registers: " + BA.NumberToString(_cnv520_counter_table_holding_regs_bytes)
                    + "  =  Total bytes: " + BA.NumberToString(_cnv520_counter_table_total_bytes));
        }
        return true;
    }

    /**
     * Starts the counter upload and returns its wrapper so the caller can Wait For completion;
     * Table_Write does this after all rows are written.
     */
    public Common.ResumableSubWrapper _cnv520_tablecounters_commit() throws Exception {
        ResumableSub_CNV520_TableCounters_Commit commit = new ResumableSub_CNV520_TableCounters_Commit(this);
        commit.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), commit);
    }

    /**
     * Sends the five byte counters one at a time, each as a single-register write over UDP to
     * statoprog._remote_device_ip. Every step waits for a parseincomingdata event, then sleeps one
     * polling interval before the next send, so only one request is outstanding at a time. The sub
     * completes with true once the last reply has arrived and the summary is logged.
     */
    public static class ResumableSub_CNV520_TableCounters_Commit extends BA.ResumableSub {
        tabella_cnv520_21ad_tcpsl parent;
        byte[] _wcommand_coils = null;
        byte[] _incoming = null;
        byte[] _wcommand_discrete = null;
        byte[] _wcommand_inputregs = null;
        byte[] _wcommand_holdingregs = null;
        byte[] _wcommand_total = null;
        String _logmsg = "";

        public ResumableSub_CNV520_TableCounters_Commit(tabella_cnv520_21ad_tcpsl parent) {
            this.parent = parent;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        Common.ReturnFromResumableSub(this, null);
                        return;
                    case 0:
                        state = -1;
                        parent._logger("[TABLE] Writing counters...");
                        // counter registers on the device: 2055 coils, 2054 discrete inputs,
                        // 2053 input registers, 2052 holding registers, 2050 total
                        _wcommand_coils = modbus._writesingleregisterbyte(2055,
                                (short) parent._cnv520_counter_table_coils_bytes);
                        statoprog._udptrace_addoffset(2055);
                        main._udpmodbus._udp_sendunicast_bytes(_wcommand_coils, statoprog._remote_device_ip);
                        Common.WaitFor("parseincomingdata", ba, this, null);
                        state = 1;
                        return;
                    case 1:
                        state = -1;
                        _incoming = (byte[]) result[0];
                        Common.Sleep(ba, this, statoprog._polling_interval);
                        state = 2;
                        return;
                    case 2:
                        state = -1;
                        _wcommand_discrete = modbus._writesingleregisterbyte(2054,
                                (short) parent._cnv520_counter_table_read_discrete_input_bytes);
                        statoprog._udptrace_addoffset(2054);
                        main._udpmodbus._udp_sendunicast_bytes(_wcommand_discrete, statoprog._remote_device_ip);
                        Common.WaitFor("parseincomingdata", ba, this, null);
                        state = 3;
                        return;
                    case 3:
                        state = -1;
                        _incoming = (byte[]) result[0];
                        Common.Sleep(ba, this, statoprog._polling_interval);
                        state = 4;
                        return;
                    case 4:
                        state = -1;
                        _wcommand_inputregs = modbus._writesingleregisterbyte(2053,
                                (short) parent._cnv520_counter_table_read_input_regs_bytes);
                        statoprog._udptrace_addoffset(2053);
                        main._udpmodbus._udp_sendunicast_bytes(_wcommand_inputregs, statoprog._remote_device_ip);
                        Common.WaitFor("parseincomingdata", ba, this, null);
                        state = 5;
                        return;
                    case 5:
                        state = -1;
                        _incoming = (byte[]) result[0];
                        Common.Sleep(ba, this, statoprog._polling_interval);
                        state = 6;
                        return;
                    case 6:
                        state = -1;
                        _wcommand_holdingregs = modbus._writesingleregisterbyte(2052,
                                (short) parent._cnv520_counter_table_holding_regs_bytes);
                        statoprog._udptrace_addoffset(2052);
                        main._udpmodbus._udp_sendunicast_bytes(_wcommand_holdingregs, statoprog._remote_device_ip);
                        Common.WaitFor("parseincomingdata", ba, this, null);
                        state = 7;
                        return;
                    case 7:
                        state = -1;
                        _incoming = (byte[]) result[0];
                        Common.Sleep(ba, this, statoprog._polling_interval);
                        state = 8;
                        return;
                    case 8:
                        state = -1;
                        _wcommand_total = modbus._writesingleregisterbyte(2050,
                                (short) parent._cnv520_counter_table_total_bytes);
                        statoprog._udptrace_addoffset(2050);
                        main._udpmodbus._udp_sendunicast_bytes(_wcommand_total, statoprog._remote_device_ip);
                        Common.WaitFor("parseincomingdata", ba, this, null);
                        state = 9;
                        return;
                    case 9:
                        state = -1;
                        _incoming = (byte[]) result[0];
                        Common.Sleep(ba, this, statoprog._polling_interval);
                        state = 10;
                        return;
                    case 10:
                        state = -1;
                        _logmsg = "BYTECOUNT" + "\n"
                                + "Coils: " + BA.NumberToString(parent._cnv520_counter_table_coils_bytes) + "\n"
                                + "Discrete inputs: " + BA.NumberToString(parent._cnv520_counter_table_read_discrete_input_bytes) + "\n"
                                + "Input registers: " + BA.NumberToString(parent._cnv520_counter_table_read_input_regs_bytes) + "\n"
                                + "Holding registers:" + BA.NumberToString(parent._cnv520_counter_table_holding_regs_bytes) + "\n"
                                + "Total bytes: " + BA.NumberToString(parent._cnv520_counter_table_total_bytes);
                        Common.LogImpl("124051755", _logmsg, 0);
                        Common.ReturnFromResumableSub(this, true);
                        return;
                    default:
                        continue;
                }
            }
        }
    }

    /**
     * Empty handler. Device replies reach the resumable subs that Wait For parseincomingdata, as
     * the byte array in result[0].
     */
    public void _parseincomingdata(byte[] data) throws Exception {}

    /**
     * Empty handler. Wait For complete delivers a finished resumable sub's return value to the
     * waiting sub in result[0].
     */
    public void _complete(boolean outcome) throws Exception {}

    /**
     * Recomputes counters from the on-screen rows, which refreshes the fault flags and logs the
     * byte-count summary when the form is showing.
     */
    public String _btnlog_click() throws Exception {
        _cnv520_calculatecounters(_generateuirows());
        return "";
    }

    /**
     * Adds a row below the selection, or at the top when nothing is selected, through
     * ResumableSub_btnTableAddRow_Click.
     */
    public void _btntableaddrow_click() throws Exception {
        new ResumableSub_btnTableAddRow_Click(this).resume(ba, null);
    }

    /**
     * Disables the button and sets ignoreuievents while the row is drawn, then restores both after
     * a 100 ms sleep. Change events raised in between return early in the handlers.
     */
    public static class ResumableSub_btnTableAddRow_Click extends BA.ResumableSub {
        tabella_cnv520_21ad_tcpsl parent;
        int _indextoaddat = 0;

        public ResumableSub_btnTableAddRow_Click(tabella_cnv520_21ad_tcpsl parent) {
            this.parent = parent;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        return;
                    case 0:
                        state = 1;
                        _indextoaddat = 0;
                        continue;
                    case 1:
                        state = 4;
                        if (parent._selected_index != -1) {
                            state = 3;
                        }
                        continue;
                    case 3:
                        state = 4;
                        // Example: with row 2 selected the new row goes to index 3. _table_addrow
                        // then increments the selection to 3, so the new row becomes the selected
                        // one.
                        _indextoaddat = parent._selected_index + 1;
                        continue;
                    case 4: {
                        state = -1;
                        statoprog._ignoreuievents = true;
                        parent._btntableaddrow.setEnabled(false);
                        B4XViewWrapper button = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),
                                parent._btntableaddrow.getObject());
                        button.SetColorAnimated(200, B4XViewWrapper.XUI.Color_Gray,
                                B4XViewWrapper.XUI.Color_ARGB(255, 51, 51, 102));
                        parent._table_addrow(_indextoaddat);
                        Common.Sleep(ba, this, 100);
                        state = 5;
                        return;
                    }
                    case 5:
                        state = -1;
                        parent._btntableaddrow.setEnabled(true);
                        statoprog._ignoreuievents = false;
                        continue;
                    default:
                        continue;
                }
            }
        }
    }

    /**
     * Deletes the selected panel and renumbers the remaining ones. _row_delete returns false for
     * -1 or an out-of-range index, and then nothing else changes. _rows is not touched here; it
     * catches up on the next collimate.
     */
    public String _btntabledeleterow_click() throws Exception {
        boolean result = _row_delete(_selected_index);
        if (!result) {
            return "";
        }
        statoprog._ignoreuievents = true;
        _btntabledeleterow.setVisible(false);
        _logger("Row [" + BA.NumberToString(_selected_index + 1) + "] deleted");
        _selected_index = -1;
        _table_orderfixrows();
        // The list has just shrunk, so Max keeps the earlier count, and Table_Write then blanks
        // the device rows the deletion left behind.
        _highestnumberofrows = (int) Common.Max(_clvtablehost._getsize(), _highestnumberofrows);
        _table_modified = true;
        _table_changed();
        statoprog._ignoreuievents = false;
        return "";
    }

    /**
     * Tries to move rows whose address ranges clash or use reserved offsets, working on the panels
     * through ResumableSub_btnTableFixFaults_Click.
     */
    public void _btntablefixfaults_click() throws Exception {
        new ResumableSub_btnTableFixFaults_Click(this).resume(ba, null);
    }

    /**
     * Rows are processed in order against fresh occupancy arrays with the reserved offsets already
     * marked. Earlier rows keep their addresses, and later rows that clash move to the first free
     * block of the needed length. A row of unknown type is left alone. If any row cannot be
     * placed, a message box is shown and the sub stops without collimating or repainting;
     * otherwise the panels are collimated into _rows and repainted.
     */
    public static class ResumableSub_btnTableFixFaults_Click extends BA.ResumableSub {
        tabella_cnv520_21ad_tcpsl parent;
        List _rowlist = null;
        int _i = 0;
        short[] _rowvalues = null;
        Map _rowmap = null;
        String _rpoints = "";
        String _rposition = "";
        String _rtype = "";
        String _newrposition = "";
        int step12;
        int limit12;

        public ResumableSub_btnTableFixFaults_Click(tabella_cnv520_21ad_tcpsl parent) {
            this.parent = parent;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        return;
                    case 0:
                        state = 1;
                        _rowlist = parent._generateuirows();
                        continue;
                    case 1:
                        state = 6;
                        // An empty table has nothing to relocate, so the sub ends here.
                        if (_rowlist.getSize() < 1) {
                            state = 3;
                        }
                        continue;
                    case 3:
                        state = 6;
                        return;
                    case 6:
                        state = 7;
                        // Refreshes the row fault flags used by the final repaint. The occupancy
                        // arrays this run fills are then replaced with fresh ones below.
                        parent._cnv520_calculatecounters(_rowlist);
                        parent._moa_coils = new boolean[600];
                        parent._moa_discrete_inputs = new boolean[200];
                        parent._moa_holding_registers = new boolean[1000];
                        parent._moa_input_registers = new boolean[400];
                        // reserved offsets
                        parent._moa_coils[0] = true;
                        parent._moa_discrete_inputs[0] = true;
                        parent._moa_discrete_inputs[1] = true;
                        parent._moa_input_registers[0] = true;
                        continue;
                    case 7:
                        state = 56;
                        step12 = 1;
                        limit12 = _rowlist.getSize() - 1;
                        _i = 0;
                        state = 57;
                        continue;
                    case 9:
                        state = 10;
                        _rowvalues = parent._row_getvalues(_i);
                        _rowmap = parent._values2map(_rowvalues);
                        // Defaults apply only when a key is missing from the map. A non-numeric
                        // position or point text is then replaced by 0 or 1 in states 12 and 18.
                        _rpoints = BA.ObjectToString(_rowmap.GetDefault("NPOINT", 1));
                        _rposition = BA.ObjectToString(_rowmap.GetDefault("MBTCPADDRESS", 0));
                        _rtype = BA.ObjectToString(_rowmap.GetDefault("TYPE", "Holding registers"));
                        continue;
                    case 10:
                        state = 15;
                        if (!Common.IsNumber(_rposition)) {
                            state = 12;
                        }
                        continue;
                    case 12:
                        state = 15;
                        _rposition = BA.NumberToString(0);
                        continue;
                    case 15:
                        state = 16;
                        continue;
                    case 16:
                        state = 21;
                        if (!Common.IsNumber(_rpoints)) {
                            state = 18;
                        }
                        continue;
                    case 18:
                        state = 21;
                        _rpoints = BA.NumberToString(1);
                        continue;
                    case 21:
                        state = 22;
                        continue;
                    case 22:
                        state = 55;
                        switch (BA.switchObjectToInt(_rtype.trim(), "1", "Read Coils", "Coils", "2",
                                "Read Discrete Inputs", "Discrete Inputs", "3", "Read Holding registers",
                                "Holding registers", "4", "Read Input registers", "Input registers")) {
                            case 0:
                            case 1:
                            case 2:
                                state = 24;
                                continue;
                            case 3:
                            case 4:
                            case 5:
                                state = 32;
                                continue;
                            case 6:
                            case 7:
                            case 8:
                                state = 40;
                                continue;
                            case 9:
                            case 10:
                            case 11:
                                state = 48;
                                continue;
                            default:
                                continue;
                        }
                    case 24:
                        state = 25;
                        // _findallocation marks the block it returns, so the arrays fill up as
                        // rows are placed. Example: a coil row at offset 0 with 4 points finds
                        // address 0 reserved, so it takes the first free run, addresses 1 to 4,
                        // and its MBTCPADDRESS becomes 1.
                        _newrposition = BA.NumberToString(parent._findallocation(parent._moa_coils,
                                (int) Double.parseDouble(_rpoints), (int) Double.parseDouble(_rposition)));
                        continue;
                    case 25:
                        state = 30;
                        // -1 means no run of the needed length is free anywhere in that array.
                        if (_newrposition.equals("-1")) {
                            state = 27;
                            continue;
                        }
                        if (!_newrposition.equals(_rposition)) {
                            state = 29;
                        }
                        continue;
                    case 27:
                        state = 30;
                        B4XViewWrapper.XUI.MsgboxAsync(ba, "Auto repair failed, check the values", "Error");
                        return;
                    case 29:
                        state = 30;
                        // Writes the new offset back into the panel through _map2values, which
                        // depends on the map keeping column order.
                        _rowmap.Put("MBTCPADDRESS", _newrposition);
                        parent._row_setvalues(_i, parent._map2values(_rowmap));
                        continue;
                    case 30:
                        state = 55;
                        continue;
                    case 32:
                        state = 33;
                        _newrposition = BA.NumberToString(parent._findallocation(parent._moa_discrete_inputs,
                                (int) Double.parseDouble(_rpoints), (int) Double.parseDouble(_rposition)));
                        continue;
                    case 33:
                        state = 38;
                        if (_newrposition.equals("-1")) {
                            state = 35;
                            continue;
                        }
                        if (!_newrposition.equals(_rposition)) {
                            state = 37;
                        }
                        continue;
                    case 35:
                        state = 38;
                        B4XViewWrapper.XUI.MsgboxAsync(ba, "Auto repair failed, check the values", "Error");
                        return;
                    case 37:
                        state = 38;
                        _rowmap.Put("MBTCPADDRESS", _newrposition);
                        parent._row_setvalues(_i, parent._map2values(_rowmap));
                        continue;
                    case 38:
                        state = 55;
                        continue;
                    case 40:
                        state = 41;
                        _newrposition = BA.NumberToString(parent._findallocation(parent._moa_holding_registers,
                                (int) Double.parseDouble(_rpoints), (int) Double.parseDouble(_rposition)));
                        continue;
                    case 41:
                        state = 46;
                        if (_newrposition.equals("-1")) {
                            state = 43;
                            continue;
                        }
                        if (!_newrposition.equals(_rposition)) {
                            state = 45;
                        }
                        continue;
                    case 43:
                        state = 46;
                        B4XViewWrapper.XUI.MsgboxAsync(ba, "Auto repair failed, check the values", "Error");
                        return;
                    case 45:
                        state = 46;
                        _rowmap.Put("MBTCPADDRESS", _newrposition);
                        parent._row_setvalues(_i, parent._map2values(_rowmap));
                        continue;
                    case 46:
                        state = 55;
                        continue;
                    case 48:
                        state = 49;
                        _newrposition = BA.NumberToString(parent._findallocation(parent._moa_input_registers,
                                (int) Double.parseDouble(_rpoints), (int) Double.parseDouble(_rposition)));
                        continue;
                    case 49:
                        state = 54;
                        if (_newrposition.equals("-1")) {
                            state = 51;
                            continue;
                        }
                        if (!_newrposition.equals(_rposition)) {
                            state = 53;
                        }
                        continue;
                    case 51:
                        state = 54;
                        B4XViewWrapper.XUI.MsgboxAsync(ba, "Auto repair failed, check the values", "Error");
                        return;
                    case 53:
                        state = 54;
                        _rowmap.Put("MBTCPADDRESS", _newrposition);
                        parent._row_setvalues(_i, parent._map2values(_rowmap));
                        continue;
                    case 54:
                        state = 55;
                        continue;
                    case 55:
                        state = 58;
                        continue;
                    case 56:
                        state = -1;
                        // Copies the updated panels into _rows and marks the table modified.
                        // Through _table_changed this also recomputes the counters, before the
                        // final repaint.
                        parent._table_collimate();
                        Common.Sleep(ba, this, 100);
                        state = 59;
                        return;
                    case 57:
                        state = 56;
                        if (step12 > 0 && _i <= limit12 || step12 < 0 && _i >= limit12) {
                            state = 9;
                        }
                        continue;
                    case 58:
                        state = 57;
                        _i = 0 + _i + step12;
                        continue;
                    case 59:
                        state = -1;
                        parent._table_paint();
                        continue;
                    default:
                        continue;
                }
            }
        }
    }

    public String _btntableinfo_click() throws Exception {
        // one diagnostic register every 16 rows, rounded up
        int rowsReserved = (int) (_clvtablehost._getsize() / 16.0);
        if (_clvtablehost._getsize() % 16 != 0) {
            rowsReserved++;
        }
        // The first offset is always listed, so both 16 rows and an empty table give "401". 20
        // rows give 20/16 = 1, plus 1 for the remainder, so "401,402".
        String reservedString = BA.NumberToString(401);
        final int lastOffset = 401 + rowsReserved - 1;
        for (int i = 402; i <= lastOffset; i++) {
            reservedString = reservedString + "," + BA.NumberToString(i);
        }
        String info = "Reserved offsets:" + "\n" + "\n" + " - Coils: 0" + "\n" + " - Discrete Inputs: 0,1" + "\n"
                + " - Input Registers: 0" + "\n" + " - Holding Registers: No limitations" + "\n" + "\n" + "Diagnostics:"
                + "\n" + " Diagnostic bytes are at offset " + reservedString + " in the Input Registers memory";
        B4XViewWrapper.XUI.MsgboxAsync(ba, info, "TABLE INFO");
        return "";
    }

    /**
     * Reverts the panels to _rows, then resets the key parameter's changes and asks main to
     * refresh its parameter list.
     */
    public void _btntablerevert_click() throws Exception {
        new ResumableSub_btnTableRevert_Click(this).resume(ba, null);
    }

    /**
     * Waits for Table_Revert to finish before touching the key parameter, so the panels are
     * redrawn before ParList_UpdateValues is queued in main. The fade to alpha 0 runs after
     * _table_changed has already hidden the button.
     */
    public static class ResumableSub_btnTableRevert_Click extends BA.ResumableSub {
        tabella_cnv520_21ad_tcpsl parent;
        boolean _esito = false;
        parameter _keypar = null;

        public ResumableSub_btnTableRevert_Click(tabella_cnv520_21ad_tcpsl parent) {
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
                        Common.WaitFor("complete", ba, this, parent._table_revert());
                        state = 1;
                        return;
                    case 1:
                        state = -1;
                        _esito = (Boolean) result[0];
                        parent._tabletoaster._show("Rollback complete, table reverted to the original values.");
                        parent._btntablerevert.SetAlphaAnimated(1000, 0.0);
                        _keypar = main._connecteddevice._findparameter(parent._table_key_parameter);
                        _keypar._resetchanges();
                        Common.CallSubDelayed(ba, main.getObject(), "ParList_UpdateValues");
                        parent._logger("Rollback complete, table reverted to the original values.");
                        continue;
                    default:
                        continue;
                }
            }
        }
    }

    /**
     * Starts reading the whole table from the device and returns the wrapper for Wait For. Its
     * result is true once reading stops, and false if the descriptors are missing.
     */
    public Common.ResumableSubWrapper _table_read() throws Exception {
        ResumableSub_Table_Read read = new ResumableSub_Table_Read(this);
        read.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), read);
    }

    /**
     * Calls Table_Read_Row for rows 0, 1, 2 and so on until it reports done, sleeping one polling
     * interval between requests. Each row read either stores a row and returns false, or returns
     * true to stop. _rows is not cleared here, and _row_save skips rows whose NUMBER is already
     * stored.
     */
    public static class ResumableSub_Table_Read extends BA.ResumableSub {
        tabella_cnv520_21ad_tcpsl parent;
        boolean _donereading = false;
        int _indiceriga = 0;

        public ResumableSub_Table_Read(tabella_cnv520_21ad_tcpsl parent) {
            this.parent = parent;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        Common.ReturnFromResumableSub(this, null);
                        return;
                    case 0:
                        state = 1;
                        continue;
                    case 1:
                        state = 4;
                        if (parent._table_columns_descriptors != null
                                && parent._table_columns_descriptors.IsInitialized()
                                && parent._table_columns_descriptors.getSize() >= 1) {
                            continue;
                        }
                        state = 3;
                        continue;
                    case 3:
                        state = 4;
                        Common.LogError("Table_Read called with uninitialized descriptors");
                        Common.ReturnFromResumableSub(this, false);
                        return;
                    case 4:
                        state = 5;
                        Common.LogImpl("126017799", "[TABLE " + parent._table_name + "] Reading...", 0);
                        _donereading = false;
                        _indiceriga = 0;
                        continue;
                    case 5:
                        state = 12;
                        if (!_donereading) {
                            state = 7;
                        }
                        continue;
                    case 7:
                        state = 8;
                        Common.WaitFor("complete", ba, this, parent._table_read_row(_indiceriga));
                        state = 13;
                        return;
                    case 8:
                        state = 11;
                        if (!_donereading) {
                            state = 10;
                        }
                        continue;
                    case 10:
                        state = 11;
                        _indiceriga++;
                        continue;
                    case 11:
                        state = 5;
                        Common.Sleep(ba, this, statoprog._polling_interval);
                        state = 14;
                        return;
                    case 12:
                        state = -1;
                        Common.LogImpl("126017810", "[TABLE " + parent._table_name + "] Table READ complete!", 0);
                        // Setting the recorded count to the row count makes a later Table_Write
                        // blank the one device row just past the end.
                        parent._highestnumberofrows = parent._rows.getSize();
                        parent._selected_index = -1;
                        parent._cnv520_calculatecounters(parent._rows);
                        Common.ReturnFromResumableSub(this, true);
                        return;
                    case 13:
                        state = 8;
                        _donereading = (Boolean) result[0];
                        continue;
                    case 14:
                        state = 5;
                        continue;
                    default:
                        continue;
                }
            }
        }
    }

    /**
     * Reads one row and returns the wrapper for Wait For; true means the table read should stop.
     */
    public Common.ResumableSubWrapper _table_read_row(int rowId) throws Exception {
        ResumableSub_Table_Read_Row row = new ResumableSub_Table_Read_Row(this, rowId);
        row.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), row);
    }

    public static class ResumableSub_Table_Read_Row extends BA.ResumableSub {
        tabella_cnv520_21ad_tcpsl parent;
        int _rowid;
        int _rowoffset = 0;
        byte[] _rcommand = null;
        byte[] _incoming = null;
        short[] _vals = null;
        String _tmplog = "";
        int _w = 0;
        short _indiceriga = 0;
        int step18;
        int limit18;

        public ResumableSub_Table_Read_Row(tabella_cnv520_21ad_tcpsl parent, int rowId) {
            this.parent = parent;
            _rowid = rowId;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        Common.ReturnFromResumableSub(this, null);
                        return;
                    case 0:
                        state = 1;
                        continue;
                    case 1:
                        state = 4;
                        if (parent._table_columns_descriptors != null
                                && parent._table_columns_descriptors.IsInitialized()
                                && parent._table_columns_descriptors.getSize() >= 1) {
                            continue;
                        }
                        state = 3;
                        continue;
                    case 3:
                        state = 4;
                        parent._logger("[TABLE] Error initializing descriptors");
                        Common.ReturnFromResumableSub(this, false);
                        return;
                    case 4:
                        state = 5;
                        // The request covers as many registers as there are columns. Example:
                        // start offset 100 with 12 columns reads row 3 as 12 registers starting at
                        // 136.
                        _rowoffset = parent._table_offset_start
                                + _rowid * parent._table_columns_descriptors.getSize();
                        Common.LogImpl("126083335",
                                "[TABLE " + parent._table_name + "] Read row: " + BA.NumberToString(_rowid)
                                + " offset: " + BA.NumberToString(_rowoffset), 0);
                        _rcommand = modbus._readregisters((short) _rowoffset,
                                (short) parent._table_columns_descriptors.getSize());
                        statoprog._udptrace_addoffset(_rowoffset);
                        main._udpmodbus._udp_sendunicast_bytes(_rcommand, statoprog._remote_device_ip);
                        Common.LogImpl("126083340", "waiting...", 0);
                        Common.WaitFor("parseincomingdata", ba, this, null);
                        state = 26;
                        return;
                    case 5:
                        state = 8;
                        // A missing or too short reply ends the table read rather than failing it.
                        if (_incoming != null && _incoming.length >= 2) {
                            continue;
                        }
                        state = 7;
                        continue;
                    case 7:
                        state = 8;
                        Common.ReturnFromResumableSub(this, true);
                        return;
                    case 8:
                        state = 25;
                        // Byte 1 of the reply is the Modbus function code: 3 is a read-registers
                        // reply and 16 a write-multiple-registers reply.
                        if (_incoming[1] == 3) {
                            state = 10;
                            continue;
                        }
                        if (_incoming[1] == 16) {
                            state = 22;
                            continue;
                        }
                        state = 24;
                        continue;
                    case 10:
                        state = 11;
                        _vals = modbus._extractdata_short(_incoming);
                        _tmplog = "";
                        continue;
                    case 11:
                        state = 14;
                        step18 = 1;
                        limit18 = _vals.length - 1;
                        _w = 0;
                        state = 27;
                        continue;
                    case 13:
                        state = 28;
                        _tmplog = _tmplog + "[" + BA.NumberToString(_vals[_w]) + "]";
                        continue;
                    case 14:
                        state = 15;
                        Common.LogImpl("126083359", parent._table_name + " received: " + _tmplog, 0);
                        // The first value is the row's own number, and 0 marks the end of the
                        // table.
                        _indiceriga = _vals[0];
                        continue;
                    case 15:
                        state = 20;
                        if (_indiceriga == 0) {
                            state = 17;
                            continue;
                        }
                        state = 19;
                        continue;
                    case 17:
                        state = 20;
                        Common.ReturnFromResumableSub(this, true);
                        return;
                    case 19:
                        state = 20;
                        // Returning false tells Table_Read to request the next row; _row_save
                        // drops this row if its NUMBER is already stored.
                        parent._row_save(_rowid, _vals);
                        Common.ReturnFromResumableSub(this, false);
                        return;
                    case 20:
                        state = 25;
                        continue;
                    case 22:
                        state = 25;
                        Common.LogImpl("126083375", "[TABLE] WRITE confirmed", 0);
                        Common.ReturnFromResumableSub(this, true);
                        return;
                    case 24:
                        state = 25;
                        Common.LogImpl("126083378",
                                "[TABLE] Unexpected function code: " + BA.NumberToString(_incoming[1]),
                                B4XViewWrapper.XUI.Color_Red);
                        Common.ReturnFromResumableSub(this, true);
                        return;
                    case 25:
                        state = -1;
                        Common.ReturnFromResumableSub(this, true);
                        return;
                    case 26:
                        state = 5;
                        _incoming = (byte[]) result[0];
                        continue;
                    case 27:
                        state = 14;
                        if (step18 > 0 && _w <= limit18 || step18 < 0 && _w >= limit18) {
                            state = 13;
                        }
                        continue;
                    case 28:
                        state = 27;
                        _w = 0 + _w + step18;
                        continue;
                    default:
                        continue;
                }
            }
        }
    }

    /**
     * Starts the full write and returns the wrapper for Wait For; its result is true on success
     * and false if validation or a row write failed.
     */
    public Common.ResumableSubWrapper _table_write() throws Exception {
        ResumableSub_Table_Write write = new ResumableSub_Table_Write(this);
        write.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), write);
    }

    /**
     * Writes the table in phases. It validates the on-screen rows and stops with false on a fault,
     * collimates the panels into _rows, and writes each row with up to _retries + 1 = 4 attempts.
     * It then writes empty rows from _rows.size up to _highestnumberofrows and commits the byte
     * counters. On success it repaints, resets the recorded count, clears the modified flag and
     * returns true. A row that never gets a write reply ends the sub with false, and later rows
     * are not written.
     */
    public static class ResumableSub_Table_Write extends BA.ResumableSub {
        tabella_cnv520_21ad_tcpsl parent;
        int _retries = 0;
        int _currenttry = 0;
        boolean _writefailed = false;
        int _i = 0;
        boolean _counterwriteesito = false;
        int step14;
        int limit14;
        int step36;
        int limit36;

        public ResumableSub_Table_Write(tabella_cnv520_21ad_tcpsl parent) {
            this.parent = parent;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        Common.ReturnFromResumableSub(this, null);
                        return;
                    case 0:
                        state = 1;
                        continue;
                    case 1:
                        state = 8;
                        // Faults are checked on the on-screen rows before collimating, so this
                        // path never copies a faulty table into _rows.
                        if (!parent._cnv520_calculatecounters(parent._generateuirows())) {
                            state = 3;
                        }
                        continue;
                    case 3:
                        state = 4;
                        continue;
                    case 4:
                        state = 7;
                        if (parent._tableform.IsInitialized() && parent._tableform.getShowing()) {
                            state = 6;
                        }
                        continue;
                    case 6:
                        state = 7;
                        B4XViewWrapper.XUI.MsgboxAsync(ba,
                                "Fault detected in the table" + "\n"
                                + "This may be caused by an incorrect value, overlapping offset or overflowing memory"
                                + "\n" + "Please check the table contenst and try again", "Write denied");
                        continue;
                    case 7:
                        state = 8;
                        Common.ReturnFromResumableSub(this, false);
                        return;
                    case 8:
                        state = 9;
                        Common.Sleep(ba, this, 100);
                        state = 46;
                        return;
                    case 9:
                        state = 25;
                        step14 = 1;
                        limit14 = parent._rows.getSize() - 1;
                        _i = 0;
                        state = 48;
                        continue;
                    case 11:
                        state = 12;
                        _currenttry = 0;
                        _writefailed = true;
                        continue;
                    case 12:
                        state = 21;
                        // _writefailed starts true to enter the loop. Table_Write_Row returns
                        // false on success, which ends it.
                        if (_writefailed && _currenttry <= _retries) {
                            state = 14;
                        }
                        continue;
                    case 14:
                        state = 15;
                        Common.WaitFor("complete", ba, this, parent._table_write_row(_i));
                        state = 50;
                        return;
                    case 15:
                        state = 20;
                        if (_writefailed) {
                            state = 17;
                            continue;
                        }
                        state = 19;
                        continue;
                    case 17:
                        state = 20;
                        Common.Sleep(ba, this, 100);
                        state = 51;
                        return;
                    case 19:
                        state = 20;
                        Common.LogImpl("125821211", "Write OK row: " + BA.NumberToString(_i),
                                B4XViewWrapper.XUI.Color_Blue);
                        continue;
                    case 20:
                        state = 12;
                        continue;
                    case 21:
                        state = 24;
                        // Reached with _currenttry = 4 after four failed attempts.
                        if (_currenttry > _retries) {
                            state = 23;
                        }
                        continue;
                    case 23:
                        state = 24;
                        Common.LogImpl("125821216", "ERROR Writing row: " + BA.NumberToString(_i),
                                B4XViewWrapper.XUI.Color_Red);
                        Common.ReturnFromResumableSub(this, false);
                        return;
                    case 24:
                        state = 49;
                        // Flashes the row just written when the form is showing, then waits one
                        // polling interval before the next row.
                        parent._row_blink(_i);
                        Common.Sleep(ba, this, statoprog._polling_interval);
                        state = 52;
                        return;
                    case 25:
                        state = 45;
                        // Padding runs when the recorded count is at least _rows.size, and the
                        // loop goes up to that count inclusive. Example: 3 rows with 5 recorded
                        // gives 5 - 3 + 1 = 3 empty rows, at indexes 3, 4 and 5. With the count
                        // equal to the row count, one empty row is written just past the end; with
                        // -1 nothing is written.
                        if (parent._rows.getSize() < parent._highestnumberofrows + 1) {
                            state = 27;
                        }
                        continue;
                    case 27:
                        state = 28;
                        Common.LogImpl("125821225", "Filling up " + BA.NumberToString(parent._highestnumberofrows
                                - parent._rows.getSize() + 1) + " empty rows", B4XViewWrapper.XUI.Color_Red);
                        continue;
                    case 28:
                        state = 44;
                        step36 = 1;
                        limit36 = parent._highestnumberofrows;
                        _i = parent._rows.getSize();
                        state = 53;
                        continue;
                    case 30:
                        state = 31;
                        _currenttry = 0;
                        _writefailed = true;
                        continue;
                    case 31:
                        state = 40;
                        if (_writefailed && _currenttry <= _retries) {
                            state = 33;
                        }
                        continue;
                    case 33:
                        state = 34;
                        Common.WaitFor("complete", ba, this, parent._table_write_emptyrow(_i));
                        state = 55;
                        return;
                    case 34:
                        state = 39;
                        if (_writefailed) {
                            state = 36;
                            continue;
                        }
                        state = 38;
                        continue;
                    case 36:
                        state = 39;
                        Common.Sleep(ba, this, 100);
                        state = 56;
                        return;
                    case 38:
                        state = 39;
                        Common.LogImpl("125821236", "Wrote empty row @ " + BA.NumberToString(_i), 0);
                        continue;
                    case 39:
                        state = 31;
                        continue;
                    case 40:
                        state = 43;
                        if (_currenttry > _retries) {
                            state = 42;
                        }
                        continue;
                    case 42:
                        state = 43;
                        Common.LogImpl("125821241", "ERROR Writing row: " + BA.NumberToString(_i),
                                B4XViewWrapper.XUI.Color_Red);
                        Common.ReturnFromResumableSub(this, false);
                        return;
                    case 43:
                        state = 54;
                        Common.Sleep(ba, this, statoprog._polling_interval);
                        state = 57;
                        return;
                    case 44:
                        state = 45;
                        continue;
                    case 45:
                        state = -1;
                        Common.Sleep(ba, this, 100);
                        state = 58;
                        return;
                    case 46:
                        state = 9;
                        parent._table_collimate();
                        Common.Sleep(ba, this, 100);
                        state = 47;
                        return;
                    case 47:
                        state = 9;
                        parent._logger("Writing table, total rows:" + BA.NumberToString(parent._rows.getSize()));
                        _retries = 3;
                        _currenttry = 0;
                        _writefailed = false;
                        continue;
                    case 48:
                        state = 25;
                        if (step14 > 0 && _i <= limit14 || step14 < 0 && _i >= limit14) {
                            state = 11;
                        }
                        continue;
                    case 49:
                        state = 48;
                        _i = 0 + _i + step14;
                        continue;
                    case 50:
                        state = 15;
                        _writefailed = (Boolean) result[0];
                        continue;
                    case 51:
                        state = 20;
                        parent._logger("write failed, retrying...");
                        _currenttry++;
                        continue;
                    case 52:
                        state = 49;
                        continue;
                    case 53:
                        state = 44;
                        if (step36 > 0 && _i <= limit36 || step36 < 0 && _i >= limit36) {
                            state = 30;
                        }
                        continue;
                    case 54:
                        state = 53;
                        _i = 0 + _i + step36;
                        continue;
                    case 55:
                        state = 34;
                        _writefailed = (Boolean) result[0];
                        continue;
                    case 56:
                        state = 39;
                        parent._logger("write failed, retrying...");
                        _currenttry++;
                        continue;
                    case 57:
                        state = 54;
                        continue;
                    case 58:
                        state = -1;
                        // The counters are committed only after every row and padding write
                        // succeeded. The commit's result goes into _counterwriteesito, and the sub
                        // still ends with true.
                        Common.WaitFor("complete", ba, this, parent._cnv520_tablecounters_commit());
                        state = 59;
                        return;
                    case 59:
                        state = -1;
                        _counterwriteesito = (Boolean) result[0];
                        Common.Sleep(ba, this, 100);
                        state = 60;
                        return;
                    case 60:
                        state = -1;
                        parent._table_paint();
                        // Back to -1; the next counters run raises it again to the current row
                        // count.
                        parent._highestnumberofrows = -1;
                        parent._logger("Table successfully updated!");
                        parent._table_modified = false;
                        parent._table_changed();
                        Common.ReturnFromResumableSub(this, true);
                        return;
                    default:
                        continue;
                }
            }
        }
    }

    /**
     * Starts a single row write and returns the wrapper for Wait For; true means the attempt
     * failed.
     */
    public Common.ResumableSubWrapper _table_write_row(int rowId) throws Exception {
        ResumableSub_Table_Write_Row row = new ResumableSub_Table_Write_Row(this, rowId);
        row.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), row);
    }

    /**
     * Sends one row as a multi-register write at _table_offset_start + rowId × column count, then
     * waits for the reply. A reply with code 3 or any code other than 16 ends in state 10 and
     * reports failure.
     */
    public static class ResumableSub_Table_Write_Row extends BA.ResumableSub {
        tabella_cnv520_21ad_tcpsl parent;
        int _rowid;
        int _rowoffset = 0;
        short[] _rowvalues = null;
        String _outputtext = "";
        int _j = 0;
        byte[] _payloadbytes = null;
        byte[] _writecommand = null;
        byte[] _incoming = null;
        int step5;
        int limit5;

        public ResumableSub_Table_Write_Row(tabella_cnv520_21ad_tcpsl parent, int rowId) {
            this.parent = parent;
            _rowid = rowId;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        Common.ReturnFromResumableSub(this, null);
                        return;
                    case 0:
                        state = 1;
                        _rowoffset = parent._table_offset_start
                                + _rowid * parent._table_columns_descriptors.getSize();
                        Common.LogImpl("125886722",
                                "[TABLE WRITE] row:" + BA.NumberToString(_rowid) + " off:"
                                + BA.NumberToString(_rowoffset), 0);
                        // Values come from _rows, not the panels; Table_Write collimates first, so
                        // the two match.
                        _rowvalues = parent._map2values((Map) AbsObjectWrapper.ConvertToWrapper(new Map(),
                                (java.util.Map) parent._rows.Get(_rowid)));
                        _outputtext = "";
                        continue;
                    case 1:
                        state = 4;
                        step5 = 1;
                        limit5 = _rowvalues.length - 1;
                        _j = 0;
                        state = 11;
                        continue;
                    case 3:
                        state = 12;
                        _outputtext = _outputtext + "  " + BA.NumberToString(_rowvalues[_j]);
                        continue;
                    case 4:
                        state = 5;
                        Common.LogImpl("125886732", "values [" + BA.NumberToString(_rowid) + "] : " + _outputtext, 0);
                        // ByteConverter turns each short into two bytes, so 12 columns become a
                        // 24-byte payload.
                        _payloadbytes = parent._bc.ShortsToBytes(_rowvalues);
                        _writecommand = modbus._writebytes(_rowoffset, _payloadbytes);
                        statoprog._udptrace_addoffset(_rowoffset);
                        main._udpmodbus._udp_sendunicast_bytes(_writecommand, statoprog._remote_device_ip);
                        Common.LogImpl("125886742", "waiting...", 0);
                        Common.WaitFor("parseincomingdata", ba, this, null);
                        state = 13;
                        return;
                    case 5:
                        state = 10;
                        if (_incoming[1] == 3) {
                            state = 7;
                            continue;
                        }
                        if (_incoming[1] == 16) {
                            state = 9;
                        }
                        continue;
                    case 7:
                        state = 10;
                        continue;
                    case 9:
                        // write confirmed: report "not failed"
                        state = 10;
                        Common.ReturnFromResumableSub(this, false);
                        return;
                    case 10:
                        state = -1;
                        Common.ReturnFromResumableSub(this, true);
                        return;
                    case 11:
                        state = 4;
                        if (step5 > 0 && _j <= limit5 || step5 < 0 && _j >= limit5) {
                            state = 3;
                        }
                        continue;
                    case 12:
                        state = 11;
                        _j = 0 + _j + step5;
                        continue;
                    case 13:
                        state = 5;
                        _incoming = (byte[]) result[0];
                        Common.LogImpl("125886744", "received!", 0);
                        continue;
                    default:
                        continue;
                }
            }
        }
    }

    /**
     * Starts writing _emptyrow at rowId and returns the wrapper for Wait For; true means the
     * attempt failed.
     */
    public Common.ResumableSubWrapper _table_write_emptyrow(int rowId) throws Exception {
        ResumableSub_Table_Write_EmptyRow row = new ResumableSub_Table_Write_EmptyRow(this, rowId);
        row.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), row);
    }

    /**
     * Same exchange as Table_Write_Row, with _emptyrow as the payload, so the device row at that
     * index is zeroed. Only a reply with code 16 counts as success and returns false.
     */
    public static class ResumableSub_Table_Write_EmptyRow extends BA.ResumableSub {
        tabella_cnv520_21ad_tcpsl parent;
        int _rowid;
        int _rowoffset = 0;
        byte[] _payloadbytes = null;
        byte[] _writecommand = null;
        byte[] _incoming = null;

        public ResumableSub_Table_Write_EmptyRow(tabella_cnv520_21ad_tcpsl parent, int rowId) {
            this.parent = parent;
            _rowid = rowId;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        Common.ReturnFromResumableSub(this, null);
                        return;
                    case 0:
                        state = 1;
                        _rowoffset = parent._table_offset_start
                                + _rowid * parent._table_columns_descriptors.getSize();
                        _payloadbytes = parent._bc.ShortsToBytes(parent._emptyrow);
                        _writecommand = modbus._writebytes(_rowoffset, _payloadbytes);
                        statoprog._udptrace_addoffset(_rowoffset);
                        main._udpmodbus._udp_sendunicast_bytes(_writecommand, statoprog._remote_device_ip);
                        Common.LogImpl("125952266", "waiting...", 0);
                        Common.WaitFor("parseincomingdata", ba, this, null);
                        state = 7;
                        return;
                    case 1:
                        state = 6;
                        if (_incoming[1] == 3) {
                            state = 3;
                            continue;
                        }
                        if (_incoming[1] == 16) {
                            state = 5;
                        }
                        continue;
                    case 3:
                        state = 6;
                        continue;
                    case 5:
                        state = 6;
                        Common.ReturnFromResumableSub(this, false);
                        return;
                    case 6:
                        state = -1;
                        Common.ReturnFromResumableSub(this, true);
                        return;
                    case 7:
                        state = 1;
                        _incoming = (byte[]) result[0];
                        Common.LogImpl("125952268", "received!", 0);
                        continue;
                    default:
                        continue;
                }
            }
        }
    }

    /**
     * Returns the _defaultrow_omnitable array itself rather than a copy.
     */
    public short[] _row_getdefault() throws Exception {
        return _defaultrow_omnitable;
    }

    /**
     * Finds the panel whose list item value equals number; after _table_orderfixrows these values
     * are the 1-based row numbers. When nothing matches it logs a warning and returns an
     * uninitialized wrapper.
     */
    public B4XViewWrapper _row_getpanelevo(int number) throws Exception {
        final int lastIndex = _clvtablehost._getsize() - 1;
        for (int i = 0; i <= lastIndex; i++) {
            if (number == Double.parseDouble(BA.ObjectToString(_clvtablehost._getvalue(i)))) {
                return _clvtablehost._getpanel(i);
            }
        }
        Common.LogImpl("124903689", "WARNING, ROW " + BA.NumberToString(number) + " NOT FOUND",
                B4XViewWrapper.XUI.Color_Red);
        return new B4XViewWrapper();
    }

    /**
     * Reads one panel back into a row array. For each descriptor it finds the view tagged with the
     * descriptor's TAG and stores that view's numeric value at index ID. An index outside the list
     * or an uninitialized panel gives an empty array.
     */
    public short[] _row_getvalues(int rowIdx) throws Exception {
        short[] values = new short[0];
        if (rowIdx >= 0 && rowIdx <= _clvtablehost._getsize() - 1) {
            B4XViewWrapper panel = _clvtablehost._getpanel(rowIdx);
            if (!panel.IsInitialized()) {
                return values;
            }
            // Sized by the panel's view count, so every descriptor ID must be below it. Slots that
            // no descriptor writes stay 0.
            short[] rowValues = new short[panel.getNumberOfViews()];
            Map outMap = new Map();
            outMap.Initialize();
            final int lastField = _table_columns_descriptors.getSize() - 1;
            for (int fld = 0; fld <= lastField; fld++) {
                _column_descriptor_cnv520_tcpsl descriptor = (_column_descriptor_cnv520_tcpsl) _table_columns_descriptors.Get(fld);
                B4XViewWrapper field = _field_getfromid(BA.NumberToString(descriptor.ID), panel);
                if (!field.IsInitialized()) {
                    Common.LogImpl("124772628",
                            "Error, table field not initialized during write @" + BA.NumberToString(fld),
                            B4XViewWrapper.XUI.Color_Red);
                    // A missing view leaves its slot in rowValues at 0.
                    outMap.Put(descriptor.ID, 0);
                } else {
                    switch (BA.switchObjectToInt(descriptor.UITYPE, "LABEL", "TEXTFIELD",
                            "CHECKBOX", "COMBO", "", "NULL", "null")) {
                        case 0: {
                            if (!(field.getObjectOrNull() instanceof Label)) {
                                Common.LogImpl("124772634", "Errore nel trovare il field tabella for tag=["
                                        + descriptor.TAG + "] @" + BA.NumberToString(fld), B4XViewWrapper.XUI.Color_Red);
                                break;
                            }
                            String text = ((LabelWrapper) AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(),
                                    (Label) field.getObject())).getText().trim();
                            if (Common.IsNumber(text)) {
                                // Text is parsed, then narrowed to short, so "12.7" stores 12 and
                                // "40000" stores -25536. Non-numeric text stores 0 after a log
                                // line.
                                rowValues[descriptor.ID] = (short) (int) Double.parseDouble(text);
                                break;
                            }
                            Common.LogImpl("124772643", "BAD VALUE=[" + descriptor.TAG + "] @"
                                    + BA.NumberToString(fld), B4XViewWrapper.XUI.Color_Red);
                            rowValues[descriptor.ID] = 0;
                            break;
                        }
                        case 1: {
                            if (!(field.getObjectOrNull() instanceof TextField)) {
                                Common.LogImpl("124772650", "Errore nel trovare il field tabella for tag=["
                                        + descriptor.TAG + "] @" + BA.NumberToString(fld), B4XViewWrapper.XUI.Color_Red);
                                break;
                            }
                            String text = ((TextInputControlWrapper.TextFieldWrapper) AbsObjectWrapper.ConvertToWrapper(new TextInputControlWrapper.TextFieldWrapper(),
                                    (TextField) field.getObject())).getText().trim();
                            if (Common.IsNumber(text)) {
                                rowValues[descriptor.ID] = (short) (int) Double.parseDouble(text);
                                break;
                            }
                            Common.LogImpl("124772660", "BAD VALUE=[" + descriptor.TAG + "] @"
                                    + BA.NumberToString(fld), B4XViewWrapper.XUI.Color_Red);
                            rowValues[descriptor.ID] = 0;
                            break;
                        }
                        case 2: {
                            if (!(field.getObjectOrNull() instanceof CheckBox)) {
                                Common.LogImpl("124772667", "Errore nel trovare il field tabella for tag=["
                                        + descriptor.TAG + "] @" + BA.NumberToString(fld), B4XViewWrapper.XUI.Color_Red);
                                break;
                            }
                            CheckboxWrapper checkBox = (CheckboxWrapper) AbsObjectWrapper.ConvertToWrapper(new CheckboxWrapper(),
                                    (CheckBox) field.getObject());
                            String checkboxString;
                            // Checked maps to 1, unchecked to 0.
                            if (checkBox.getChecked()) {
                                checkboxString = BA.NumberToString(1);
                            } else {
                                checkboxString = BA.NumberToString(0);
                            }
                            rowValues[descriptor.ID] = (short) (int) Double.parseDouble(checkboxString);
                            break;
                        }
                        case 3: {
                            if (!(field.getObjectOrNull() instanceof ComboBox)) {
                                Common.LogImpl("124772682", "Errore nel trovare il field tabella for tag=["
                                        + descriptor.TAG + "] @" + BA.NumberToString(fld), B4XViewWrapper.XUI.Color_Red);
                                break;
                            }
                            ComboBoxWrapper combo = (ComboBoxWrapper) AbsObjectWrapper.ConvertToWrapper(new ComboBoxWrapper(),
                                    (ComboBox) field.getObject());
                            int selectedIndex = combo.getSelectedIndex();
                            // With no item selected the value is 0.
                            if (selectedIndex < 0) {
                                rowValues[descriptor.ID] = 0;
                                break;
                            }
                            String selectedItem = BA.ObjectToString(combo.getItems().Get(selectedIndex));
                            // translate the displayed option back to its numeric key
                            boolean decodedValue = false;
                            BA.IterableList optionKeys = descriptor.OPTIONS.Keys();
                            int keyCount = optionKeys.getSize();
                            // Keys are searched in map order, and the first option whose text
                            // equals the selected item wins. Example: OPTIONS
                            // {"1":"Coils","2":"Discrete Inputs"} with "Discrete Inputs" selected
                            // stores 2; two options with the same text both read back as the
                            // earlier key.
                            for (int k = 0; k < keyCount; k++) {
                                String index = BA.ObjectToString(optionKeys.Get(k));
                                if (selectedItem.equals(BA.ObjectToString(descriptor.OPTIONS.Get(index)))) {
                                    rowValues[descriptor.ID] = (short) (int) Double.parseDouble(index);
                                    decodedValue = true;
                                    break;
                                }
                            }
                            if (!decodedValue) {
                                Common.LogImpl("124772701", "BAD VALUE=[" + descriptor.TAG + "] @"
                                        + BA.NumberToString(fld), B4XViewWrapper.XUI.Color_Red);
                                rowValues[descriptor.ID] = 0;
                            }
                            break;
                        }
                        // Empty, "NULL" and "null" UI types carry no value and store 0.
                        case 4:
                        case 5:
                        case 6:
                            rowValues[descriptor.ID] = 0;
                            break;
                        default:
                            break;
                    }
                }
            }
            return rowValues;
        }
        return values;
    }

    /**
     * Moves a panel from rowId to newPosition, both within the current list. It returns false on a
     * bad index, or on an exception, which is logged. It neither renumbers the rows nor touches
     * _rows.
     */
    public boolean _row_move(int rowId, int newPosition) throws Exception {
        try {
            if (rowId < 0 || rowId >= _clvtablehost._getsize() || newPosition < 0
                    || newPosition >= _clvtablehost._getsize()) {
                return false;
            }
            B4XViewWrapper panel = _clvtablehost._getpanel(rowId);
            _clvtablehost._removeat(rowId);
            _clvtablehost._insertat(newPosition, panel, "");
            _clvtablehost._sv.getScrollViewInnerPanel()
                    .setHeight(_clvtablehost._sv.getScrollViewInnerPanel().getHeight());
            return true;
        } catch (Exception e) {
            ba.setLastException(e);
            _logger("Error in MoveRow: " + Common.LastException(ba).getMessage());
            return false;
        }
    }

    /**
     * Stores a row in _rows at rowId, keyed by descriptor TAG. A row whose NUMBER equals one
     * already stored is dropped and logged, so a repeated reply does not add the same row twice.
     */
    public String _row_save(int rowId, short[] rowValues) throws Exception {
        if (!_rows.IsInitialized()) {
            _rows.Initialize();
        }
        Map m = _values2map(rowValues);
        if (_rows.getSize() > 0) {
            final int lastRow = _rows.getSize() - 1;
            for (int i = 0; i <= lastRow; i++) {
                Map item = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (java.util.Map) _rows.Get(i));
                if (m.Get("NUMBER").equals(item.Get("NUMBER"))) {
                    Common.LogImpl("124510478", "SAME ROW ID [" + BA.ObjectToString(m.Get("NUMBER"))
                            + "],DUPLICATE PROTECTION TRIGGERED, PACKET IGNORED", B4XViewWrapper.XUI.Color_Red);
                    return "";
                }
            }
        }
        // An index at or past the end appends, so rowId 5 on a 2-row list lands at index 2.
        // Otherwise the row at rowId is replaced.
        if (_rows.getSize() <= rowId) {
            _rows.Add(m.getObject());
        } else {
            _rows.RemoveAt(rowId);
            _rows.InsertAt(rowId, m.getObject());
        }
        return "";
    }

    /**
     * Fills a panel's views from a row array. fld is used both as the descriptor ID that finds the
     * view and as the index into the descriptor list, so the two agree only when each descriptor's
     * ID equals its position.
     */
    public String _row_setvalues(int rowIdx, short[] values) throws Exception {
        ComboBoxWrapper combo = null;
        if (rowIdx >= 0 && rowIdx <= _clvtablehost._getsize() - 1) {
            B4XViewWrapper panel = _clvtablehost._getpanel(rowIdx);
            if (!panel.IsInitialized()) {
                return "";
            }
            final int lastField = values.length - 1;
            for (int fld = 0; fld <= lastField; fld++) {
                B4XViewWrapper field = _field_getfromid(BA.NumberToString(fld), panel);
                _column_descriptor_cnv520_tcpsl descriptor = (_column_descriptor_cnv520_tcpsl) _table_columns_descriptors.Get(fld);
                switch (BA.switchObjectToInt(descriptor.UITYPE, "LABEL", "TEXTFIELD", "CHECKBOX",
                        "COMBO", "", "NULL", "null")) {
                    case 0: {
                        if (!(field.getObjectOrNull() instanceof Label)) {
                            Common.LogImpl("124838163", "Errore nel trovare il field tabella for tag=["
                                    + descriptor.TAG + "] @" + BA.NumberToString(fld), B4XViewWrapper.XUI.Color_Red);
                            break;
                        }
                        ((LabelWrapper) AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(),
                                (Label) field.getObject())).setText(BA.NumberToString(values[fld]));
                        break;
                    }
                    case 1: {
                        if (!(field.getObjectOrNull() instanceof TextField)) {
                            Common.LogImpl("124838172", "Errore nel trovare il field tabella for tag=["
                                    + descriptor.TAG + "] @" + BA.NumberToString(fld), B4XViewWrapper.XUI.Color_Red);
                            break;
                        }
                        ((TextInputControlWrapper.TextFieldWrapper) AbsObjectWrapper.ConvertToWrapper(new TextInputControlWrapper.TextFieldWrapper(),
                                (TextField) field.getObject())).setText(BA.NumberToString(values[fld]));
                        break;
                    }
                    case 2: {
                        if (!(field.getObjectOrNull() instanceof CheckBox)) {
                            Common.LogImpl("124838181", "Errore nel trovare il field tabella for tag=["
                                    + descriptor.TAG + "] @" + BA.NumberToString(fld), B4XViewWrapper.XUI.Color_Red);
                            break;
                        }
                        CheckboxWrapper checkBox = (CheckboxWrapper) AbsObjectWrapper.ConvertToWrapper(new CheckboxWrapper(),
                                (CheckBox) field.getObject());
                        // Zero unchecks; any other value checks.
                        if (values[fld] == 0) {
                            checkBox.setChecked(false);
                            break;
                        }
                        checkBox.setChecked(true);
                        break;
                    }
                    case 3: {
                        if (!(field.getObjectOrNull() instanceof ComboBox)) {
                            Common.LogImpl("124838193", "Errore nel trovare il field tabella for tag=["
                                    + descriptor.TAG + "] @" + BA.NumberToString(fld), B4XViewWrapper.XUI.Color_Red);
                            break;
                        } else {
                            combo = (ComboBoxWrapper) AbsObjectWrapper.ConvertToWrapper(new ComboBoxWrapper(),
                                    (ComboBox) field.getObject());
                            // The combo's items are rebuilt from OPTIONS on every call, then the
                            // item whose text equals OPTIONS of the value is selected. A value
                            // with no option matches no item and is logged. The combo then has no
                            // selection, which _row_getvalues reads back as 0.
                            combo.getItems().Clear();
                            BA.IterableList optionKeys = descriptor.OPTIONS.Keys();
                            int keyCount = optionKeys.getSize();
                            for (int k = 0; k < keyCount; k++) {
                                String index = BA.ObjectToString(optionKeys.Get(k));
                                combo.getItems().Add(descriptor.OPTIONS.Get(index));
                            }
                        }
                        String valueKey = BA.NumberToString(values[fld]);
                        String selectedItem = BA.ObjectToString(descriptor.OPTIONS.GetDefault(valueKey, ""));
                        boolean decodedValue = false;
                        final int lastItem = combo.getItems().getSize() - 1;
                        for (int k = 0; k <= lastItem; k++) {
                            if (combo.getItems().Get(k).equals(selectedItem)) {
                                combo.setSelectedIndex(k);
                                decodedValue = true;
                                break;
                            }
                        }
                        if (!decodedValue) {
                            Common.LogImpl("124838217", "Errore nel trovare il field tabella for tag=["
                                    + descriptor.TAG + "] @" + BA.NumberToString(fld), B4XViewWrapper.XUI.Color_Red);
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
            return "";
        }
        return "";
    }

    /**
     * Animates the row's background to white over 500 ms after each row write; it does nothing
     * while the form is hidden.
     */
    public String _row_blink(int rowIdx) throws Exception {
        if (_tableform.IsInitialized() && _tableform.getShowing()) {
            B4XViewWrapper panel = _clvtablehost._getpanel(rowIdx);
            panel.SetColorAnimated(500, B4XViewWrapper.XUI.Color_ARGB(255, 51, 51, 102),
                    B4XViewWrapper.XUI.Color_White);
            return "";
        }
        return "";
    }

    /**
     * Removes only the panel. The caller renumbers, and _rows follows on the next collimate.
     * Exceptions are logged and reported as false.
     */
    public boolean _row_delete(int rowId) throws Exception {
        try {
            if (rowId < 0 || rowId >= _clvtablehost._getsize()) {
                return false;
            }
            _clvtablehost._removeat(rowId);
            _clvtablehost._sv.getScrollViewInnerPanel()
                    .setHeight(_clvtablehost._sv.getScrollViewInnerPanel().getHeight());
            return true;
        } catch (Exception e) {
            ba.setLastException(e);
            _logger("Error in DeleteRow: " + Common.LastException(ba).getMessage());
            return false;
        }
    }

    /**
     * Creates a 600×36 dip panel, loads the row layout into it and inserts it at rowIdx. The panel
     * tag and the item value start 0-based, and _table_orderfixrows later makes them 1-based. Null
     * or empty values draw _row_getdefault instead.
     */
    public String _row_draw(int rowIdx, short[] values) throws Exception {
        if (_tableform.IsInitialized() && _tableform.getShowing()) {
            int insertAt = rowIdx;
            B4XViewWrapper panel = B4XViewWrapper.XUI.CreatePanel(ba, "");
            panel.SetLayoutAnimated(0, 0.0, 0.0, Common.DipToCurrent(600), Common.DipToCurrent(36));
            panel.LoadLayout(_table_layout_name_row, ba);
            panel.setTag(rowIdx);
            _clvtablehost._insertat(insertAt, panel, insertAt);
            if (values != null && values.length > 0) {
                _row_setvalues(insertAt, values);
            } else {
                _row_setvalues(insertAt, _row_getdefault());
            }
            return "";
        }
        return "";
    }

    /**
     * Rebuilds _rows from the panels, in list order, when the form is showing; with the form
     * hidden _rows is left as it is. It always marks the table modified, even when nothing
     * differs.
     */
    public String _table_collimate() throws Exception {
        if (_tableform.IsInitialized() && _tableform.getShowing()) {
            // Starts a new empty list, so rows with no panel are dropped from the model.
            _rows.Initialize();
            final int lastIndex = _clvtablehost._getsize() - 1;
            for (int i = 0; i <= lastIndex; i++) {
                // _row_save drops a row whose NUMBER repeats an earlier one, so the panels must be
                // renumbered first for every row to be kept.
                _row_save(i, _row_getvalues(i));
            }
            _table_modified = true;
            _table_changed();
            return "";
        }
        return "";
    }

    /**
     * Starts a full redraw and returns the wrapper for Wait For; the result is false when the form
     * is hidden.
     */
    public Common.ResumableSubWrapper _table_draw() throws Exception {
        ResumableSub_Table_Draw draw = new ResumableSub_Table_Draw(this);
        draw.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), draw);
    }

    /**
     * Clears the list view and draws one panel per _rows entry, yielding to the event loop for 1
     * ms after each. It then recomputes the counters from the new panels and repaints.
     * ignoreuievents is held true for the whole redraw, so filling the views does not mark the
     * table modified.
     */
    public static class ResumableSub_Table_Draw extends BA.ResumableSub {
        tabella_cnv520_21ad_tcpsl parent;
        int _i = 0;
        Map _m = null;
        short[] _vals = null;
        int step4;
        int limit4;

        public ResumableSub_Table_Draw(tabella_cnv520_21ad_tcpsl parent) {
            this.parent = parent;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        Common.ReturnFromResumableSub(this, null);
                        return;
                    case 0:
                        state = 1;
                        continue;
                    case 1:
                        state = 6;
                        if (parent._tableform.IsInitialized() && parent._tableform.getShowing()) {
                            continue;
                        }
                        state = 3;
                        continue;
                    case 3:
                        state = 6;
                        Common.ReturnFromResumableSub(this, false);
                        return;
                    case 6:
                        state = 7;
                        statoprog._ignoreuievents = true;
                        parent._clvtablehost._clear();
                        continue;
                    case 7:
                        state = 10;
                        step4 = 1;
                        limit4 = parent._rows.getSize() - 1;
                        _i = 0;
                        state = 11;
                        continue;
                    case 9:
                        state = 12;
                        _m = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(),
                                (java.util.Map) parent._rows.Get(_i));
                        _vals = parent._map2values(_m);
                        parent._row_draw(_i, _vals);
                        Common.Sleep(ba, this, 1);
                        state = 13;
                        return;
                    case 10:
                        state = -1;
                        parent._cnv520_calculatecounters(parent._generateuirows());
                        parent._table_paint();
                        statoprog._ignoreuievents = false;
                        Common.ReturnFromResumableSub(this, true);
                        return;
                    case 11:
                        state = 10;
                        if (step4 > 0 && _i <= limit4 || step4 < 0 && _i >= limit4) {
                            state = 9;
                        }
                        continue;
                    case 12:
                        state = 11;
                        _i = 0 + _i + step4;
                        continue;
                    case 13:
                        state = 12;
                        continue;
                    default:
                        continue;
                }
            }
        }
    }

    /**
     * Makes the first value of every panel its 1-based position, and sets the panel tag and list
     * item value to the same number. Example: after the second of three rows is deleted, the
     * remaining rows numbered 1 and 3 become 1 and 2.
     */
    public String _table_orderfixrows() throws Exception {
        if (_tableform.IsInitialized() && _tableform.getShowing()) {
            final int lastIndex = _clvtablehost._getsize() - 1;
            for (int i = 0; i <= lastIndex; i++) {
                short[] vals = _row_getvalues(i);
                if (vals != null && vals.length > 0) {
                    // the first value is the 1-based row number
                    if (vals[0] != i + 1) {
                        vals[0] = (short) (i + 1);
                    }
                    // Every row is written back, even one whose number was already right, which
                    // also rebuilds its combo items.
                    _row_setvalues(i, vals);
                    _clvtablehost._getpanel(i).setTag(i + 1);
                    _clvtablehost._getrawlistitem(i).Value = i + 1;
                }
            }
            return "";
        }
        return "";
    }

    /**
     * Starts the repaint in ResumableSub_Table_Paint and returns at its first sleep.
     */
    public void _table_paint() throws Exception {
        new ResumableSub_Table_Paint(this).resume(ba, null);
    }

    /**
     * Colors each panel by selection and fault state, yielding 1 ms per row. A selection past the
     * end is logged and cleared first. Afterwards the delete button is shown only while a row is
     * selected. Nothing runs while the form is hidden.
     */
    public static class ResumableSub_Table_Paint extends BA.ResumableSub {
        tabella_cnv520_21ad_tcpsl parent;
        int _i = 0;
        B4XViewWrapper _motherpanel = null;
        int step6;
        int limit6;

        public ResumableSub_Table_Paint(tabella_cnv520_21ad_tcpsl parent) {
            this.parent = parent;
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
                        if (parent._tableform.IsInitialized() && parent._tableform.getShowing()) {
                            continue;
                        }
                        state = 3;
                        continue;
                    case 3:
                        state = 6;
                        return;
                    case 6:
                        state = 7;
                        continue;
                    case 7:
                        state = 10;
                        if (parent._selected_index >= parent._clvtablehost._getsize()) {
                            state = 9;
                        }
                        continue;
                    case 9:
                        state = 10;
                        Common.LogImpl("125493509",
                                "ERRORE, ROW SELECTED [" + BA.NumberToString(parent._selected_index)
                                + "] IS OUT OF THE TABLE MAX SIZE"
                                + BA.NumberToString(parent._clvtablehost._getsize()), 0);
                        parent._selected_index = -1;
                        continue;
                    case 10:
                        state = 23;
                        step6 = 1;
                        limit6 = parent._clvtablehost._getsize() - 1;
                        _i = 0;
                        state = 29;
                        continue;
                    case 12:
                        state = 13;
                        _motherpanel = parent._clvtablehost._getpanel(_i);
                        continue;
                    case 13:
                        state = 22;
                        // The combined case is tested first, so a selected faulty row gets a color
                        // separate from both single cases; faulty rows that are not selected are
                        // red.
                        if (parent._selected_index == _i && parent._tableerrorstatus[_i]) {
                            state = 15;
                            continue;
                        }
                        if (parent._selected_index == _i) {
                            state = 17;
                            continue;
                        }
                        if (parent._tableerrorstatus[_i]) {
                            state = 19;
                            continue;
                        }
                        state = 21;
                        continue;
                    case 15:
                        state = 22;
                        _motherpanel.setColor(B4XViewWrapper.XUI.Color_ARGB(255, 157, 128, 200));
                        continue;
                    case 17:
                        state = 22;
                        _motherpanel.setColor(B4XViewWrapper.XUI.Color_ARGB(255, 193, 193, 215));
                        continue;
                    case 19:
                        state = 22;
                        _motherpanel.setColor(B4XViewWrapper.XUI.Color_Red);
                        continue;
                    case 21:
                        state = 22;
                        _motherpanel.setColor(B4XViewWrapper.XUI.Color_White);
                        continue;
                    case 22:
                        state = 30;
                        Common.Sleep(ba, this, 1);
                        state = 31;
                        return;
                    case 23:
                        state = 28;
                        if (parent._selected_index == -1) {
                            state = 25;
                            continue;
                        }
                        state = 27;
                        continue;
                    case 25:
                        state = 28;
                        parent._btntabledeleterow.setVisible(false);
                        continue;
                    case 27:
                        state = 28;
                        parent._btntabledeleterow.setVisible(true);
                        continue;
                    case 28:
                        state = -1;
                        continue;
                    case 29:
                        state = 23;
                        if (step6 > 0 && _i <= limit6 || step6 < 0 && _i >= limit6) {
                            state = 12;
                        }
                        continue;
                    case 30:
                        state = 29;
                        _i = 0 + _i + step6;
                        continue;
                    case 31:
                        state = 30;
                        continue;
                    default:
                        continue;
                }
            }
        }
    }

    /**
     * Action events on a row's views only trigger a repaint.
     */
    public String _cnv520row_action() throws Exception {
        _table_paint();
        return "";
    }

    /**
     * A checkbox change counts as an edit unless it was raised while ignoreuievents is set.
     */
    public String _cnv520row_checkedchange(boolean checked) throws Exception {
        if (statoprog._ignoreuievents) {
            return "";
        }
        _table_modified = true;
        _table_changed();
        return "";
    }

    /**
     * Only middle and secondary clicks select a row here; primary clicks return at once. The
     * sender is a view inside the row panel, so its parent is the panel looked up in the list.
     */
    public String _cnv520row_mouseclicked(NodeWrapper.MouseEventWrapper eventData) throws Exception {
        if (eventData.getPrimaryButtonPressed()) {
            return "";
        }
        if (eventData.getMiddleButtonPressed()) {
            Common.LogImpl("126279938", "Midlemouse clicked!", 0);
        }
        if (eventData.getSecondaryButtonPressed()) {
            Common.LogImpl("126279939", "Rightmouse clicked!", 0);
        }
        B4XViewWrapper panel = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), Common.Sender(ba));
        _selected_index = _clvtablehost._getitemfromview(panel.getParent());
        _logger("selected row " + BA.NumberToString(_selected_index + 1));
        _table_paint();
        return "";
    }

    /**
     * Validates text typed into a row field. In the MBTCPADDRESS column, "0" or "1" is checked
     * against the text of the row's TYPE combo; a reserved offset shows a toast, turns the field
     * red, sets _table_fault and stops. Otherwise the descriptor bounds decide: empty text sets
     * the hint "ERROR", a failed check shows its message and turns the text red, and a valid value
     * turns it black. Every path after the tag lookup marks the table modified.
     */
    public String _cnv520row_textchanged(String oldText, String newText) throws Exception {
        if (statoprog._ignoreuievents) {
            return "";
        }
        B4XViewWrapper senderField = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), Common.Sender(ba));
        // Views are matched to columns by their tag, which must equal a descriptor TAG.
        int fieldIndex = _finddescriptorindex_from_tag(BA.ObjectToString(senderField.getTag()));
        if (fieldIndex == -1) {
            return "";
        }
        _column_descriptor_cnv520_tcpsl descriptor = (_column_descriptor_cnv520_tcpsl) _table_columns_descriptors.Get(fieldIndex);
        if (descriptor.TAG.equals("MBTCPADDRESS") && (newText.equals("1") || newText.equals("0"))) {
            int rowIdx = _clvtablehost._getitemfromview(senderField.getParent());
            B4XViewWrapper panel = _clvtablehost._getpanel(rowIdx);
            String offsetIsReserved = _checkifoffsetisreserved(newText,
                    BA.ObjectToString(((ComboBoxWrapper) AbsObjectWrapper.ConvertToWrapper(new ComboBoxWrapper(),
                    (ComboBox) _field_getfromtag("TYPE", panel).getObject())).getValue()));
            if (!offsetIsReserved.equals("")) {
                _tabletoaster._show(offsetIsReserved);
                _logger(offsetIsReserved);
                senderField.setTextColor(B4XViewWrapper.XUI.Color_Red);
                _table_modified = true;
                _table_fault = true;
                _table_changed();
                return "";
            }
        }
        String outcome = _field_editablevalue_check(descriptor, newText);
        if (outcome.equals("")) {
            senderField.setEditTextHint("ERROR");
        } else if (!outcome.equals("OK")) {
            _tabletoaster._show(outcome);
            senderField.setTextColor(B4XViewWrapper.XUI.Color_Red);
        } else {
            senderField.setTextColor(B4XViewWrapper.XUI.Color_Black);
        }
        _table_modified = true;
        _table_changed();
        return "";
    }

    /**
     * For a value change on a row view, it sets the row's SWAPBIT and SWAPWORD checkboxes from the
     * text passed as oldValue. Coil and discrete-input types enable SWAPBIT and clear and disable
     * SWAPWORD, and register types do the reverse. Unknown text changes neither checkbox.
     */
    public String _cnv520row_valuechanged(Object oldValue) throws Exception {
        B4XViewWrapper senderField = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), Common.Sender(ba));
        int rowIdx = _clvtablehost._getitemfromview(senderField.getParent());
        B4XViewWrapper panel = _clvtablehost._getpanel(rowIdx);
        CheckboxWrapper swapBit = (CheckboxWrapper) AbsObjectWrapper.ConvertToWrapper(new CheckboxWrapper(),
                (CheckBox) _field_getfromtag("SWAPBIT", panel).getObject());
        CheckboxWrapper swapWord = (CheckboxWrapper) AbsObjectWrapper.ConvertToWrapper(new CheckboxWrapper(),
                (CheckBox) _field_getfromtag("SWAPWORD", panel).getObject());
        switch (BA.switchObjectToInt(BA.ObjectToString(oldValue), "Read Coils", "Coils", "Read Discrete Inputs",
                "Discrete Inputs", "Read Holding registers", "Holding registers", "Read Input registers",
                "Input registers")) {
            case 0:
            case 1:
                swapWord.setChecked(false);
                swapBit.setEnabled(true);
                swapWord.setEnabled(false);
                break;
            case 2:
            case 3:
                swapWord.setChecked(false);
                swapBit.setEnabled(true);
                swapWord.setEnabled(false);
                break;
            case 4:
            case 5:
                swapBit.setChecked(false);
                swapBit.setEnabled(false);
                swapWord.setEnabled(true);
                break;
            case 6:
            case 7:
                swapBit.setChecked(false);
                swapBit.setEnabled(false);
                swapWord.setEnabled(true);
                break;
            default:
                break;
        }
        // The checkbox changes above run even while ignoreuievents is set, so redrawn rows get
        // them too; only the modified flag is skipped.
        if (statoprog._ignoreuievents) {
            return "";
        }
        _table_modified = true;
        _table_changed();
        return "";
    }

    /**
     * Inserts above the selection: the new row takes the selected index, and the increment in
     * _table_addrow keeps the original row selected one place lower.
     */
    public String _event_addrow_above_action() throws Exception {
        _table_addrow(_selected_index);
        return "";
    }

    /**
     * Inserts below the selection; the increment in _table_addrow moves the selection onto the new
     * row.
     */
    public String _event_addrow_below_action() throws Exception {
        _table_addrow(_selected_index + 1);
        return "";
    }

    /**
     * Same path as the delete button, including its early return when no row is selected.
     */
    public String _event_deleterow_action() throws Exception {
        _btntabledeleterow_click();
        return "";
    }

    /**
     * Checks a typed value against a descriptor and returns "OK", "" for blank text, or a message.
     * Bounds that are empty or not numeric are ignored. Example: MINVAL "1" with value "0" gives
     * "BAD VALUE. Minimum for this field is 1". While ignoreuievents is set it always returns
     * "OK".
     */
    public String _field_editablevalue_check(_column_descriptor_cnv520_tcpsl descriptor, String value)
            throws Exception {
        if (statoprog._ignoreuievents) {
            return "OK";
        }
        if (value.trim().equals("")) {
            return "";
        }
        if (!Common.IsNumber(value)) {
            return "BAD VALUE. Not a number";
        }
        if (!descriptor.MINVAL.equals("") && Common.IsNumber(descriptor.MINVAL)
                && Double.parseDouble(value) < Double.parseDouble(descriptor.MINVAL)) {
            return "BAD VALUE. Minimum for this field is " + descriptor.MINVAL;
        }
        if (!descriptor.MAXVAL.equals("") && Common.IsNumber(descriptor.MAXVAL)
                && Double.parseDouble(value) > Double.parseDouble(descriptor.MAXVAL)) {
            return "BAD VALUE. Maximum for this field is " + descriptor.MAXVAL;
        }
        return "OK";
    }

    /**
     * Maps a descriptor ID, given as text, to its TAG and then to the view in row with that tag.
     * An unknown ID or an empty TAG gives an uninitialized wrapper.
     */
    public B4XViewWrapper _field_getfromid(String fieldId, B4XViewWrapper row) throws Exception {
        B4XViewWrapper field = new B4XViewWrapper();
        int index = _finddescriptorindex_from_id(fieldId);
        if (index == -1) {
            return field;
        }
        String tag = ((_column_descriptor_cnv520_tcpsl) _table_columns_descriptors.Get(index)).TAG;
        if (tag.equals("")) {
            return field;
        }
        return _field_getfromtag(tag, row);
    }

    /**
     * Returns the first direct child of row whose tag equals fieldTag, or an uninitialized
     * wrapper; nested views are not searched.
     */
    public B4XViewWrapper _field_getfromtag(String fieldTag, B4XViewWrapper row) throws Exception {
        final int lastView = row.getNumberOfViews() - 1;
        for (int i = 0; i <= lastView; i++) {
            B4XViewWrapper field = row.GetView(i);
            if (field.getTag().equals(fieldTag)) {
                return field;
            }
        }
        return new B4XViewWrapper();
    }

    /**
     * Reserves vlen consecutive free slots in array and returns the first index, or -1 when no run
     * is long enough. The requested position is kept when its whole block is inside the array and
     * free. Otherwise the lowest free run of vlen slots is taken, so with only slot 0 used, vlen 3
     * at position 0 marks slots 1 to 3 and returns 1. Every slot handed out is set to true, so
     * later calls never return it again. A vlen of 0 returns position when it is within the array.
     */
    public int _findallocation(boolean[] array, int vlen, int position) throws Exception {
        // try the requested position first
        if (position >= 0 && position + vlen <= array.length) {
            boolean isFree = true;
            final int lastK = position + vlen - 1;
            for (int k = position; k <= lastK; k++) {
                if (k < array.length && !array[k]) {
                    continue;
                }
                isFree = false;
                break;
            }
            if (isFree) {
                for (int j = position; j <= lastK; j++) {
                    array[j] = true;
                }
                return position;
            }
        }
        // otherwise take the first free block that is large enough
        int freeSpots = 0;
        int startIndex = -1;
        final int lastI = array.length - 1;
        for (int i = 0; i <= lastI; i++) {
            if (!array[i]) {
                if (freeSpots == 0) {
                    startIndex = i;
                }
                // A used slot resets the run, so only an unbroken stretch of vlen free slots is
                // accepted.
                if (++freeSpots == vlen) {
                    final int lastJ = startIndex + vlen - 1;
                    for (int j = startIndex; j <= lastJ; j++) {
                        array[j] = true;
                    }
                    return startIndex;
                }
            } else {
                freeSpots = 0;
                startIndex = -1;
            }
        }
        return -1;
    }

    /**
     * Linear search by numeric ID. id must parse as a number, or Double.parseDouble throws.
     */
    public int _finddescriptorindex_from_id(String id) throws Exception {
        final int lastIndex = _table_columns_descriptors.getSize() - 1;
        for (int i = 0; i <= lastIndex; i++) {
            if (((_column_descriptor_cnv520_tcpsl) _table_columns_descriptors.Get(i)).ID == Double.parseDouble(id)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Linear search by exact TAG; returns -1 when no descriptor has it.
     */
    public int _finddescriptorindex_from_tag(String tag) throws Exception {
        final int lastIndex = _table_columns_descriptors.getSize() - 1;
        for (int i = 0; i <= lastIndex; i++) {
            if (((_column_descriptor_cnv520_tcpsl) _table_columns_descriptors.Get(i)).TAG.equals(tag)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * When the form is showing, returns a snapshot of the on-screen rows as new maps. Otherwise it
     * returns _rows itself rather than a copy.
     */
    public List _generateuirows() throws Exception {
        if (_tableform.IsInitialized() && _tableform.getShowing()) {
            List newRows = new List();
            newRows.Initialize();
            final int lastIndex = _clvtablehost._getsize() - 1;
            for (int i = 0; i <= lastIndex; i++) {
                short[] vals = _row_getvalues(i);
                newRows.Add(_values2map(vals).getObject());
            }
            return newRows;
        }
        return _rows;
    }

    /**
     * Configures the table and must be called before any other member is used. innerInitialize
     * first creates all fields, then the arguments override their defaults; extraWords is a
     * ';'-separated list of numbers. If the descriptor file cannot be loaded, it logs through main
     * and returns with _rows still uninitialized.
     */
    public String _initialize(BA ba, String tableName, String keyParameter, int offsetStart, int length,
            String extraWords, String descriptorFile, String rowLayoutFile, int maxNumberOfRows,
            int maxTableMemory) throws Exception {
        innerInitialize(ba);
        _table_max_n_rows = maxNumberOfRows;
        _table_max_memory = maxTableMemory;
        _table_name = tableName;
        _table_layout_name_row = rowLayoutFile;
        _table_key_parameter = keyParameter;
        _table_offset_start = offsetStart;
        _table_lenght = length;
        // Fault flags sized to the row limit; the _cnv520_calculatecounters call at the end of
        // this method replaces them with 256 entries.
        _tableerrorstatus = new boolean[_table_max_n_rows];
        _table_extrawords_map.Initialize();
        _selected_index = -1;
        _highestnumberofrows = -1;
        String[] extraWordsArray = Regex.Split(";", extraWords);
        final int lastWord = extraWordsArray.length - 1;
        for (int i = 0; i <= lastWord; i++) {
            // Each item is parsed as a number, so a non-numeric item throws.
            int numericValue = (int) Double.parseDouble(extraWordsArray[i]);
            _table_extrawords_map.Put(numericValue, numericValue);
        }
        if (!_json_devour(descriptorFile)) {
            main._loggerhighlight(_table_name + "  JSON Error while loading the table", B4XViewWrapper.XUI.Color_Red);
            return "";
        }
        modbus._modbusaddress = -1;
        _rows.Initialize();
        _cnv520_calculatecounters(_rows);
        return "";
    }

    /**
     * Loads the descriptor list from a JSON array in the assets folder, one object per column in
     * file order. Missing keys fall back to defaults: ID -1, TAG "NULL", empty bounds and types.
     * It logs and returns false if the file cannot be read or is not a JSON array; the descriptor
     * list is then left empty.
     */
    public boolean _json_devour(String filename) throws Exception {
        JSONParser parser = new JSONParser();
        _table_columns_descriptors.Initialize();
        String content;
        try {
            content = File.ReadString(File.getDirAssets(), filename);
        } catch (Exception e) {
            ba.setLastException(e);
            _logger(Common.LastException(ba).getMessage());
            return false;
        }
        List all;
        try {
            parser.Initialize(content);
            all = parser.NextArray();
        } catch (Exception e) {
            ba.setLastException(e);
            _logger(Common.LastException(ba).getMessage());
            return false;
        }
        int count = all.getSize();
        for (int i = 0; i < count; i++) {
            Map m = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (java.util.Map) all.Get(i));
            _column_descriptor_cnv520_tcpsl c = new _column_descriptor_cnv520_tcpsl();
            c.ID = (int) BA.ObjectToNumber(m.GetDefault("ID", -1));
            c.TAG = BA.ObjectToString(m.GetDefault("TAG", "NULL"));
            c.READONLY = BA.ObjectToBoolean(m.GetDefault("READONLY", false));
            c.MINVAL = BA.ObjectToString(m.GetDefault("MINVAL", ""));
            c.MAXVAL = BA.ObjectToString(m.GetDefault("MAXVAL", ""));
            c.DECIMALS = (int) BA.ObjectToNumber(m.GetDefault("DECIMALS", 0));
            c.VALUETYPE = BA.ObjectToString(m.GetDefault("VALUETYPE", ""));
            c.UITYPE = BA.ObjectToString(m.GetDefault("UITYPE", ""));
            c.DESCRIPTION = BA.ObjectToString(m.GetDefault("DESCRIPTION", "No description available"));
            // options are written as "key:text|key:text|..."
            String options = BA.ObjectToString(m.GetDefault("OPTIONS", ""));
            if (!options.equals("")) {
                String[] optionItems = Regex.Split("\\|", options);
                Map optionMap = new Map();
                optionMap.Initialize();
                final int lastItem = optionItems.length - 1;
                for (int k = 0; k <= lastItem; k++) {
                    // Only the first two pieces of each item are used. "0:Off|1:On" gives
                    // {"0":"Off","1":"On"}, "2:a:b" keeps "a", and an item without a colon makes
                    // couple[1] throw.
                    String[] couple = Regex.Split(":", optionItems[k]);
                    optionMap.Put(couple[0], couple[1]);
                }
                c.OPTIONS = optionMap;
            }
            _table_columns_descriptors.Add(c);
        }
        return true;
    }

    /**
     * Same selection rule as the row mouse handler, for clicks on the row-number label.
     */
    public String _lblrow_nr_mouseclicked(NodeWrapper.MouseEventWrapper eventData) throws Exception {
        if (eventData.getPrimaryButtonPressed()) {
            return "";
        }
        if (eventData.getMiddleButtonPressed()) {
            Common.LogImpl("126214402", "Midlemouse clicked!", 0);
        }
        if (eventData.getSecondaryButtonPressed()) {
            Common.LogImpl("126214403", "Rightmouse clicked!", 0);
        }
        B4XViewWrapper panel = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), Common.Sender(ba));
        _selected_index = _clvtablehost._getitemfromview(panel.getParent());
        _logger("selected row " + BA.NumberToString(_selected_index + 1));
        _table_paint();
        return "";
    }

    /**
     * Logs every line. When the form is showing it also flashes the status panel and puts the line
     * in the status label. Other modules reach it through callSub as LOGGER.
     */
    public String _logger(String loggerLine) throws Exception {
        Common.LogImpl("125296897", loggerLine, 0);
        if (_tableform != null && _tableform.IsInitialized() && _tableform.getShowing()) {
            B4XViewWrapper statusPanel = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),
                    _pnltablestatus.getObject());
            statusPanel.SetColorAnimated(100, B4XViewWrapper.XUI.Color_Gray, B4XViewWrapper.XUI.Color_White);
            _lbltablestatus.setText(loggerLine);
            return "";
        }
        return "";
    }

    /**
     * Turns a row map back into an array by walking its keys in map order, not by descriptor ID,
     * so it depends on maps built by _values2map keeping their insertion order. The array is as
     * long as the larger of the column count and the map size, and missing trailing entries stay
     * 0. Example: {NUMBER=1, TYPE=3} with 12 columns gives [1, 3, 0, …, 0].
     */
    public short[] _map2values(Map m) throws Exception {
        short[] values = new short[(int) Common.Max(_table_columns_descriptors.getSize(), m.getSize())];
        int index = 0;
        BA.IterableList keys = m.Keys();
        int keyCount = keys.getSize();
        for (int k = 0; k < keyCount; k++) {
            values[index] = (short) (int) BA.ObjectToNumber(m.Get(BA.ObjectToString(keys.Get(k))));
            index++;
        }
        return values;
    }

    /**
     * Logs each row's key=value pairs for debugging; an uninitialized list is skipped.
     */
    public String _rows_print(List rowList) throws Exception {
        if (!rowList.IsInitialized()) {
            return "";
        }
        final int lastRow = rowList.getSize() - 1;
        for (int i = 0; i <= lastRow; i++) {
            Common.LogImpl("125362435", "-----------" + BA.NumberToString(i) + "------------", 0);
            Map m = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (java.util.Map) rowList.Get(i));
            BA.IterableList keys = m.Keys();
            int keyCount = keys.getSize();
            for (int k = 0; k < keyCount; k++) {
                String key = BA.ObjectToString(keys.Get(k));
                Common.LogImpl("125362438", "\t" + key + "=" + BA.ObjectToString(m.Get(key)), 0);
            }
        }
        return "";
    }

    /**
     * Opens the table window and redraws it through ResumableSub_Show, returning at the first
     * sleep.
     */
    public void _show() throws Exception {
        new ResumableSub_Show(this).resume(ba, null);
    }

    /**
     * Creates the form on first use as a 1280×600 dip decorated window, loads the host layout and
     * binds the toaster to its root pane. It then shows the form if hidden and redraws the rows
     * from _rows. ignoreuievents is raised before a 100 ms pause and cleared only after Table_Draw
     * and _table_changed finish.
     */
    public static class ResumableSub_Show extends BA.ResumableSub {
        tabella_cnv520_21ad_tcpsl parent;
        boolean _result = false;

        public ResumableSub_Show(tabella_cnv520_21ad_tcpsl parent) {
            this.parent = parent;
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
                        state = 4;
                        if (!parent._tableform.IsInitialized()) {
                            state = 3;
                        }
                        continue;
                    case 3:
                        state = 4;
                        parent._tableform.Initialize(ba, "TableForm", Common.DipToCurrent(1280), Common.DipToCurrent(600));
                        parent._tableform.SetFormStyle("DECORATED");
                        parent._tableform.getRootPane().LoadLayout(ba, parent._table_layout_name_host);
                        main._logger(parent._table_name + " Created successfully");
                        parent._tableform.setTitle(parent._table_name);
                        parent._tabletoaster._initialize(ba,
                                (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),
                                parent._tableform.getRootPane().getObject()));
                        continue;
                    case 4:
                        state = 7;
                        if (!parent._tableform.getShowing()) {
                            state = 6;
                        }
                        continue;
                    case 6:
                        state = 7;
                        parent._tableform.Show();
                        continue;
                    case 7:
                        state = -1;
                        statoprog._ignoreuievents = true;
                        Common.Sleep(ba, this, 100);
                        state = 8;
                        return;
                    case 8:
                        state = -1;
                        Common.WaitFor("complete", ba, this, parent._table_draw());
                        state = 9;
                        return;
                    case 9:
                        state = -1;
                        _result = (Boolean) result[0];
                        parent._table_changed();
                        statoprog._ignoreuievents = false;
                        continue;
                    default:
                        continue;
                }
            }
        }
    }

    /**
     * Adds a default row at indexToAddAt when both _rows and the list view are below
     * _table_max_n_rows, then renumbers, moves the selection down by one and marks the table
     * modified. _rows only follows the panels on collimate, which is why both counts are checked.
     * At capacity it only shows a toast.
     */
    public String _table_addrow(int indexToAddAt) throws Exception {
        if (_rows.getSize() < _table_max_n_rows && _clvtablehost._getsize() < _table_max_n_rows) {
            _row_draw(indexToAddAt, (short[]) Common.Null);
            _table_orderfixrows();
            _selected_index++;
            // This line logs the 0-based index, unlike the 1-based numbers logged by the selection
            // handlers.
            _logger("selected row " + BA.NumberToString(_selected_index));
            _table_modified = true;
            _table_changed();
            _logger("Row added at [" + BA.NumberToString(indexToAddAt + 1) + "]");
            return "";
        }
        _tabletoaster._show("ERROR: Already at max capacity." + "\n" + "Maximum number of rows allowed in this table is: "
                + BA.NumberToString(_table_max_n_rows));
        return "";
    }

    /**
     * Refreshes the pending-change display, and only while the form is showing. When modified it
     * shows the revert button and label, recomputes the counters from the panels, repaints, and
     * sets the key parameter's new UI value to "1" and queues ParList_UpdateValues in main. When
     * not modified it hides the button and label.
     */
    public String _table_changed() throws Exception {
        if (_tableform.IsInitialized() && _tableform.getShowing()) {
            if (_table_modified) {
                _btntablerevert.SetAlphaAnimated(1000, 1.0);
                _lbltablechanged.setText("Pending changes");
                _lbltablechanged.setVisible(true);
                _btntablerevert.setVisible(true);
                _cnv520_calculatecounters(_generateuirows());
                _table_paint();
                parameter keyPar = main._connecteddevice._findparameter(_table_key_parameter);
                // Once the key parameter already reads "1", later edits skip setting it again and
                // skip the refresh request to main.
                if (keyPar._value_new.equals("1")) {
                    return "";
                }
                keyPar._value_hasbeenset = true;
                keyPar._setnewuivalue("1");
                Common.CallSubDelayed(this.ba, main.getObject(), "ParList_UpdateValues");
            } else {
                _btntablerevert.setVisible(false);
                _lbltablechanged.setText("");
                _lbltablechanged.setVisible(false);
            }
            return "";
        }
        return "";
    }

    /**
     * Starts a revert and returns the wrapper for Wait For; the result is false when the form is
     * hidden.
     */
    public Common.ResumableSubWrapper _table_revert() throws Exception {
        ResumableSub_Table_Revert revert = new ResumableSub_Table_Revert(this);
        revert.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), revert);
    }

    /**
     * Discards panel edits by redrawing from _rows, which holds the last read, import or
     * collimate, then clears the modified flag. ignoreuievents stays set until 10 ms after
     * _table_changed, so events from the redrawn views return early in the handlers.
     */
    public static class ResumableSub_Table_Revert extends BA.ResumableSub {
        tabella_cnv520_21ad_tcpsl parent;
        boolean _result = false;

        public ResumableSub_Table_Revert(tabella_cnv520_21ad_tcpsl parent) {
            this.parent = parent;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        Common.ReturnFromResumableSub(this, null);
                        return;
                    case 0:
                        state = 1;
                        continue;
                    case 1:
                        state = 6;
                        if (parent._tableform.IsInitialized() && parent._tableform.getShowing()) {
                            continue;
                        }
                        state = 3;
                        continue;
                    case 3:
                        state = 6;
                        Common.ReturnFromResumableSub(this, false);
                        return;
                    case 6:
                        state = -1;
                        statoprog._ignoreuievents = true;
                        Common.Sleep(ba, this, 10);
                        state = 7;
                        return;
                    case 7:
                        state = -1;
                        Common.WaitFor("complete", ba, this, parent._table_draw());
                        state = 8;
                        return;
                    case 8:
                        state = -1;
                        _result = (Boolean) result[0];
                        parent._table_modified = false;
                        parent._table_changed();
                        Common.Sleep(ba, this, 10);
                        state = 9;
                        return;
                    case 9:
                        state = -1;
                        statoprog._ignoreuievents = false;
                        Common.ReturnFromResumableSub(this, true);
                        return;
                    default:
                        continue;
                }
            }
        }
    }

    /**
     * Only clears the selection; rows and the modified flag are kept for the next _show.
     */
    public String _tableform_closed() throws Exception {
        _selected_index = -1;
        return "";
    }

    /**
     * Handles the window close through ResumableSub_TableForm_CloseRequest.
     */
    public void _tableform_closerequest(NodeWrapper.ConcreteEventWrapper eventData) throws Exception {
        new ResumableSub_TableForm_CloseRequest(this, eventData).resume(ba, null);
    }

    /**
     * The close request is always consumed, so the window stays open unless a branch calls Close.
     * An unmodified table closes at once; otherwise a Save/Cancel/Discard box decides. Save
     * collimates the panels into _rows and closes without writing to the device. Discard resets
     * the key parameter, clears the modified flag and closes, leaving _rows unchanged. Cancel
     * keeps the form open.
     */
    public static class ResumableSub_TableForm_CloseRequest extends BA.ResumableSub {
        tabella_cnv520_21ad_tcpsl parent;
        NodeWrapper.ConcreteEventWrapper _eventdata;
        Object _sf = null;
        int _result = 0;
        parameter _keypar = null;

        public ResumableSub_TableForm_CloseRequest(tabella_cnv520_21ad_tcpsl parent,
                NodeWrapper.ConcreteEventWrapper eventData) {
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
                        _eventdata.Consume();
                        continue;
                    case 1:
                        state = 4;
                        if (!parent._table_modified) {
                            state = 3;
                        }
                        continue;
                    case 3:
                        state = 4;
                        parent._tableform.Close();
                        parent._btntablerevert.setVisible(false);
                        return;
                    case 4:
                        state = 5;
                        _sf = B4XViewWrapper.XUI.Msgbox2Async(ba,
                                "Unsaved changes detected" + "\n" + "Save or discard all changes to this table?",
                                "Save?", "Save", "Cancel", "Discard", (Image) Common.Null);
                        Common.WaitFor("msgbox_result", ba, this, _sf);
                        state = 13;
                        return;
                    case 5:
                        state = 12;
                        // -1: positive (Save), -2: negative (Discard)
                        if (_result == -1) {
                            state = 7;
                            continue;
                        }
                        if (_result == -2) {
                            state = 9;
                            continue;
                        }
                        state = 11;
                        continue;
                    case 7:
                        state = 12;
                        parent._table_collimate();
                        Common.LogImpl("123527438", "Saved!!!", 0);
                        parent._tableform.Close();
                        continue;
                    case 9:
                        state = 12;
                        Common.LogImpl("123527441", "Aborted, reverting changes!!!", 0);
                        _keypar = main._connecteddevice._findparameter(parent._table_key_parameter);
                        _keypar._resetchanges();
                        Common.CallSubDelayed(ba, main.getObject(), "ParList_UpdateValues");
                        parent._table_modified = false;
                        parent._tableform.Close();
                        continue;
                    case 11:
                        state = 12;
                        Common.LogImpl("123527450", "canceled", 0);
                        continue;
                    case 12:
                        state = -1;
                        continue;
                    case 13:
                        state = 5;
                        _result = (Integer) result[0];
                        continue;
                    default:
                        continue;
                }
            }
        }
    }

    /**
     * Empty handler; the Msgbox2Async choice reaches the waiting sub as the integer in result[0].
     */
    public void _msgbox_result(int result) throws Exception {}

    /**
     * Builds a row map from values in column order, keyed by each descriptor's TAG; values past
     * the column count are dropped after an error is logged. Example: [1, 3] with TAGs NUMBER and
     * TYPE gives {NUMBER=1, TYPE=3}. Descriptors that share a TAG collapse into one key holding
     * the later value.
     */
    public Map _values2map(short[] values) throws Exception {
        Map map1 = new Map();
        map1.Initialize();
        final int lastValue = values.length - 1;
        for (int i = 0; i <= lastValue; i++) {
            if (_table_columns_descriptors.getSize() <= i) {
                Common.LogError("ERROR: TABLE_COLUMNS_DESCRIPTORS.size["
                        + BA.NumberToString(_table_columns_descriptors.getSize()) + "] < vals.size["
                        + BA.NumberToString(values.length) + "]");
                break;
            }
            map1.Put(((_column_descriptor_cnv520_tcpsl) _table_columns_descriptors.Get(i)).TAG, values[i]);
        }
        return map1;
    }

    /**
     * Dynamic dispatch entry. Only LOGGER is served, with args[0] as the line, and every other
     * name returns SubNotFound. The sender is stored first, so Sender calls made inside the sub
     * see it.
     */
    @Override
    public Object callSub(String sub, Object sender, Object[] args) throws Exception {
        BA.senderHolder.set(sender);
        if (BA.fastSubCompare(sub, "LOGGER")) {
            return _logger((String) args[0]);
        }
        return BA.SubDelegator.SubNotFound;
    }
}
