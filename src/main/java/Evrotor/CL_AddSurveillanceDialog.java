package Evrotor;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Parameters;
import Application.Model.CL_Evrotor;
import Application.Model.CL_Translations;

import Bean.CL_BeanSurveillance;

import Constants.CL_Constants;

import Util.CL_AWT;
import Util.CL_OptionSavePane;
import Util.CL_Path;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * <b>DownloadChecker</b><br>
 * Dialog used for adding a new surveillance.
 */
public class CL_AddSurveillanceDialog
    extends JDialog
    implements CL_Constants,
    ActionListener
{
    /** Serial Version UID */
    private static final long         serialVersionUID = -7821497888177722419L;

    // Attributes
    private CL_Controller             m_controller     = null;
    private JButton                   m_btnAdd         = null;
    private JButton                   m_btnCancel      = null;
    private JButton                   m_btnBrowse      = null;
    private JTextField                m_txtURL         = null;
    private JTextField                m_txtDesignation = null;
    private JTextField                m_txtPath        = null;
    private CL_AddSurveillanceDialog  m_this           = null;

    /**
     * Constructor
     * 
     * @param _controller
     *            the modifications controller
     */
    public CL_AddSurveillanceDialog(CL_Controller _controller)
    {
        super();

        // --------------
        // Initialization
        // --------------
        GridBagConstraints c = null;

        // ------------
        // Dialog title
        // ------------
        setFont(FONT_ARIAL_PLAIN_13);
        setTitle(CL_Translations.translateByID(28, CL_Application.m_sLang));
        setIconImage(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault() + "Images/splashimage.gif"));

        // ----------
        // The fields
        // ----------
        m_controller = _controller;
        // Kept so the folder chooser in actionPerformed has this dialog as its parent.
        m_this = this;
        JPanel pnl = new JPanel();
        pnl.setLayout(new GridBagLayout());
        c = new GridBagConstraints();
        c.fill = GridBagConstraints.NONE;
        c.ipadx = 10;
        c.ipady = 10;

        c.gridx = 0;
        c.gridy = 0;
        pnl.add(CL_AWT.createLabel120(CL_Translations.translateByID(3, CL_Application.m_sLang)), c);
        c.gridx = 1;
        c.gridy = 0;
        pnl.add(m_txtURL = CL_AWT.createTextField500("http://"), c);

        c.gridx = 0;
        c.gridy = 1;
        pnl.add(CL_AWT.createLabel120(CL_Translations.translateByID(48, CL_Application.m_sLang)), c);
        c.gridx = 1;
        c.gridy = 1;
        pnl.add(m_txtDesignation = CL_AWT.createTextField500(), c);

        c.gridx = 0;
        c.gridy = 2;
        pnl.add(CL_AWT.createLabel120(CL_Translations.translateByID(9, CL_Application.m_sLang)), c);
        c.gridx = 1;
        c.gridy = 2;
        pnl.add(m_txtPath = CL_AWT.createTextField500(), c);
        c.gridx = 2;
        c.gridy = 2;
        pnl.add(m_btnBrowse = CL_AWT.createButton120(this, CL_Translations.translateByID(8, CL_Application.m_sLang)), c);

        getContentPane().add(pnl, BorderLayout.CENTER);

        // -------
        // Buttons
        // -------
        JPanel buttonPane = new JPanel();
        buttonPane.add(m_btnAdd = CL_AWT.createButton120(this, CL_Translations.translateByID(12, CL_Application.m_sLang)));
        buttonPane.add(m_btnCancel = CL_AWT.createButton120(this, CL_Translations.translateByID(11, CL_Application.m_sLang)));
        getContentPane().add(buttonPane, BorderLayout.SOUTH);

        // ------------
        // The position
        // ------------
        pack();
        // Set after pack() so the packed size stays fixed.
        setResizable(false);
        setLocationRelativeTo(null);
        // The dialog is built hidden and is not disposed on Cancel, so one instance serves
        // repeated use.
        setVisible(false);
    }

    /**
     * Method used to do the controls.
     * 
     * @return true if the surveillance can be submitted, false in other case
     */
    public boolean controls()
    {
        boolean ok = true;
        // Both backgrounds are reset first so that a field corrected since the last attempt no
        // longer shows red.
        m_txtURL.setBackground(Color.white);
        m_txtPath.setBackground(Color.white);

        // URL
        if (m_txtURL.getText().equals(""))
        {
            ok = false;
            m_txtURL.setBackground(Color.red);
        }

        // Download path
        if (m_txtPath.getText().equals(""))
        {
            ok = false;
            m_txtPath.setBackground(Color.red);
        }
        else if (!new File(m_txtPath.getText()).isDirectory())
        {
            // Only an existing folder passes; a plain file's path does not.
            ok = false;
            m_txtPath.setBackground(Color.red);
        }

        return ok;
    }

    public void actionPerformed(ActionEvent e)
    {
        // --------------------------------------------------
        // Treatment of the browse button : select the folder
        // --------------------------------------------------
        if (e.getSource() == m_btnBrowse)
        {
            // ------------------------------------
            // We update the folder where to download
            // ------------------------------------
            File file = CL_OptionSavePane.showSaveDialogDirectory(m_this, new JFileChooser(), CL_Translations.translateByID(42, CL_Application.m_sLang), CL_Translations.translateByID(41, CL_Application.m_sLang), new File(CL_Parameters.get("OUT_DIRECTORY")));
            // A null result means no folder was chosen, and the path field is left unchanged.
            if (file != null)
            {
                // The chosen folder is created if absent, so the isDirectory() check in controls()
                // passes for it.
                file.mkdirs();
                m_txtPath.setText(file.getPath());
            }
        }
        // -------------------------------------------------
        // Treatment of the cancel button : close the dialog
        // -------------------------------------------------
        else if (e.getSource() == m_btnCancel)
        {
            // ----------------------------------------
            // We leave the add surveillance dialog box
            // ----------------------------------------
            setVisible(false);
        }
        // -----------------------------------------------
        // Treatment of the add button : add the surveillance
        // -----------------------------------------------
        else if (e.getSource() == m_btnAdd)
        {
            // If controls() fails, nothing is stored and the dialog stays open with the rejected
            // fields shown in red.
            if (controls())
            {
                // ------------------------
                // Filling the surveillance
                // ------------------------
                CL_BeanSurveillance bs = new CL_BeanSurveillance();
                bs.setURL(m_txtURL.getText());
                bs.setDesignation(m_txtDesignation.getText());
                bs.setPath(m_txtPath.getText());
                // A new surveillance starts with zero last-modified time and zero length.
                bs.setLastModified(0L);
                bs.setLength(0L);
                // The record is stored without an ID, and the ID returned by addRecord is then put
                // back on the bean. The list refresh below relies on that ID.
                bs.setID(CL_Evrotor.addRecord(bs));

                // ---------------------------------------------
                // We refresh the evrotor dialog box list
                // ---------------------------------------------
                m_controller.getEvrotorDlg().initialize(bs);
                // The evrotor list is refreshed with the new bean before this dialog hides.
                setVisible(false);
            }
        }
    }

    /**
     * Method used to initialize the dialog box.
     */
    public void initialize()
    {
        // Restores the same defaults used when the dialog is built, with the path taken from
        // OUT_DIRECTORY, so the dialog can be reused.
        m_txtURL.setText("http://");
        m_txtDesignation.setText("");
        m_txtPath.setText(CL_Parameters.get("OUT_DIRECTORY"));
    }
}
