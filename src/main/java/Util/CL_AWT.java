/*
 * Builds Swing components that share the constant fonts. Each public factory passes its new
 * component through size, which sets the font and, when given a width, a preferred size 23 pixels
 * high. Buttons, menu items and the check-box menu item then get the listener passed to them. The
 * generic return hands back the caller's own component type, so no cast is needed.
 */
package Util;

import Constants.CL_Constants;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.text.DecimalFormat;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Component factory: the number in a name is the width in pixels, B is bold.
 */
public class CL_AWT implements CL_Constants
{
	/**
	 * A width of 0 leaves the preferred size to the look and feel, so the component fits its text.
	 * For example, createLabel150B gives a bold label of 150 by 23.
	 */
	private static <T extends JComponent> T size(T _c, Font _font, int _iWidth)
	{
		_c.setFont(_font);
		if (_iWidth > 0) _c.setPreferredSize(new Dimension(_iWidth, 23));
		return _c;
	}

	/**
	 * Each label factory differs only in its font constant and width. createLabelB24 passes
	 * FONT_ARIAL_BOLD_24 with width 0, so its 24 is not a width.
	 */
	public static JLabel createLabel(String _s)			{ return size(new JLabel(_s), FONT_ARIAL_PLAIN_13, 0); }
	public static JLabel createLabelB(String _s)		{ return size(new JLabel(_s), FONT_ARIAL_BOLD_13, 0); }
	public static JLabel createLabel50(String _s)		{ return size(new JLabel(_s), FONT_ARIAL_PLAIN_13, 50); }
	public static JLabel createLabel120(String _s)		{ return size(new JLabel(_s), FONT_ARIAL_PLAIN_13, 120); }
	public static JLabel createLabel300(String _s)		{ return size(new JLabel(_s), FONT_ARIAL_PLAIN_13, 300); }
	public static JLabel createLabel150B(String _s)		{ return size(new JLabel(_s), FONT_ARIAL_BOLD_13, 150); }
	public static JLabel createLabel400B(String _s)		{ return size(new JLabel(_s), FONT_ARIAL_BOLD_13, 400); }
	public static JLabel createLabelB24(String _s)		{ return size(new JLabel(_s), FONT_ARIAL_BOLD_24, 0); }

	/**
	 * Delegates with an empty text, so both overloads share the same sizing.
	 */
	public static JTextField createTextField500()		{ return createTextField500(""); }
	public static JTextField createTextField500(String _s) { return size(new JTextField(_s), FONT_ARIAL_PLAIN_13, 500); }
	/**
	 * Starts with no text and is sized 300 wide with the plain font.
	 */
	public static JTextField createTextField300L()		{ return size(new JTextField(), FONT_ARIAL_PLAIN_13, 300); }

	public static JButton createButton120(ActionListener _l, String _s) { return button(_l, _s, 120); }
	public static JButton createButton140(ActionListener _l, String _s) { return button(_l, _s, 140); }
	public static JButton createButton200(ActionListener _l, String _s) { return button(_l, _s, 200); }
	public static JButton createButton300(ActionListener _l, String _s) { return button(_l, _s, 300); }

	/**
	 * The listener is added after sizing, and each call attaches only the listener it is given.
	 */
	private static JButton button(ActionListener _l, String _s, int _iWidth)
	{
		JButton b = size(new JButton(_s), FONT_ARIAL_PLAIN_13, _iWidth);
		b.addActionListener(_l);
		return b;
	}

	public static JMenuItem createMenuItem(ActionListener _l, String _s)  { return menuItem(_l, _s, FONT_ARIAL_PLAIN_13); }
	public static JMenuItem createMenuItemB(ActionListener _l, String _s) { return menuItem(_l, _s, FONT_ARIAL_BOLD_13); }

	/**
	 * Menu items pass width 0, so the menu lays them out at their natural size.
	 */
	private static JMenuItem menuItem(ActionListener _l, String _s, Font _font)
	{
		JMenuItem m = size(new JMenuItem(_s), _font, 0);
		m.addActionListener(_l);
		return m;
	}

	public static JCheckBoxMenuItem createCheckBoxMenuItem(ItemListener _l, String _s, boolean _b)
	{
		// The initial state is set in the constructor, before the item listener is added, so
		// creating the item does not fire _l.
		JCheckBoxMenuItem m = size(new JCheckBoxMenuItem(_s, _b), FONT_ARIAL_PLAIN_13, 0);
		m.addItemListener(_l);
		return m;
	}

	/**
	 * The radio button is not put in any ButtonGroup here, so the caller has to group the buttons
	 * if only one should be selectable.
	 */
	public static JRadioButton createRadio400(String _s, boolean _b) { return size(new JRadioButton(_s, _b), FONT_ARIAL_PLAIN_13, 400); }
	public static JCheckBox createCheckBox400(String _s)	{ return size(new JCheckBox(_s), FONT_ARIAL_PLAIN_13, 400); }

	public static JComboBox createCombo120()			{ return size(new JComboBox(), FONT_ARIAL_PLAIN_13, 120); }
	/**
	 * This overload fills the combo with the strings of _s in order; the other one starts empty.
	 */
	public static JComboBox createCombo120(String[] _s)	{ return size(new JComboBox(_s), FONT_ARIAL_PLAIN_13, 120); }

	/**
	 * A number field with that DecimalFormat pattern, holding _sValue.
	 */
	public static JFormattedTextField createDecimal50(String _sPattern, String _sValue)
	{
		JFormattedTextField f = size(new JFormattedTextField(new DecimalFormat(_sPattern)), FONT_ARIAL_PLAIN_13, 50);
		// setText puts _sValue in as raw text without parsing it through the format, so the
		// field's value stays unset until the text is committed.
		f.setText(_sValue);
		return f;
	}
}
