/*
 * Edits a Scope: the left list shows its given types, and selecting one shows that type's bound in
 * a number field with plus and minus buttons and its element names in a list, where the selected
 * name can be replaced through a text field. showScopeDialog builds the panel, loads the type
 * names with getScopeData and wraps the panel in a resizable StandardDialog. The field _gt holds
 * the selected type; TypesHandler sets it, ATypeHandler and updateNameList read it, and
 * updateNameList must only run once _gt is non-null.
 */
package ladybug.ui;

import norvorio.ui.IntegerField;
import norvorio.ui.layout.TableLayout;
import norvorio.ui.window.DialogConstants;
import norvorio.ui.window.StandardDialog;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;

import ladybug.engine.Scope;
import ladybug.parse.GivenType;

public class ScopeDialog extends Panel implements DialogConstants {

    /**
     * Column and row parameters for the nine-column, seven-row TableLayout shared by both inner
     * panels; only column 0, and row 4 where the name list sits, have a nonzero weight.
     */
    private static final int[] colbases = { 0, 3, 0, 3, 0, 6, 0, 3, 0 };
    private static final int[] colweights = { 5, 0, 0, 0, 0, 0, 0, 0, 0 };
    private static final int[] rowbases = { 0, 0, 12, 0, 0, 3, 0 };
    private static final int[] rowweights = { 0, 0, 0, 0, 5, 0, 0 };

    private Panel left;
    private Panel right;

    private List _typeList = new List();

    private Label _numberLabel = new Label("Number of ...:");
    private IntegerField _numberField = new IntegerField(4);
    private Button _plusButton = new Button("+");
    private Button _minusButton = new Button("-");
    private Label _minMaxLabel = new Label("Min:    Max:   ");

    private List _nameList = new List(7);
    private TextField _nameField = new TextField();
    private Button _setButton = new Button("Set");

    private Scope _theScope = null;
    /**
     * Currently selected type; each type selection resets it to null, and it stays null when the
     * lookup finds nothing.
     */
    private GivenType _gt = null;
    private int _defaultItem = 0;

    private class TypesHandler implements ItemListener
    {
	public void itemStateChanged(ItemEvent evt)
	{
	    // Clearing first means a failed lookup skips every update below instead of leaving the
	    // previous type active.
	    _gt = null;
	    if(_typeList.getSelectedItem() != null) {
		_gt = _theScope.getGivenType(_typeList.getSelectedItem());
	    }
	    if(_gt != null) {
		_numberLabel.setText("Number of "
				     + _typeList.getSelectedItem()
				     + "s");
		// The field shows the scope's current bound for the type, which is also how many names
		// updateNameList lists.
		_numberField.setText(Integer.toString(_theScope.maxBound(_gt)));
		ScopeDialog.this.updateNameList();
		_numberField.requestFocus();
		_numberField.selectAll();
	    }
	}
    }

    private class ATypeHandler implements ActionListener, ItemListener
    {
	/**
	 * Two groups of sources share this method: the name field and Set rename the selected element,
	 * while the number field, plus and minus change the type's bound.
	 */
	public void actionPerformed(ActionEvent evt)
	{
	    int i;
	    if(evt.getSource() == _nameField
	       || evt.getSource() == _setButton) {
		if(_nameField.getText().equals("")) {
		    Toolkit.getDefaultToolkit().beep();
		    return;
		}
		// An index of -1 means no element row is selected, so there is no name to replace;
		// with no type selected there is no type to rename in.
		if(_gt == null || _nameList.getSelectedIndex() == -1) {
		    Toolkit.getDefaultToolkit().beep();
		    return;
		}
		_gt.setElementName(_nameList.getSelectedIndex(),
				   _nameField.getText());
		ScopeDialog.this.updateNameList();
	    }
	    else {
		// Enter in the number field keeps the typed value, and plus and minus move it by one; e.g.
		// with 3 shown, plus gives 4, and if 4 exceeds maxScope the beep sounds and both the field
		// and the scope stay at 3. Text that does not parse also ends in the beep.
		try {
		    i = Integer.parseInt(_numberField.getText());
		    if(evt.getSource() == _plusButton) {
			i++;
		    }
		    else if(evt.getSource() == _minusButton) {
			i--;
		    }

		    if(i > _gt.maxScope() || i < _gt.minScope()) {
			Toolkit.getDefaultToolkit().beep();
			return;
		    }
		    _numberField.setText(Integer.toString(i));
		    _theScope.setBound(_gt,i);
		    ScopeDialog.this.updateNameList();
		}
		catch(Exception e) {
		    Toolkit.getDefaultToolkit().beep();
		}
	    }
	}

	public void itemStateChanged(ItemEvent evt)
	{
	    if(_nameList.getSelectedItem() != null) {
		_nameField.setText(_nameList.getSelectedItem());
		_nameField.requestFocus();
		_nameField.selectAll();
	    }
	}
    }

    protected ScopeDialog(Scope theScope) {
	_theScope = theScope;
	TableLayout layout;

	{
	    // Outer grid of three columns: the left panel goes in column 0, the right panel in column
	    // 2, and column 1 stays empty as a gap.
	    int[] cb = { 0, 12, 0 };
	    int[] cw = { 5, 0, 5 };
	    int[] rb = { 0 };
	    int[] rw = { 1 };
	    TableLayout outsideLayout = new TableLayout(cb, cw, rb, rw);
	    setLayout(outsideLayout);

	    layout = new TableLayout(colbases, colweights,
				     rowbases, rowweights);
	    right = new Panel(layout);
	    layout.addComponent(_numberLabel, right, 0, 0, 9, 1);
	    layout.addComponent(_numberField, right, 0, 1);
	    layout.addComponent(_plusButton, right, 2, 1);
	    layout.addComponent(_minusButton, right, 4, 1);
	    layout.addComponent(_minMaxLabel, right, 6, 1, 3, 1);
	    layout.addComponent(new Label("Names"), right, 0, 3, 9, 1);
	    layout.addComponent(_nameList, right, 0, 4, 9, 1);
	    layout.addComponent(_nameField, right, 0, 6, 7, 1);
	    layout.addComponent(_setButton, right, 8, 6);
	    outsideLayout.addComponent(right, this, 2, 0);

	    left = new Panel(layout);
	    layout.addComponent(new Label("Types"), left, 0, 0, 9, 1);
	    layout.addComponent(_typeList, left, 0, 1, 9, 6);
	    outsideLayout.addComponent(left, this, 0, 0);
	}

	setupEventBindings();
    }

    private void initColor() {
	_typeList.setBackground(Color.white);
	_numberField.setBackground(Color.white);
	_nameList.setBackground(Color.white);
	_nameField.setBackground(Color.white);
    }

    private void setupEventBindings() {
	_typeList.addItemListener(new TypesHandler());
	// One handler serves six controls and tells them apart by event source.
	ATypeHandler th = new ATypeHandler();
	_numberField.addActionListener(th);
	_plusButton.addActionListener(th);
	_minusButton.addActionListener(th);
	_nameList.addItemListener(th);
	_nameField.addActionListener(th);
	_setButton.addActionListener(th);
    }

    private void getScopeData(Scope theScope) {
	_typeList.removeAll();
	for (Enumeration e = theScope.types() ; e.hasMoreElements() ;) {
	    _typeList.add(((GivenType)e.nextElement()).getName());
	}
	if (_typeList.getItemCount() > 0) {
	    _typeList.select(_defaultItem);
	    // AWT's List.select does not fire an ItemEvent, so one is dispatched by hand to make
	    // TypesHandler load the selected type.
	    _typeList.dispatchEvent(new ItemEvent(_typeList,ItemEvent.ITEM_STATE_CHANGED,_typeList.getSelectedItem(),ItemEvent.SELECTED));
	}
	else {
	    // With no types there is nothing to edit, so the number and name controls are disabled
	    // while the empty type list stays enabled.
	    disableAll();
	}
    }

    /**
     * Disables the number and name controls of the dialog box.
     */
    private void disableAll() {
	_numberField.setEnabled(false);
	_plusButton.setEnabled(false);
	_minusButton.setEnabled(false);
	_nameField.setEnabled(false);
	_setButton.setEnabled(false);
    }

    /**
     * Shows a resizable dialog for editing the bounds and element
     * names of the given types in the specified scope.
     */
    public static void showScopeDialog(Component parent, Scope theScope) {
	ScopeDialog sd = new ScopeDialog(theScope);

	// Loading data after construction ensures the listeners added by the constructor receive the
	// dispatched selection event.
	sd.getScopeData(theScope);

	StandardDialog d = new StandardDialog(parent,
					      "Scope",
					      sd,
					      StandardDialog.localize(OK_ARRAY),
					      OK_ARRAY);
	d.setResizable(true);
	StandardDialog.showStandardDialog(d);
    }

    private void updateNameList() {
	// Rebuilds the list with one name per element up to the bound and keeps the previous selection
	// index while it is still in range; e.g. with row 5 selected and the bound lowered to 3, row 0
	// is selected instead.
	int max = _theScope.maxBound(_gt);
	int i = _nameList.getSelectedIndex();
	_nameList.removeAll();
	for(int j=0; j<max; j++) {
	    _nameList.add(_gt.getElementName(j));
	}
	if(i >= max || i < 0) {
	    i = 0;
	}
	_nameList.select(i);
	_nameField.setText(_nameList.getSelectedItem());
	_minMaxLabel.setText("Min: "+_gt.minScope()
			     +"  Max: "+_gt.maxScope());
	_numberField.setRange(_gt.minScope(),_gt.maxScope());
    }
}
