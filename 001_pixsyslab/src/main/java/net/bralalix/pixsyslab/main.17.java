/*
 * Handles three JavaFX UI events for a parameter editor, each written as a resumable state machine
 * whose resume method loops over a state number and returns whenever it calls Sleep or WaitFor, to
 * be called again later at the state it set. A primary click on a field panel either collapses it
 * to 40 dip or expands it to 150 dip, first collapsing a different previously expanded parameter,
 * and every click records the clicked parameter in the shared static _lastmaximizedparameter.
 * Clicking an enabled option in a parameter's inner list selects the matching item in that
 * parameter's option combo box, then refreshes the inner list of the last expanded parameter. A
 * combo selection compares the new option name with the value read from the device and shows or
 * hides the pending-change labels. It then redraws every parameter that references it while the
 * shared _statoprog._ignoreuievents flag is set, and finally calls _syncui and refreshes the inner
 * list.
 */
package net.bralalix.pixsyslab;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4j.objects.ComboBoxWrapper;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.LabelWrapper;
import anywheresoftware.b4j.objects.NodeWrapper;
import b4j.example.customlistview;

import javafx.application.Application;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;

public class main extends Application
{

	/**
	 * Static framework context for this class, created once from the package name and the full
	 * class name.
	 */
	public static BA ba = new FxBA("net.bralalix.pixsyslab", "net.bralalix.pixsyslab.main", null);
	/**
	 * Device being edited; the combo handler calls its _resetparameter with a parameter number
	 * when the selection matches the read value again.
	 */
	public static device _connecteddevice;
	/**
	 * Field panel from the most recent mouse click, taken as the parent of the clicked view; its
	 * tag holds the parameter.
	 */
	public static B4XViewWrapper _lastclickedclvfield;
	/**
	 * Parameter from the most recent field click, whatever the button; the click handler collapses
	 * it before expanding another, and the inner-list click refreshes its list.
	 */
	public static parameter _lastmaximizedparameter;
	public static boolean _ignoreuievents;
	/**
	 * Shared program state; its _ignoreuievents flag makes the combo handler return at once, and
	 * that handler sets the flag while redrawing referencing parameters.
	 */
	public static statoprog _statoprog;

	// Reacts to a new selection in a parameter's value combo box and redraws the parameters that reference it.
	public static class ResumableSub_cmbValue_SelectedIndexChanged extends BA.ResumableSub
	{
	    main parent;
	    /**
	     * Selected index, which is -1 when the selection is cleared, and the selected item.
	     */
	    int _index;
	    Object _value;
	    /**
	     * Locals of the event sub are fields so that they keep their values across the Sleep calls
	     * that suspend resume.
	     */
	    ComboBoxWrapper _combo = null;
	    B4XViewWrapper _base = null;
	    parameter _parametrone = null;
	    LabelWrapper _lblpchange = null;
	    LabelWrapper _lbloldvalue = null;
	    /**
	     * Device value and its option names; they stay 0 and empty when the parameter value was
	     * never set.
	     */
	    int _valoreintletto = 0;
	    String _valorestrletto = "";
	    String _valorestrletto_giusto = "";
	    String _valorestrnuovo = "";
	    int _valoreintnuovo = 0;
	    boolean _hidecheck = false;
	    int _refIndex = 0;
	    String _pp_id = "";
	    B4XViewWrapper _pp_view = null;
	    parameter _pp = null;
	    /**
	     * For-loop bounds over _referencedby; loopLimit is computed once when the loop starts, so
	     * the list size is read only then.
	     */
	    int loopStep;
	    int loopLimit;

	    /**
	     * Stores the event arguments; the first resume call enters at case 0.
	     */
	    public ResumableSub_cmbValue_SelectedIndexChanged(main parent, int _index, Object _value) {
	        this.parent = parent;
	        this._index = _index;
	        this._value = _value;
	    }

	    /**
	     * Each pass runs one state and picks the next; a return with no pending Sleep ends the
	     * handler, while Sleep(ba, this, ms) makes the framework call resume again after the
	     * delay, at the state set just before returning.
	     */
	    @Override
	    public void resume(BA ba, Object[] result) throws Exception
	    {
	        while (true) {
	            switch (state) {
	                case -1: {
	                    return;
	                }
	                case 0: {
	                    this.state = 1;
	                    break;
	                }
	                case 1: {
	                    this.state = 6;
	                    // Events raised while referencing parameters are being redrawn are dropped
	                    // here.
	                    if (_statoprog._ignoreuievents) {
	                        this.state = 3;
	                    }
	                    break;
	                }
	                case 3: {
	                    // Returning with no pending Sleep ends the handler, so state 6 is never
	                    // run on this path.
	                    this.state = 6;
	                    return;
	                }
	                case 6: {
	                    this.state = 7;
	                    break;
	                }
	                case 7: {
	                    this.state = 12;
	                    // No item is selected, so there is no name to look up in state 16.
	                    if (_index == -1) {
	                        this.state = 9;
	                    }
	                    break;
	                }
	                case 9: {
	                    this.state = 12;
	                    return;
	                }
	                case 12: {
	                    this.state = 13;
	                    Common.LogImpl("15439492", "cmbValue_SelectedIndexChanged: " + BA.ObjectToString(_value), 0);
	                    _combo = new ComboBoxWrapper();
	                    // The sender is the combo box; its parent is the parameter's base panel.
	                    _combo = (ComboBoxWrapper) AbsObjectWrapper.ConvertToWrapper(new ComboBoxWrapper(), (ComboBox) (Common.Sender(ba)));
	                    _base = new B4XViewWrapper();
	                    _base = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), (_combo.getParent()).getObject());
	                    // Child view order in the base panel matters: view 0 carries the parameter
	                    // as its tag, view 3 is the pending-change label and view 8 is the
	                    // old-value label.
	                    _parametrone = (parameter) (_base.GetView(0).getTag());
	                    _lblpchange = new LabelWrapper();
	                    _lblpchange = (LabelWrapper) AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(), (Label) (_base.GetView(3).getObject()));
	                    _lbloldvalue = new LabelWrapper();
	                    _lbloldvalue = (LabelWrapper) AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(), (Label) (_base.GetView(8).getObject()));
	                    _valoreintletto = 0;
	                    _valorestrletto = "";
	                    _valorestrletto_giusto = "";
	                    break;
	                }
	                case 13: {
	                    this.state = 16;
	                    // Only a parameter whose value was set gets a read name; otherwise the
	                    // read name stays empty, so any non-empty selected name counts as a change
	                    // in state 17.
	                    if (_parametrone._value_hasbeenset) {
	                        this.state = 15;
	                    }
	                    break;
	                }
	                case 15: {
	                    this.state = 16;
	                    _valoreintletto = _parametrone._option_getintvaluefromname("");
	                    _valorestrletto = _parametrone._option_getnamefromvalue(BA.NumberToString(_valoreintletto));
	                    _valorestrletto_giusto = _parametrone._option_getnamefromvalue2(BA.NumberToString(_valoreintletto));
	                    break;
	                }
	                case 16: {
	                    this.state = 17;
	                    // The selected item text is the option name, which is mapped back to its
	                    // integer value.
	                    _valorestrnuovo = BA.ObjectToString(_combo.getItems().Get(_index));
	                    _valoreintnuovo = _parametrone._option_getintvaluefromname(_valorestrnuovo);
	                    break;
	                }
	                case 17: {
	                    this.state = 22;
	                    // Picking the read name again, or having ??? as the read name, hides the
	                    // labels and asks the device to reset the parameter by its number.
	                    if (_valorestrnuovo.equals(_valorestrletto) || _valorestrletto.equals("???")) {
	                        this.state = 21;
	                    }
	                    else {
	                        this.state = 19;
	                    }
	                    break;
	                }
	                case 19: {
	                    // The value differs from the one read from the device: show the pending change
	                    this.state = 22;
	                    _lblpchange.setVisible(true);
	                    _lbloldvalue.setVisible(true);
	                    // The old-value label shows a fixed character followed by the parameter's
	                    // current option name.
	                    _lbloldvalue.setText(BA.ObjectToString(Common.Chr(10226)) + "  " + _parametrone._option_getname_current());
	                    // The new value is passed as its integer converted to a string.
	                    _parametrone._setnewuivalue(BA.NumberToString(_valoreintnuovo));
	                    break;
	                }
	                case 21: {
	                    this.state = 22;
	                    _lblpchange.setVisible(false);
	                    _lbloldvalue.setVisible(false);
	                    _lbloldvalue.setText("");
	                    _connecteddevice._resetparameter(_parametrone._pnumber);
	                    break;
	                }
	                case 22: {
	                    this.state = 38;
	                    // Only parameters listed in _referencedby need redrawing; without such a
	                    // list the handler goes straight to the final refresh in state 38.
	                    if (_parametrone._referencedby.IsInitialized() && _parametrone._referencedby.getSize() > 0) {
	                        this.state = 24;
	                    }
	                    break;
	                }
	                case 24: {
	                    this.state = 25;
	                    // The flag is set before the pause and cleared only in state 42, after a
	                    // further 20 ms pause, so selection events fired by the redraw, and any
	                    // others in that window, are dropped by the check in state 1.
	                    _statoprog._ignoreuievents = true;
	                    Common.Sleep(ba, this, 10);
	                    this.state = 39;
	                    return;
	                }
	                case 25: {
	                    this.state = 34;
	                    this.loopStep = 1;
	                    // For example, with three referencing ids loopLimit is 2, and states 27 to
	                    // 41 run for _refIndex 0, 1 and 2.
	                    this.loopLimit = _parametrone._referencedby.getSize() - 1;
	                    _refIndex = 0;
	                    this.state = 40;
	                    break;
	                }
	                case 27: {
	                    this.state = 28;
	                    _pp_id = BA.ObjectToString(_parametrone._referencedby.Get(_refIndex));
	                    _pp_view = new B4XViewWrapper();
	                    // Each reference is an id string; the host panel found for it carries its
	                    // parameter as its tag.
	                    _pp_view = _field_findhostpanel(_pp_id);
	                    _pp = (parameter) (_pp_view.getTag());
	                    break;
	                }
	                case 28: {
	                    this.state = 33;
	                    // A non-empty _hide on any redrawn parameter sets _hidecheck, which
	                    // triggers one _parlist_updatelocks call after the loop rather than one
	                    // per parameter.
	                    if (!_pp._hide.equals("")) {
	                        this.state = 30;
	                    }
	                    break;
	                }
	                case 30: {
	                    this.state = 33;
	                    _hidecheck = true;
	                    break;
	                }
	                case 33: {
	                    this.state = 41;
	                    _field_drawvalue(_pp_view, _pp);
	                    break;
	                }
	                case 34: {
	                    this.state = 37;
	                    if (_hidecheck) {
	                        this.state = 36;
	                    }
	                    break;
	                }
	                case 36: {
	                    this.state = 37;
	                    _parlist_updatelocks();
	                    break;
	                }
	                case 37: {
	                    this.state = 38;
	                    Common.Sleep(ba, this, 20);
	                    this.state = 42;
	                    return;
	                }
	                case 38: {
	                    this.state = -1;
	                    // The -1 is overwritten with 43, so after the zero-delay pause the handler
	                    // continues with _syncui instead of ending.
	                    Common.Sleep(ba, this, 0);
	                    this.state = 43;
	                    return;
	                }
	                case 39: {
	                    this.state = 25;
	                    // _hidecheck is reset only on the path that redraws references, before the
	                    // loop starts.
	                    _hidecheck = false;
	                    break;
	                }
	                case 40: {
	                    this.state = 34;
	                    if ((this.loopStep > 0 && _refIndex <= this.loopLimit) || (this.loopStep < 0 && _refIndex >= this.loopLimit)) {
	                        this.state = 27;
	                    }
	                    break;
	                }
	                case 41: {
	                    this.state = 40;
	                    _refIndex = _refIndex + this.loopStep;
	                    break;
	                }
	                case 42: {
	                    this.state = 38;
	                    _statoprog._ignoreuievents = false;
	                    break;
	                }
	                case 43: {
	                    this.state = -1;
	                    // _syncui runs after the flag has been cleared; another zero-delay pause
	                    // comes before this parameter's inner list is refreshed.
	                    _syncui();
	                    Common.Sleep(ba, this, 0);
	                    this.state = 44;
	                    return;
	                }
	                case 44: {
	                    this.state = -1;
	                    // State -1 makes the next pass return, which ends the handler after this
	                    // refresh.
	                    _field_updateinnerclv(_parametrone);
	                    break;
	                }
	            }
	        }
	    }
	}

	// Selects in the parameter's combo box the option clicked in its inner list.
	public static class ResumableSub_clvInnerSpinner_ItemClick extends BA.ResumableSub
	{
	    main parent;
	    int _index;
	    /**
	     * Index of the clicked row in the inner list and its value, which is cast to
	     * parameter._option.
	     */
	    Object _value;
	    parameter._option _selectedoption = null;
	    B4XViewWrapper _senderview = null;
	    customlistview _senderclv = null;
	    B4XViewWrapper _selectedoptionpanel = null;
	    B4XViewWrapper _selectedparameterbasepanel = null;
	    parameter _selectedparameter = null;
	    B4XViewWrapper _view = null;
	    /**
	     * Recursive child list of the parameter base panel, walked with childIndex up to
	     * childCount, which is fixed when the walk starts.
	     */
	    BA.IterableList childViews;
	    int childIndex;
	    int childCount;
	    ComboBoxWrapper _selectedcombo = null;
	    List _selectedcomboitems = null;
	    int _optionIndex = 0;
	    int loopStep;
	    int loopLimit;

	    public ResumableSub_clvInnerSpinner_ItemClick(main parent, int _index, Object _value) {
	        this.parent = parent;
	        this._index = _index;
	        this._value = _value;
	    }

	    @Override
	    public void resume(BA ba, Object[] result) throws Exception
	    {
	        while (true) {
	            switch (state) {
	                case -1: {
	                    return;
	                }
	                case 0: {
	                    state = 1;
	                    // The option's NAME is later matched against the combo box items.
	                    _selectedoption = (parameter._option) (_value);
	                    _senderview = new B4XViewWrapper();
	                    _senderview = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), (Common.Sender(ba)));
	                    // The sender's object is the customlistview itself, so its panel at _index
	                    // is the clicked option row.
	                    _senderclv = (customlistview) (_senderview.getObject());
	                    _selectedoptionpanel = new B4XViewWrapper();
	                    _selectedoptionpanel = _senderclv._getpanel(_index);
	                    break;
	                }
	                case 1: {
	                    state = 6;
	                    // Clicks on disabled option rows are ignored.
	                    if (!_selectedoptionpanel.getEnabled()) {
	                        state = 3;
	                    }
	                    break;
	                }
	                case 3: {
	                    state = 6;
	                    return;
	                }
	                case 6: {
	                    state = 7;
	                    break;
	                }
	                case 7: {
	                    state = 22;
	                    _selectedparameterbasepanel = new B4XViewWrapper();
	                    // The list's base view sits inside the parameter base panel, whose tag is
	                    // the parameter.
	                    _selectedparameterbasepanel = _senderclv._getbase().getParent();
	                    _selectedparameter = (parameter) (_selectedparameterbasepanel.getTag());
	                    _view = new B4XViewWrapper();
	                    childViews = _selectedparameterbasepanel.GetAllViewsRecursive();
	                    childIndex = 0;
	                    childCount = childViews.getSize();

	                    state = 23;
	                    continue;
	                }
	                case 9: {
	                    state = 10;
	                    break;
	                }
	                case 10: {
	                    state = 21;
	                    // Only the combo box tagged PVAL_OPTIONSELECT is used; the instanceof test
	                    // skips views whose tag is null or not a string before equals is called.
	                    if (_view.getTag() instanceof String && _view.getTag().equals("PVAL_OPTIONSELECT")) {
	                        state = 12;
	                    }
	                    break;
	                }
	                case 12: {
	                    state = 13;
	                    _selectedcombo = new ComboBoxWrapper();
	                    _selectedcombo = (ComboBoxWrapper) AbsObjectWrapper.ConvertToWrapper(new ComboBoxWrapper(), (ComboBox) (_view.getObject()));
	                    _selectedcomboitems = new List();
	                    _selectedcomboitems = _selectedcombo.getItems();
	                    break;
	                }
	                case 13: {
	                    state = 20;
	                    this.loopStep = 1;
	                    this.loopLimit = _selectedcomboitems.getSize() - 1;
	                    _optionIndex = 0;
	                    state = 25;
	                    break;
	                }
	                case 15: {
	                    state = 16;
	                    break;
	                }
	                case 16: {
	                    state = 19;
	                    // Matching is by exact equality between the item and the option NAME.
	                    if (_selectedcomboitems.Get(_optionIndex).equals(_selectedoption.NAME)) {
	                        state = 18;
	                    }
	                    break;
	                }
	                case 18: {
	                    state = 19;
	                    _selectedcombo.setSelectedIndex(_optionIndex);
	                    // A 10 ms pause after selecting lets the UI update before the inner list
	                    // is refreshed.
	                    Common.Sleep(ba, this, 10);
	                    state = 27;
	                    return;
	                }
	                case 19: {
	                    state = 26;
	                    break;
	                }
	                case 20: {
	                    state = 21;
	                    break;
	                }
	                case 21: {
	                    state = 24;
	                    break;
	                }
	                case 22: {
	                    state = -1;
	                    return;
	                }
	                case 23: {
	                    state = 22;
	                    // Views are visited in GetAllViewsRecursive order; once all are visited,
	                    // state 22 ends the handler.
	                    if (childIndex < childCount) {
	                        state = 9;
	                        _view = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), childViews.Get(childIndex));
	                    }
	                    break;
	                }
	                case 24: {
	                    state = 23;
	                    childIndex = childIndex + 1;
	                    break;
	                }
	                case 25: {
	                    state = 20;
	                    // loopStep is always 1 here, so only the first clause applies; for
	                    // example, four items give _optionIndex 0 to 3.
	                    if ((this.loopStep > 0 && _optionIndex <= this.loopLimit) || (this.loopStep < 0 && _optionIndex >= this.loopLimit)) {
	                        state = 15;
	                    }
	                    break;
	                }
	                case 26: {
	                    state = 25;
	                    _optionIndex = _optionIndex + this.loopStep;
	                    break;
	                }
	                case 27: {
	                    state = 19;
	                    // The refresh uses _lastmaximizedparameter from the field click handler,
	                    // and the return ends the handler, so only the first matching item in the
	                    // first tagged combo is selected.
	                    _field_updateinnerclv(_lastmaximizedparameter);
	                    return;
	                }
	            }
	        }
	    }
	}

	// Expands the clicked field panel, collapsing the previously expanded one, or collapses it if already expanded.
	public static class ResumableSub_ClvField_MouseClicked extends BA.ResumableSub
	{
	    main parent;
	    /**
	     * Mouse event data; only its primary-button state is read.
	     */
	    NodeWrapper.MouseEventWrapper _eventdata;
	    B4XViewWrapper _tmpsend = null;
	    parameter _clickedparameter = null;
	    /**
	     * Boolean passed back in result[0] when an awaited _field_expandpanel call completes.
	     */
	    boolean _result = false;

	    public ResumableSub_ClvField_MouseClicked(main parent, NodeWrapper.MouseEventWrapper _eventdata) {
	        this.parent = parent;
	        this._eventdata = _eventdata;
	    }

	    @Override
	    public void resume(BA ba, Object[] result) throws Exception
	    {
	        while (true) {
	            switch (state) {
	                case -1: {
	                    return;
	                }
	                case 0: {
	                    state = 1;
	                    _tmpsend = new B4XViewWrapper();
	                    // The sender is a view inside the field panel; its parent is the field
	                    // panel, whose tag is the parameter.
	                    _tmpsend = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), Common.Sender(ba));
	                    _lastclickedclvfield = new B4XViewWrapper();
	                    _lastclickedclvfield = _tmpsend.getParent();
	                    _clickedparameter = (parameter) (_lastclickedclvfield.getTag());
	                    break;
	                }
	                case 1: {
	                    state = 14;
	                    // Other buttons skip the resize but still reach state 14, which records
	                    // the clicked parameter.
	                    if (_eventdata.getPrimaryButtonPressed()) {
	                        state = 3;
	                    }
	                    break;
	                }
	                case 3: {
	                    state = 4;
	                    break;
	                }
	                case 4: {
	                    state = 13;
	                    // The height of the panel holding the field shows its state: the 100
	                    // threshold lies between the 40 and 150 dip sizes set here, so a taller
	                    // panel is collapsed and a shorter one is expanded.
	                    if (_lastclickedclvfield.getParent().getHeight() > 100) {
	                        state = 6;
	                    }
	                    else {
	                        state = 8;
	                    }
	                    break;
	                }
	                case 6: {
	                    state = 13;
	                    // WaitFor suspends until the resumable returned by _field_expandpanel
	                    // raises complete; resume then continues at state 15 with its Boolean in
	                    // result[0].
	                    Common.WaitFor("complete", ba, this, _field_expandpanel(_clickedparameter, Common.DipToCurrent(40)));
	                    this.state = 15;
	                    return;
	                }
	                case 8: {
	                    state = 9;
	                    break;
	                }
	                case 9: {
	                    state = 12;
	                    // A previously expanded parameter is collapsed first only if it is
	                    // initialized, has a non-empty number and differs from the clicked one, so
	                    // clicking the same field skips this step.
	                    if ((_lastmaximizedparameter.IsInitialized()) && (!_lastmaximizedparameter._pnumber.equals("")) && (_clickedparameter._pnumber.equals(_lastmaximizedparameter._pnumber) == false)) {
	                        state = 11;
	                    }
	                    break;
	                }
	                case 11: {
	                    state = 12;
	                    Common.WaitFor("complete", ba, this, _field_expandpanel(_lastmaximizedparameter, Common.DipToCurrent(40)));
	                    this.state = 16;
	                    return;
	                }
	                case 12: {
	                    state = 13;
	                    Common.WaitFor("complete", ba, this, _field_expandpanel(_clickedparameter, Common.DipToCurrent(150)));
	                    this.state = 18;
	                    return;
	                }
	                case 13: {
	                    state = 14;
	                    break;
	                }
	                case 14: {
	                    state = -1;
	                    // This runs on every path, including a collapse or a non-primary click, so
	                    // the next click on another field first tries to collapse this parameter.
	                    _lastmaximizedparameter = _clickedparameter;
	                    break;
	                }
	                case 15: {
	                    state = 13;
	                    _result = (Boolean) result[0];
	                    break;
	                }
	                case 16: {
	                    state = 12;
	                    _result = (Boolean) result[0];
	                    // A 10 ms pause separates collapsing the previous panel from expanding the
	                    // new one.
	                    Common.Sleep(ba, this, 10);
	                    this.state = 17;
	                    return;
	                }
	                case 17: {
	                    state = 12;
	                    break;
	                }
	                case 18: {
	                    state = 13;
	                    _result = (Boolean) result[0];
	                    break;
	                }
	            }
	        }
	    }
	}

}
