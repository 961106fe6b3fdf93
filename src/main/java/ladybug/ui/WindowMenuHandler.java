/*
 * Keeps a Window menu in step with a FrameList: one item per frame name, added for existing frames
 * at construction and on each frameAdded, removed on frameRemoved; choosing an item shows the
 * frame of that name.
 */
package ladybug.ui;

import norvorio.ui.window.FrameList;
import norvorio.ui.window.FrameListEvent;
import norvorio.ui.window.FrameListListener;

import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

class WindowMenuHandler implements FrameListListener, ActionListener
{
    private FrameList _theFrameList;
    private Menu _windowMenu;

    public WindowMenuHandler(FrameList frameList, Menu windowMenu)
    {
	_theFrameList = frameList;
	_windowMenu = windowMenu;
	frameList.addFrameListListener(this);
	for(Enumeration e = frameList.getNames(); e.hasMoreElements(); ) {
	    add((String)e.nextElement());
	}
    }

    public void frameAdded(FrameListEvent evt) {
	add(evt.getName());
    }

    public void frameRemoved(FrameListEvent evt) {
	remove(evt.getName());
    }

    public void actionPerformed(ActionEvent evt) {
	String cmd = evt.getActionCommand();
	// A MenuItem's action command defaults to its label, so cmd is the frame name the item was
	// created with.
	Frame f = _theFrameList.getFrame(cmd);
	if(f != null) {
	    f.show();
	}
    }

    private void add(String name) {
	MenuItem item = new MenuItem(name);
	item.addActionListener(this);
	_windowMenu.add(item);
    }

    /**
     * Only the first item with a matching label is removed.
     */
    private void remove(String name) {
	int count = _windowMenu.getItemCount();
	for(int i=0; i<count; i++) {
	    if(_windowMenu.getItem(i).getLabel().equals(name)) {
		_windowMenu.remove(i);
		return;
	    }
	}
    }
}
