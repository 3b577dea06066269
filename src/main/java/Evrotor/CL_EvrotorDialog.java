/*
 * Shows the stored URL watch records in a table and lets the user add, import, delete,
 * reinitialize and download them, keeping the table, an in-memory record list and the store in
 * step. displayAll reloads every record through CL_Evrotor.selectAll and rebuilds the table model,
 * the list m_alEvrotor and the ID array m_iDatas, so row n of each describes one record. Menu
 * items and buttons reach actionPerformed, which either acts at once or starts an inner worker
 * thread that locks the controls with setBtnEnabled, probes or fetches URLs up to the parameters
 * dialog's retry count, saves each record with CL_Evrotor.updateRecord and finally refreshes the
 * table on the event thread. The integer status drives selection, colouring and the progress
 * column: the code sets 2 while a download runs, 1 after it succeeds, 3 on failure and 0 after a
 * successful reinitialize. setVisibleDlg slides the dialog in from, or out to, the right edge of
 * the screen.
 */
package Evrotor;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Parameters;
import Application.Model.CL_Evrotor;
import Application.Model.CL_Translations;

import Bean.CL_BeanSurveillance;

import Constants.CL_Constants;

import Download.CL_Download;

import Licence.CL_RegistryUser;

import Series.CL_CreateSerieDialog;

import Util.CL_AWT;
import Util.CL_Array;
import Util.CL_Dateformat;
import Util.CL_Delete;
import Util.CL_Filter;
import Util.CL_OptionOpenPane;
import Util.CL_OptionPane;
import Util.CL_Path;
import Util.CL_Url;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class CL_EvrotorDialog extends JDialog implements CL_Constants, ActionListener {
	
	private static final long serialVersionUID = -7766979574375537608L;
	/**
	 * Supplies the shared add dialog, the parameters dialog that gives the retry count, the work
	 * and free icons, and the message area that the worker threads report to.
	 */
	private CL_Controller						m_controller							= null;
	private JPopupMenu							m_PopupMenu								= null;
	private JMenuItem							m_mnuSelectAll							= null;  // Tout sélectionner
	private JMenuItem							m_mnuSelectAllFinished					= null;  // Tout sélectionner les certains terminés
	private JMenuItem							m_mnuSelectAllErrors					= null;  // Tout sélectionner les erreurs
	private JMenuItem							m_mnuSelectAllNonFinished				= null;  // Tout sélectionner les autres non terminés
	private JMenuItem							m_mnuInitialize							= null;
	private JMenuItem							m_mnuDownload							= null;
	private JMenuItem							m_mnuDelete								= null;
	private JButton								m_btnNew								= null;
	private JButton								m_btnImport								= null;
	private JButton								m_btnSerie								= null;
	private JScrollPane 						m_scrSurveillance						= null;  // Pour scrooler
	private JTable								m_tabSurveillance						= null;  // Les téléchargements programmés
	private DefaultTableModel					m_tabSurveillanceModel					= null;
	/**
	 * Cell text for the table model, one row of six strings per record, rebuilt from scratch by
	 * each displayAll.
	 */
	private String[][]							m_sDatas								= null;
	/**
	 * Six headers: record ID, URL, description, last modified, size and progress; column 5 is the
	 * one setProgress, getProgress and the worker threads read and write.
	 */
	private String[]							m_sColumns								= { "",
																							CL_Translations.translateByID(3, CL_Application.m_sLang),  // URL
																							CL_Translations.translateByID(48, CL_Application.m_sLang),  // Description
																							CL_Translations.translateByID(29, CL_Application.m_sLang),  // Last Modified
																							CL_Translations.translateByID(31, CL_Application.m_sLang),  // Size
																							"-%-" };
	/**
	 * Next free row while displayAll fills m_sDatas and m_iDatas; after it returns it equals the
	 * record count.
	 */
	private int									m_intLine								= 0;
	/**
	 * Record ID for each table row, used to open the modify dialog on a double-click and passed
	 * with the table to CL_Evrotor.deleteRecord.
	 */
	private int[]								m_iDatas				 				= null;
	/**
	 * True while setBtnEnabled(false) is in force; the mouse listener reads it to keep the
	 * download item off and the modify dialog closed during a run.
	 */
	private boolean								m_bWorking								= false;
	/**
	 * Records in table-row order; the renderer, the selection menu items and every worker thread
	 * index it by row number, and some workers replace it by reloading from the store.
	 */
	private ArrayList<CL_BeanSurveillance>		m_alEvrotor						= null;
	private CL_ModifySurveillanceDialog			m_dlgModifySurveillance					= null;
	/**
	 * Lets the inner and anonymous classes reach the dialog as the parent for message boxes and as
	 * the window that setVisibleDlg moves.
	 */
	private CL_EvrotorDialog				m_this									= null;
	private CL_CreateSerieDialog 				m_dlgCreateSerie						= null;
	

	public CL_EvrotorDialog(CL_Controller _controller) {
		super();
		this.setFont(FONT_ARIAL_PLAIN_13);
		this.setTitle(CL_Translations.translateByID(1, CL_Application.m_sLang));
		this.setIconImage(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault() + "Images/splashimage.gif"));
		
		
		m_this = this;
		m_controller = _controller;
		
		// The modify and series dialogs are built once here and reused, so each opening shows the
		// same instance.
		m_dlgModifySurveillance = new CL_ModifySurveillanceDialog(m_controller);
		m_dlgCreateSerie = new CL_CreateSerieDialog(m_controller);
		
		
		// This dialog is passed to CL_AWT.createMenuItem for each item, and actionPerformed
		// compares the event source with the stored fields, so every item must stay in its field
		// to be recognised.
		m_PopupMenu = new JPopupMenu();
		m_PopupMenu.add(m_mnuSelectAll = CL_AWT.createMenuItem(this, CL_Translations.translateByID(44, CL_Application.m_sLang)));
		m_PopupMenu.addSeparator();
		m_PopupMenu.add(m_mnuSelectAllNonFinished = CL_AWT.createMenuItem(this, CL_Translations.translateByID(47, CL_Application.m_sLang)));
		m_PopupMenu.add(m_mnuSelectAllFinished = CL_AWT.createMenuItem(this, CL_Translations.translateByID(45, CL_Application.m_sLang)));
		m_PopupMenu.addSeparator();
		m_PopupMenu.add(m_mnuSelectAllErrors = CL_AWT.createMenuItem(this, CL_Translations.translateByID(46, CL_Application.m_sLang)));
		m_PopupMenu.addSeparator();
		m_PopupMenu.add(m_mnuInitialize = CL_AWT.createMenuItem(this, CL_Translations.translateByID(21, CL_Application.m_sLang)));
		m_PopupMenu.add(m_mnuDownload = CL_AWT.createMenuItem(this, CL_Translations.translateByID(39, CL_Application.m_sLang)));
		m_PopupMenu.addSeparator();
		m_PopupMenu.add(m_mnuDelete = CL_AWT.createMenuItem(this, CL_Translations.translateByID(30, CL_Application.m_sLang)));
		m_mnuSelectAll.setIcon(new ImageIcon(CL_Path.getDefault() + "images/icon_selectall.png"));
		m_mnuSelectAllNonFinished.setIcon(new ImageIcon(CL_Path.getDefault() + "images/icon_notfinished.png"));
		m_mnuSelectAllFinished.setIcon(new ImageIcon(CL_Path.getDefault() + "images/icon_finished.png"));
		m_mnuSelectAllErrors.setIcon(new ImageIcon(CL_Path.getDefault() + "images/icon_errors.png"));
		m_mnuInitialize.setIcon(new ImageIcon(CL_Path.getDefault() + "images/icon_initialize.png"));
		m_mnuDownload.setIcon(new ImageIcon(CL_Path.getDefault() + "images/icon_download.png"));
		m_mnuDelete.setIcon(new ImageIcon(CL_Path.getDefault() + "images/icon_delete.png"));
	
		// Starts empty; displayAll fills it with setDataVector, which replaces rows and columns
		// together.
		m_tabSurveillanceModel = new DefaultTableModel();
		m_tabSurveillance = new JTable(m_tabSurveillanceModel);
		// Auto resize is off so the preferred widths set in displayAll, 810 pixels in all, are
		// kept as set instead of being stretched to the 820 pixel view.
		m_tabSurveillance.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		// The editor reports every cell as not editable, so clicks only select rows; the renderer
		// colours each row by its record's status.
		m_tabSurveillance.setDefaultEditor(Object.class, new AttributiveCellEditor());
		m_tabSurveillance.setDefaultRenderer(Object.class, new AttributiveCellRenderer());
		m_tabSurveillance.setRowHeight(20);
		m_tabSurveillance.addMouseListener(new MouseListener() {
			// Point of the last press, kept so mouseReleased can place the popup there.
			private Point m_pntStart = null;
			
			@Override
			public void mouseClicked(MouseEvent e) {
				// A single click on a row enables the download item only when no worker is
				// running; a click below the last row gives -1 and changes nothing.
				if (e.getClickCount() == 1) {
					JTable aTable = (JTable) e.getSource();
					int iRow = aTable.rowAtPoint(e.getPoint());

					if (iRow >= 0) {
						if (!m_bWorking) {
							m_mnuDownload.setEnabled(true);
						} else {
							m_mnuDownload.setEnabled(false);
						}
					}
				} else if (e.getClickCount() == 2) {
					// A double-click opens the modify dialog for that row's record ID taken from
					// m_iDatas, and is ignored while a worker runs.
					JTable aTable = (JTable) e.getSource();
					int iRow = aTable.rowAtPoint(e.getPoint());
					
					if (iRow >= 0) {
						if (!m_bWorking) {
							m_dlgModifySurveillance.setID(m_iDatas[iRow]);
							m_dlgModifySurveillance.setVisible(true);
						}
					}
				}
			}

			@Override
			public void mouseEntered(MouseEvent e) { }

			@Override
			public void mouseExited(MouseEvent e) { }

			@Override
			public void mousePressed(MouseEvent e) {
				m_pntStart = e.getPoint();
				// X11 reports the popup trigger on the press, other systems on the release.
				if (e.isPopupTrigger()) mouseReleased(e);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				// The menu is placed where the button was pressed rather than where it was
				// released.
				if (e.isPopupTrigger()) {
					m_PopupMenu.show((Component) e.getSource(), m_pntStart.x, m_pntStart.y);
				}
			}
		});
		m_scrSurveillance = new JScrollPane(m_tabSurveillance);
		m_scrSurveillance.setPreferredSize(new Dimension(820, 250));
		this.getContentPane().add(m_scrSurveillance, BorderLayout.CENTER);
		
		// The buttons sit on one GridBag row: the add button at the left, five blank labels as
		// spacing, then the series and import buttons.
		JPanel pnlButton = new JPanel();
		pnlButton.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		c.ipadx = 3;
		c.ipady = 3;
		c.gridx = 0;
		c.gridy = 0;
		pnlButton.add(m_btnNew = CL_AWT.createButton140(this, CL_Translations.translateByID(27, CL_Application.m_sLang)), c);  // Ajouter une surveillance
		c.gridx = 1;
		c.gridy = 0;
		pnlButton.add(CL_AWT.createLabel("                   "), c);
		c.gridx = 2;
		c.gridy = 0;
		pnlButton.add(CL_AWT.createLabel("                   "), c);
		c.gridx = 3;
		c.gridy = 0;
		pnlButton.add(CL_AWT.createLabel("                   "), c);
		c.gridx = 4;
		c.gridy = 0;
		pnlButton.add(CL_AWT.createLabel("                   "), c);
		c.gridx = 5;
		c.gridy = 0;
		pnlButton.add(CL_AWT.createLabel("                   "), c);
		c.gridx = 6;
		c.gridy = 0;
		pnlButton.add(m_btnSerie = CL_AWT.createButton200(this, CL_Translations.translateByID(80, CL_Application.m_sLang)), c);
		c.gridx = 7;
		c.gridy = 0;
		pnlButton.add(m_btnImport = CL_AWT.createButton200(this, CL_Translations.translateByID(74, CL_Application.m_sLang)), c);
		this.getContentPane().add(pnlButton, BorderLayout.SOUTH);
		
		this.addWindowListener(new WindowHandler());
		this.pack();
		this.setResizable(false);
		// Resting place is the bottom right corner, 60 pixels above the screen bottom;
		// setVisibleDlg uses the same y while it slides.
		this.setLocation(Toolkit.getDefaultToolkit().getScreenSize().width - this.getWidth(), Toolkit.getDefaultToolkit().getScreenSize().height - this.getHeight() - 60);
		// The dialog starts hidden; setVisibleDlg is what shows it.
		this.setVisible(false);
	
		// Filling the table here means it already holds every stored record before the dialog is
		// first shown.
		displayAll();
	}
	
	/**
	 * Closing the window only slides it out and hides it, so the same dialog can be shown again
	 * with its state intact.
	 */
	class WindowHandler extends WindowAdapter {
		
		public void windowClosing(WindowEvent e) {
			m_this.setVisibleDlg(false);
		}
	}
	
	/**
	 * Gestion des événements
	 * @param e
	 */
	public void actionPerformed(ActionEvent e) {
		// Each selection item first clears the selection and then adds, one row at a time, the
		// rows whose record has the wanted status: 0 for non-finished, 1 for finished, 3 for
		// errors; select all adds every row.
		if (e.getSource() == m_mnuSelectAllNonFinished) {  // Tout sélectionner les autres non terminés
			m_tabSurveillance.clearSelection();
			for (int iRow = 0; iRow < m_tabSurveillance.getRowCount(); iRow++) {
				// Table row n and m_alEvrotor index n are the same record because displayAll
				// builds both from one list in the same order. The renderer and the threads rely
				// on this as well, so the table must never be sorted or filtered separately.
				if (m_alEvrotor.get(iRow).getStatus() == 0) {
					m_tabSurveillance.addRowSelectionInterval(iRow, iRow);
				}
			}
		} else if (e.getSource() == m_mnuSelectAllFinished) {  // Tout sélectionner les terminés
			m_tabSurveillance.clearSelection();
			for (int iRow = 0; iRow < m_tabSurveillance.getRowCount(); iRow++) {
				if (m_alEvrotor.get(iRow).getStatus() == 1) {
					m_tabSurveillance.addRowSelectionInterval(iRow, iRow);
				}
			}
		} else if (e.getSource() == m_mnuSelectAllErrors) {  // Tout sélectionner les erreurs
			m_tabSurveillance.clearSelection();
			for (int iRow = 0; iRow < m_tabSurveillance.getRowCount(); iRow++) {
				if (m_alEvrotor.get(iRow).getStatus() == 3) {
					m_tabSurveillance.addRowSelectionInterval(iRow, iRow);
				}
			}
		} else if (e.getSource() == m_mnuSelectAll) {  // Tout sélectionner
			m_tabSurveillance.clearSelection();
			for (int iRow = 0; iRow < m_tabSurveillance.getRowCount(); iRow++) {
				m_tabSurveillance.addRowSelectionInterval(iRow, iRow);
			}
		} else if (e.getSource() == m_btnNew) {  // Ajouter une surveillance
			// The count comes from the store, not the table; with exactly 5 records an unlicensed
			// user may still add one, since only a size above 5 blocks.
			if (CL_Evrotor.selectAll().size() > 5 && CL_RegistryUser.isLicenceOK == false) {  // Plus de 5 evrotor
				CL_OptionPane.showMessageDialog(m_this, CL_AWT.createLabel(CL_Translations.translateByID(53, CL_Application.m_sLang)), "DownloadChecker", JOptionPane.INFORMATION_MESSAGE);  // Pour ajouter des téléchargements il faut obtenir une licence (gratuite)
			} else {
				// The selection is cleared and the shared add dialog is prepared with initialize
				// before it is shown.
				m_tabSurveillance.clearSelection();
				m_controller.getAddSurveillanceDlg().initialize();
				m_controller.getAddSurveillanceDlg().setVisible(true);
			}
		} else if (e.getSource() == m_mnuDelete) {  // Supprimer des surveillance(s)
			// Delete runs on the event thread: controls are locked and the work icon set, the
			// selected rows' records are removed using the row-to-ID array, and displayAll reloads
			// before the controls are unlocked.
			setBtnEnabled(false);
			m_controller.setIconWork();
			CL_Evrotor.deleteRecord(m_tabSurveillance, m_iDatas);
			displayAll();
			setBtnEnabled(true);
			m_controller.setIconFree();
		} else if (e.getSource() == m_btnImport) {  // Importer depuis un .TXT
			// The chooser opens in the last import folder from the parameters, with the default
			// file name proposed; a null result skips the import.
			File file = CL_OptionOpenPane.showOpenDialogFileWithFilter(m_this, new JFileChooser(), new CL_Filter("txt", "TXT - " + CL_Translations.translateByID(77, CL_Application.m_sLang)), CL_Translations.translateByID(76, CL_Application.m_sLang), CL_Translations.translateByID(41, CL_Application.m_sLang), new File(CL_Parameters.get("IN_DIRECTORY") + File.separator + DEFAULT_FILENAME));
			if (file != null) {
				// The text typed here becomes the description of every imported record; a null
				// answer is stored as an empty description by the import thread.
				String sComment = CL_OptionPane.showInputDialog(m_this, CL_Translations.translateByID(80, CL_Application.m_sLang), CL_Translations.translateByID(48, CL_Application.m_sLang), "", 80);
				
				// The chosen folder is saved so the next import opens there.
				CL_Parameters.set("IN_DIRECTORY", file.getParent());
				// The thread starts itself in its constructor, so no reference is kept here.
				new ImportFromFileThread(file, sComment);
			}
		} else if (e.getSource() == m_btnSerie) {  // Afficher la boîte de dialogue des Séries de evrotor
			m_dlgCreateSerie.setVisible(true);
		} else if (e.getSource() == m_mnuDownload) {  // Télécharger un téléchargement
			// Download and reinitialize both need at least one selected row; the worker reads the
			// live selection while it runs rather than a copy taken here.
			if (m_tabSurveillance.getSelectedRowCount() > 0) {
				new CL_ThreadDownload(); 
			} else {
				CL_OptionPane.showMessageDialog(m_this, CL_AWT.createLabel(CL_Translations.translateByID(40, CL_Application.m_sLang)), SOFTWARE, JOptionPane.INFORMATION_MESSAGE);  // Sélectionner un ou plusieurs téléchargement
			}
		} else if (e.getSource() == m_mnuInitialize) {
			if (m_tabSurveillance.getSelectedRowCount() > 0) {
				new CL_ThreadReinitialize(); 
			} else {
				CL_OptionPane.showMessageDialog(m_this, CL_AWT.createLabel(CL_Translations.translateByID(40, CL_Application.m_sLang)), SOFTWARE, JOptionPane.INFORMATION_MESSAGE);  // Sélectionner un ou plusieurs téléchargement
			}
		}
	}
	
	/**
	 * Afficher tous les téléchargements
	 */
	public void displayAll() {
		// Reloads every record from the store and rebuilds the three parallel structures, so row n
		// of the model, m_iDatas[n] and m_alEvrotor.get(n) are the same record.
		m_intLine = 0;
		m_sDatas = new String[0][6];
		m_iDatas = new int[0];
		m_alEvrotor = CL_Evrotor.selectAll();
		
		for (int i = 0; i < m_alEvrotor.size(); i++) {
			// Both arrays are expanded on each pass before index m_intLine is written.
			m_sDatas = (String[][]) CL_Array.arrayExpand(m_sDatas);
			m_sDatas[m_intLine] = new String[6];
			m_iDatas = (int[]) CL_Array.arrayExpand(m_iDatas);
			m_iDatas[m_intLine] = m_alEvrotor.get(i).getID();
			// Column 0 shows the ID as text, the same value that m_iDatas keeps as an int.
			m_sDatas[m_intLine][0] = m_alEvrotor.get(i).getID() + "";
			m_sDatas[m_intLine][1] = m_alEvrotor.get(i).getURL();
			m_sDatas[m_intLine][2] = m_alEvrotor.get(i).getDesignation();
			// A zero or negative last-modified time means none is known and shows as an empty
			// cell.
			if (m_alEvrotor.get(i).getLastModified() > 0) {
				m_sDatas[m_intLine][3] = CL_Dateformat.getddMMyyyyHHmm().format(new Date(m_alEvrotor.get(i).getLastModified()));
			} else {
				m_sDatas[m_intLine][3] = "";
			}
			// The length goes to cvtToOctet as decimal text; for example 1500000 shows as 1.5 Mo.
			m_sDatas[m_intLine][4] = cvtToOctet(m_alEvrotor.get(i).getLength() + "");
			// Progression selon le statut
			if (m_sDatas[m_intLine][5] == null) {
				// Progress text by status: 0 and 2 show 0%, 1 shows 100%, 3 shows the progress
				// text saved with the record when the error was recorded; any other status leaves
				// the cell null.
				if (m_alEvrotor.get(i).getStatus() == 0) {
					m_sDatas[m_intLine][5] = "0%";
				}
				if (m_alEvrotor.get(i).getStatus() == 1) {
					m_sDatas[m_intLine][5] = "100%";
				}
				if (m_alEvrotor.get(i).getStatus() == 2) {
					m_sDatas[m_intLine][5] = "0%";
				}
				if (m_alEvrotor.get(i).getStatus() == 3) {
					m_sDatas[m_intLine][5] = m_alEvrotor.get(i).getDownloaded();
				}
			}
			m_intLine++;
		}
		// setDataVector rebuilds the columns, so the widths must be set again after every reload.
		m_tabSurveillanceModel.setDataVector(m_sDatas, m_sColumns);
		TableColumn col0 = m_tabSurveillance.getColumnModel().getColumn(0);
		col0.setPreferredWidth(40);
		TableColumn col1 = m_tabSurveillance.getColumnModel().getColumn(1);
		col1.setPreferredWidth(340);
		TableColumn col2 = m_tabSurveillance.getColumnModel().getColumn(2);
		col2.setPreferredWidth(200);
		TableColumn col3 = m_tabSurveillance.getColumnModel().getColumn(3);
		col3.setPreferredWidth(120);
		TableColumn col4 = m_tabSurveillance.getColumnModel().getColumn(4);
		col4.setPreferredWidth(70);
		TableColumn col5 = m_tabSurveillance.getColumnModel().getColumn(5);
		col5.setPreferredWidth(40);
	}
	
	/**
	 * An editor that never edits: isCellEditable returns false for every event, so the table does
	 * not start editing and the other methods are not needed.
	 */
	class AttributiveCellEditor extends JLabel implements TableCellEditor {
		
		private static final long serialVersionUID = 966306323481420694L;

		public AttributiveCellEditor() {
			super();
			this.setOpaque(true);
		}
		
		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
			
			return null;
		}

		@Override
		public void addCellEditorListener(CellEditorListener l) { }

		@Override
		public void cancelCellEditing() { }

		@Override
		public Object getCellEditorValue() {
			
			return null;
		}

		@Override
		public boolean isCellEditable(EventObject e) {
	
			return false;
		}

		@Override
		public void removeCellEditorListener(CellEditorListener l) { }

		@Override
		public boolean shouldSelectCell(EventObject e) {
	
			return false;
		}

		@Override
		public boolean stopCellEditing() {
			
			return false;
		}
	}
	
	/**
	 * One label is reused for every cell, so each call sets text, font, foreground and background
	 * again instead of carrying over the previous cell's look.
	 */
	class AttributiveCellRenderer extends JLabel implements TableCellRenderer {
		
		private static final long serialVersionUID = -6021478807915090L;

		public AttributiveCellRenderer() {
			super();
			this.setOpaque(true);
		}
	
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			if (value != null) {
				// En fonction de la colonne on change la couleur du texte
				this.setText(value.toString());
				this.setFont(FONT_ARIAL_PLAIN_13);
				
				// ID and URL columns are bold; the rest plain.
				if ((column == 0) || (column == 1)) {
					this.setFont(FONT_ARIAL_BOLD_13);
				} else {
					this.setFont(FONT_ARIAL_PLAIN_13);
				}
				
				// Last modified is blue and size red; the other columns are black.
				if (column == 0) {
					this.setForeground(Color.BLACK);
				}
				if (column == 1) {
					this.setForeground(Color.BLACK);
				}
				if (column == 2) {
					this.setForeground(Color.BLACK);
				}
				if (column == 3) {
					this.setForeground(Color.BLUE);
				}
				if (column == 4) {
					this.setForeground(Color.RED);
				}
				if (column == 5) {
					this.setForeground(Color.BLACK);
				}
				if (column == 6) {
					this.setForeground(Color.BLACK);
				}
				// The stripe is set first, but for status 0 to 3 the status colour below replaces
				// it, so the stripe only shows on rows with another status.
				if (row % 2 == 0) {
					this.setBackground(Color.LIGHT_GRAY);
				} else {
					this.setBackground(Color.WHITE);
				}
				// Selection takes priority over status. Status colours: 0 white, 1 pale green, 2
				// orange, 3 light red.
				if (isSelected) {
					this.setBackground(Color.CYAN);
				} else {
					// Couleur de fond selon le statut
					if (m_alEvrotor.get(row).getStatus() == 0) {
						this.setBackground(Color.WHITE);
					} else if (m_alEvrotor.get(row).getStatus() == 1) {
						this.setBackground(new Color(152, 251, 152));
					} else if (m_alEvrotor.get(row).getStatus() == 2) {
						this.setBackground(new Color(255, 192, 103));
					} else if (m_alEvrotor.get(row).getStatus() == 3) {
						this.setBackground(new Color(240, 128, 128));
					}
				}
			}
			return this;
		}
	}
	
	/**
	 * Turns a byte count given as decimal text into a short size using decimal units of 1000.
	 * Examples: 2500000000 gives 2.5 Go, 1500000 gives 1.5 Mo, 2048 gives 2.0 Ko, and 500 gives
	 * 500.0 o since the float is printed as is. Zero and negative counts, such as -1 stored for an
	 * unknown content length, give 0 o.
	 */
	private String cvtToOctet (String _sValue) {
		float f = Long.parseLong(_sValue);
		if (f > 1000000000) {  // Gigaoctet
			return dec(f / 1000000000) + " Go";
		} else if (f > 1000001) {  // Mégaoctet
			return dec(f / 1000000) + " Mo";
		} else if (f > 1001) {  // Kilooctet
			return dec(f / 1000) + " Ko";
		} else if (f > 0) {  // Octet
			return f + " o";
		} else {  // 0
			return "0 o";
		}
	}
	
	/**
	 * Garde au plus un chiffre après le point
	 */
	private String dec (float _s) {
		// Truncates rather than rounds: 1.99 gives 1.9, and a value with one fractional digit such
		// as 12.0 is returned unchanged.
		String s = _s + "";
		
		if (s.indexOf(".") > 0) {
			if (s.substring(s.indexOf(".")).length() > 2) {
				return s.substring(0, s.indexOf(".") + 2);
			} else {
				return s;
			}
		} else {
			return s;
		}
	}
	
	/**
	 * Starts a background reinitialize of one record and returns at once; that thread refreshes
	 * the table when it is done.
	 */
	public void initialize(CL_BeanSurveillance _bs) {
		new CL_ThreadReinitializeOne(_bs);	
	}
	
	/**
	 * Starts the range reinitialize and returns the running thread so the caller can join it; the
	 * bounds are m_alEvrotor indexes, iMin included and iMax excluded.
	 */
	public Thread reinitializeRange(int _iMin, int _iMax) {
		return new CL_ThreadReinitializeRange(_iMin, _iMax);
	}
	
	/**
	 * importSurveillanceFromFile
	 */
	class ImportFromFileThread extends Thread implements Runnable {
		private File m_fFile = null;
		private String m_sComment = null;
		
		public ImportFromFileThread(File _f, String _sComment) {
			m_fFile = _f;
			m_sComment = _sComment;
			// Runs at minimum priority and starts itself from its constructor, like the other
			// worker threads here.
			setPriority(MIN_PRIORITY);
			start();
		}

		public void run() {
			BufferedReader in = null;
			String sLine = null;
			int iCurrent = 0;
			int iRangeMin = 0;
			int iRangeMax = 0;
			
			// Controls stay locked for the whole import and are unlocked on the event thread only
			// after the range thread has been joined.
			setBtnEnabled(false);
			m_controller.setIconWork();
			try {
				in = new BufferedReader(new FileReader(m_fFile));
				
				String sPath = CL_Parameters.get("OUT_DIRECTORY");
				// The existing row count limits how many new records fit: without a licence the
				// total is kept to 30, and in any case at most 1500 minus the existing rows are
				// added. For example with 25 rows an unlicensed import adds 5 URLs, then shows the
				// licence message when the next line is read and stops.
				int rc = m_tabSurveillance.getRowCount();  // Récupère le nombre d'enregistrements existants dans la table
				boolean isLicencied = CL_RegistryUser.isLicenceOK;
				boolean isAlive = true;
				// isAlive ends the loop after the licence message; lines past the 1500 limit are
				// still read but add nothing.
				while (((sLine = in.readLine()) != null) && isAlive) {
					if ((isLicencied == false) && (iCurrent >= (30 - rc))) {
						CL_OptionPane.showMessageDialog(m_this, CL_AWT.createLabel(CL_Translations.translateByID(50, CL_Application.m_sLang)), "DownloadChecker", JOptionPane.INFORMATION_MESSAGE);  // Pour ajouter des evrotor il faut obtenir une licence (gratuite)
						isAlive = false;
					} else {
						if (iCurrent < (1500 - rc)) {  // On charge pas plus de 1500 enregistrements
							if (sLine.toLowerCase().startsWith("http://") || (sLine.toLowerCase().startsWith("https://"))) {
								iCurrent++;
								CL_BeanSurveillance bs = new CL_BeanSurveillance();
								bs.setURL(sLine);
								bs.setPath(sPath);
								if (m_sComment == null) {
									bs.setDesignation("");
								} else {
									bs.setDesignation(m_sComment);
								}
								// Date and length start at zero; the range reinitialize fills them
								// from the server.
								bs.setLastModified(0);
								bs.setLength(0);
								CL_Evrotor.addRecord(bs);
								// The range handed on is read as m_alEvrotor indexes, with iMax
								// excluded: addRecord appends, so it runs from the first record
								// added to the end of the list, whatever IDs deletions left.
								if (iRangeMax == 0) {
									iRangeMax = iRangeMin = CL_Evrotor.selectAll().size() - 1;
								}
								// Example: with 10 records before the import, the first add makes
								// the size 11, so both bounds become 10 and then iMax becomes 11;
								// after three adds the range is 10 to 13. If no line is a URL both
								// stay 0 and the range is empty.
								iRangeMax++;
								// The title shows progress against the 1500 cap, such as 42/1500,
								// and is set back to the dialog title once the file is done.
								setTitle(iCurrent + "/1500");
							}
						}
					}
					// Yields between lines so the low-priority import leaves room for other
					// threads.
					Thread.yield();
				}
				// Reinitialisation of the imported range runs in its own thread. The count message
				// below may appear before it finishes; the controls wait for its end.
				Thread tRange = reinitializeRange(iRangeMin, iRangeMax);
				CL_OptionPane.showMessageDialog(m_this, CL_AWT.createLabel(iCurrent + " " + CL_Translations.translateByID(75, CL_Application.m_sLang)), SOFTWARE, JOptionPane.INFORMATION_MESSAGE);
				// Joining keeps the controls locked until the range thread has saved every record;
				// an interrupt ends the wait early.
				try { tRange.join(); } catch (InterruptedException e) { }
			} catch (FileNotFoundException e) {
				CL_OptionPane.showMessageDialog(m_this, CL_AWT.createLabel(e.getMessage()), SOFTWARE, JOptionPane.ERROR_MESSAGE);
			} catch (IOException e) {
				CL_OptionPane.showMessageDialog(m_this, CL_AWT.createLabel(e.getMessage()), SOFTWARE, JOptionPane.ERROR_MESSAGE);
			} finally {
				try {
					if (in != null) {
						in.close();
					}
					if (m_fFile != null) {
						m_fFile = null;
					}
				} catch (IOException e) {
					CL_OptionPane.showMessageDialog(m_this, CL_AWT.createLabel(e.getMessage()), SOFTWARE, JOptionPane.ERROR_MESSAGE);
				}
			}
			setTitle(CL_Translations.translateByID(1, CL_Application.m_sLang));
			// Unlocking is posted to the event thread last, and it also happens after a read
			// error, when no range thread was started.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					setBtnEnabled(true);
					m_controller.setIconFree();
				}
			});
		}
	}
	
	/**
	 * Réinitialise une seule surveillance
	 */
	class CL_ThreadReinitializeOne extends Thread implements Runnable {
		private CL_BeanSurveillance bs = null;

		public CL_ThreadReinitializeOne(CL_BeanSurveillance _bs) {
			setPriority(MIN_PRIORITY);
			bs = _bs;
			start();
		}

		public void run() {
			URL url = null;
			URLConnection conn = null;

			// The list is reloaded before the probe; the bean given to the constructor is the one
			// updated and saved, whatever the list holds.
			m_alEvrotor = CL_Evrotor.selectAll();

			
				// On initialise une surveillance uniquement
				System.out.println(bs.getURL());
				try {
					url = new URL(bs.getURL());
					conn = url.openConnection();
					// When CL_Url.exists reports the resource, status becomes 0 with the server's
					// date and length, and a local copy named after the URL's last path part is
					// deleted from the record's folder; for example a URL ending in files/data.zip
					// deletes data.zip there.
					if (CL_Url.exists(bs.getURL())) {  // Ressource trouvée
						bs.setStatus(0);
						bs.setLastModified(conn.getLastModified());
						bs.setLength(conn.getContentLength());
						if (new File(bs.getPath() + File.separator + new File(bs.getURL()).getName()).exists()) {
							CL_Delete.delete(new File(bs.getPath() + File.separator + new File(bs.getURL()).getName()));
						}
					} else {  // Ressource non trouvée
						// A missing resource, a malformed URL or an I/O error marks the record 3
						// with progress 0%.
						bs.setStatus(3);
						bs.setDownloaded("0%");
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
					bs.setStatus(3);
					bs.setDownloaded("0%");
				} catch (IOException e) {
					e.printStackTrace();
					bs.setStatus(3);
					bs.setDownloaded("0%");
				} finally {
					// Saving in finally stores the record whatever the probe gave, with one
					// attempt and no retries.
					CL_Evrotor.updateRecord(bs);
					if (conn != null) {
						conn = null;
					}
					if (url != null) {
						url = null;
					}
				}
			
			// The table is rebuilt on the event thread once the record has been saved.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					displayAll();
				}
			});
		}
	}
	
	/**
	 * Réinitialise un intervalle de evrotor
	 */
	class CL_ThreadReinitializeRange extends Thread implements Runnable {
		private int iMin = 0;
		private int iMax = 0;

		public CL_ThreadReinitializeRange(int _iMin, int _iMax) {
			setPriority(MIN_PRIORITY);
			iMin = _iMin;
			iMax = _iMax;
			start();
		}

		public void run() {
			URL url = null;
			URLConnection conn = null;
			
			// On initialialise un interval de evrotor
			setBtnEnabled(false);
			m_controller.setIconWork();
			// The list is reloaded so that the indexes from the import include the records just
			// added. The table is refreshed on the event thread, and the loop waits for it before
			// it uses those indexes.
			m_alEvrotor = CL_Evrotor.selectAll();
			try {
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						displayAll();
						setTitle(CL_Translations.translateByID(1, CL_Application.m_sLang));
					}
				});
			} catch (Exception e) { }

			// Each index gets up to getRetrys attempts with a 500 ms pause after every attempt,
			// the successful one included. A missing destination folder skips the network and
			// marks the record 3 at once.
			for (int i = iMin; i < iMax; i++) {
				setTitle(">>> " + m_alEvrotor.get(i).getID() + " - " + (i + 1) + "/" + (iMax - iMin));
				
				if (new File(m_alEvrotor.get(i).getPath()).exists()) {  // Dossier de destination sélectionné
					boolean isSuccess = false;
					int iRetrys = 0;
					
					// Only a found resource ends the retries; not-found and exceptions leave
					// isSuccess false and try again. With a retry count of 0 no attempt is made
					// and the record is saved with its values unchanged.
					while ((isSuccess == false) && (iRetrys < m_controller.getParametersDlg().getRetrys())) {
						setTitle(">>> " + CL_Translations.translateByID(21, CL_Application.m_sLang) + " >>> " + m_alEvrotor.get(i).getID() + " (" + (iRetrys + 1) + ")" + " - " + (i + 1) + "/" + (iMax - iMin));
						
						url = null;  
						conn = null;    
						try {
							url = new URL(m_alEvrotor.get(i).getURL());
							conn = url.openConnection();
							if (CL_Url.exists(m_alEvrotor.get(i).getURL())) {  // Ressource trouvée
								m_alEvrotor.get(i).setStatus(0);
								m_alEvrotor.get(i).setLastModified(conn.getLastModified());
								m_alEvrotor.get(i).setLength(conn.getContentLength());
								if (new File(m_alEvrotor.get(i).getPath() + File.separator + new File(m_alEvrotor.get(i).getURL()).getName()).exists()) {
									CL_Delete.delete(new File(m_alEvrotor.get(i).getPath() + File.separator + new File(m_alEvrotor.get(i).getURL()).getName()));
								}
								isSuccess = true;
							} else {  // Ressource non trouvée
								m_alEvrotor.get(i).setStatus(3);
								m_alEvrotor.get(i).setDownloaded("0%");
							}
						} catch (MalformedURLException e) {
							m_alEvrotor.get(i).setStatus(3);
							m_alEvrotor.get(i).setDownloaded("0%");
						} catch (IOException e) {
							m_alEvrotor.get(i).setStatus(3);
							m_alEvrotor.get(i).setDownloaded("0%");
						} finally {
							if (conn != null) {
								conn = null;
							}
							if (url != null) {
								url = null;
							}
						}
						iRetrys++;
						try {
							Thread.sleep(500);
						} catch (Exception e) { }
					}
				} else {  // Dossier de destination non sélectionné
					// The progress cell of row i is set to 0% before the progress of row i is read
					// back through the controller and stored in the record.
					m_tabSurveillance.setValueAt("0%", i, 5);
					m_alEvrotor.get(i).setDownloaded(m_controller.getEvrotorDlg().getProgress(i));
					m_alEvrotor.get(i).setStatus(3);
				}
				// Every record in the range is saved after its attempts, whether or not they
				// succeeded.
				CL_Evrotor.updateRecord(m_alEvrotor.get(i));
			}
			// Controls are unlocked here as well as by the import thread after its join.
			setBtnEnabled(true);
			m_controller.setIconFree();
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					displayAll();
					setTitle(CL_Translations.translateByID(1, CL_Application.m_sLang));
				}
			});
		}
	}
	
	/**
	 * Réinitialise les evrotor sélectionnées
	 */
	class CL_ThreadReinitialize extends Thread implements Runnable {

		public CL_ThreadReinitialize() {
			setPriority(MIN_PRIORITY);
			start();
		}

		public void run() {
			URL url = null;
			URLConnection conn = null;
			
			// On initialise une surveillance ou un interval de evrotor
			setBtnEnabled(false);
			m_controller.setIconWork();

			// Works on the rows selected while it runs: getSelectedRows is read again on every
			// use, so both the loop bound and the row for index i follow the live selection.
			for (int i = 0; i < m_tabSurveillance.getSelectedRows().length; i++) {
				setTitle(">>> " + m_alEvrotor.get(m_tabSurveillance.getSelectedRows()[i]).getID() + " - " + (i + 1) + "/" + m_tabSurveillance.getSelectedRows().length);
				// Progress is reset to 0% first; a failed probe then stores that value, read back
				// through getProgress, in the record.
				m_tabSurveillance.setValueAt("0%", m_tabSurveillance.getSelectedRows()[i], 5);
				
				if (new File(m_alEvrotor.get(m_tabSurveillance.getSelectedRows()[i]).getPath()).exists()) {  // Dossier de destination sélectionné
					boolean isSuccess = false;
					int iRetrys = 0;
					
					// Same retry rule as the range thread: stop at the first found resource or
					// after getRetrys attempts, 500 ms apart.
					while ((isSuccess == false) && (iRetrys < m_controller.getParametersDlg().getRetrys())) {
						setTitle(">>> " + CL_Translations.translateByID(21, CL_Application.m_sLang) + " >>> " + m_alEvrotor.get(m_tabSurveillance.getSelectedRows()[i]).getID() + " (" + (iRetrys + 1) + ")" + " - " + (i + 1) + "/" + m_tabSurveillance.getSelectedRows().length);
						
						url = null;  
						conn = null;    
						try {
							url = new URL(m_alEvrotor.get(m_tabSurveillance.getSelectedRows()[i]).getURL());
							conn = url.openConnection();
							if (CL_Url.exists(m_alEvrotor.get(m_tabSurveillance.getSelectedRows()[i]).getURL())) {  // Ressource trouvée
								m_alEvrotor.get(m_tabSurveillance.getSelectedRows()[i]).setStatus(0);
								m_alEvrotor.get(m_tabSurveillance.getSelectedRows()[i]).setLastModified(conn.getLastModified());
								m_alEvrotor.get(m_tabSurveillance.getSelectedRows()[i]).setLength(conn.getContentLength());
								if (new File(m_alEvrotor.get(m_tabSurveillance.getSelectedRows()[i]).getPath() + File.separator + new File(m_alEvrotor.get(m_tabSurveillance.getSelectedRows()[i]).getURL()).getName()).exists()) {
									CL_Delete.delete(new File(m_alEvrotor.get(m_tabSurveillance.getSelectedRows()[i]).getPath() + File.separator + new File(m_alEvrotor.get(m_tabSurveillance.getSelectedRows()[i]).getURL()).getName()));
								}
								isSuccess = true;
							} else {  // Ressource non trouvée
								m_alEvrotor.get(m_tabSurveillance.getSelectedRows()[i]).setStatus(3);
								m_alEvrotor.get(m_tabSurveillance.getSelectedRows()[i]).setDownloaded(m_controller.getEvrotorDlg().getProgress(m_tabSurveillance.getSelectedRows()[i]));
							}
						} catch (MalformedURLException e) {
							m_alEvrotor.get(m_tabSurveillance.getSelectedRows()[i]).setStatus(3);
							m_alEvrotor.get(m_tabSurveillance.getSelectedRows()[i]).setDownloaded(m_controller.getEvrotorDlg().getProgress(m_tabSurveillance.getSelectedRows()[i]));
						} catch (IOException e) {
							m_alEvrotor.get(m_tabSurveillance.getSelectedRows()[i]).setStatus(3);
							m_alEvrotor.get(m_tabSurveillance.getSelectedRows()[i]).setDownloaded(m_controller.getEvrotorDlg().getProgress(m_tabSurveillance.getSelectedRows()[i]));
						} finally {
							if (conn != null) {
								conn = null;
							}
							if (url != null) {
								url = null;
							}
						}
						iRetrys++;
						try {
							Thread.sleep(500);
						} catch (Exception e) { }
					}
				} else {  // Dossier de destination non sélectionné
					m_tabSurveillance.setValueAt("0%", m_tabSurveillance.getSelectedRows()[i], 5);
					m_alEvrotor.get(m_tabSurveillance.getSelectedRows()[i]).setDownloaded(m_controller.getEvrotorDlg().getProgress(m_tabSurveillance.getSelectedRows()[i]));
					m_alEvrotor.get(m_tabSurveillance.getSelectedRows()[i]).setStatus(3);
				}
				// Saved after each selected row, whether the probe succeeded or not.
				CL_Evrotor.updateRecord(m_alEvrotor.get(m_tabSurveillance.getSelectedRows()[i]));
			}
			setBtnEnabled(true);
			m_controller.setIconFree();
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					displayAll();
					setTitle(CL_Translations.translateByID(1, CL_Application.m_sLang));
				}
			});
		}
	}
	
	/**
	 * Téléchargement de(s) la surveillance(s)
	 *
	 */
	class CL_ThreadDownload extends Thread implements Runnable {
	
		public CL_ThreadDownload() {
			setPriority(MIN_PRIORITY);
			start();
		}

		public void run() {
			setBtnEnabled(false);
			m_controller.setIconWork();
			
			// For each selected row, attempts repeat until one succeeds or getRetrys is reached;
			// the record is saved after every attempt, not only the last.
			for (int i = 0; i < m_tabSurveillance.getSelectedRows().length; i++) {
				boolean isSuccess = false;
				int iRetrys = 0;
				
				while ((isSuccess == false) && (iRetrys < m_controller.getParametersDlg().getRetrys())) {
					setTitle(">>> " + CL_Translations.translateByID(39, CL_Application.m_sLang) + " >>> " + m_alEvrotor.get(m_tabSurveillance.getSelectedRows()[i]).getID() + " (" + (iRetrys + 1) + ")" + " - " + (i + 1) + "/" + m_tabSurveillance.getSelectedRows().length);		
					String sFileName = null;
					URL url = null;
					URLConnection conn = null;
					
					try {
						// A record with status 1 counts as done without any network access.
						if (m_alEvrotor.get(m_tabSurveillance.getSelectedRows()[i]).getStatus() == 1) {  // Déjà terminé
							isSuccess = true;
						} else {
							// Rows not in error show >0% while the download is prepared; rows with
							// status 3 keep their saved progress text.
							if (m_alEvrotor.get(m_tabSurveillance.getSelectedRows()[i]).getStatus() != 3) {
								m_tabSurveillance.setValueAt(">0%", m_tabSurveillance.getSelectedRows()[i], 5);
							}
							
							if (CL_Url.exists(m_alEvrotor.get(m_tabSurveillance.getSelectedRows()[i]).getURL())) {  // Ressource trouvée
								// Status 2 marks the record as downloading; the branches below set
								// 1 on success or 3 on failure before the record is saved.
								m_alEvrotor.get(m_tabSurveillance.getSelectedRows()[i]).setStatus(2);
								
								url = new URL(m_alEvrotor.get(m_tabSurveillance.getSelectedRows()[i]).getURL());  // Initialise l'url
								conn = url.openConnection();
								
								// getLastModified gives 0 and getContentLength gives -1 when the
								// server sends no such header, and both are stored as given.
								Date d = new Date(conn.getLastModified());  // Date de la ressource téléchargée
								long l = conn.getContentLength();  // Taille de la ressource téléchargée
								m_alEvrotor.get(m_tabSurveillance.getSelectedRows()[i]).setLastModified(d.getTime());
								m_alEvrotor.get(m_tabSurveillance.getSelectedRows()[i]).setLength(l);
								
								// Si il y un nom particulier pour la ressource dans les headers
								sFileName = conn.getHeaderField("Content-Disposition");
								// The file name is taken from between the first and last double
								// quote of Content-Disposition, and getName drops any folder part,
								// so filename="docs/report.pdf" gives report.pdf. With no header
								// or fewer than two quotes, the last part of the URL is used.
								if (sFileName != null && sFileName.indexOf("\"") < sFileName.lastIndexOf("\"")) {
									sFileName = new File(sFileName.substring(sFileName.indexOf("\"") + 1, sFileName.lastIndexOf("\""))).getName();
								} else {
									sFileName = new File(m_alEvrotor.get(m_tabSurveillance.getSelectedRows()[i]).getURL()).getName();  // Sinon on défini le nom par l'url (ex.: index.html, help.php) 
								}
								
								CL_Download dl = null;
								try {
									// getFile receives the controller, the row index, the target
									// path built from the record's folder and the chosen name, and
									// the date and length just read; its boolean decides between
									// status 1 and 3.
									dl = new CL_Download(conn);
									if (dl.getFile(m_controller, m_tabSurveillance.getSelectedRows()[i], m_alEvrotor.get(m_tabSurveillance.getSelectedRows()[i]).getPath() + File.separator + sFileName, m_alEvrotor.get(m_tabSurveillance.getSelectedRows()[i]).getLastModified(), m_alEvrotor.get(m_tabSurveillance.getSelectedRows()[i]).getLength())) {
	 									// Gère le DownloadSuccessNotification
										m_controller.setMessage(sFileName + " : " + CL_Translations.translateByID(36, CL_Application.m_sLang) + " (" + m_alEvrotor.get(m_tabSurveillance.getSelectedRows()[i]).getID() + ")");
										m_alEvrotor.get(m_tabSurveillance.getSelectedRows()[i]).setStatus(1);
										isSuccess = true;
									} else {  // Erreur de téléchargement
										m_alEvrotor.get(m_tabSurveillance.getSelectedRows()[i]).setStatus(3);
										m_alEvrotor.get(m_tabSurveillance.getSelectedRows()[i]).setDownloaded(m_controller.getEvrotorDlg().getProgress(m_tabSurveillance.getSelectedRows()[i]));
										m_controller.setMessageError(sFileName + " : " + CL_Translations.translateByID(37, CL_Application.m_sLang) + " (" + m_alEvrotor.get(m_tabSurveillance.getSelectedRows()[i]).getID() + ")");
									}
								} catch (Exception e) {
									m_alEvrotor.get(m_tabSurveillance.getSelectedRows()[i]).setStatus(3);
									m_alEvrotor.get(m_tabSurveillance.getSelectedRows()[i]).setDownloaded(m_controller.getEvrotorDlg().getProgress(m_tabSurveillance.getSelectedRows()[i]));
									m_controller.setMessageError(sFileName + " : " + CL_Translations.translateByID(37, CL_Application.m_sLang) + " (" + m_alEvrotor.get(m_tabSurveillance.getSelectedRows()[i]).getID() + ")");
								} finally {
									if (dl != null) {
										dl.close();
									}
								}
							} else {  // Ressource non trouvée
								m_alEvrotor.get(m_tabSurveillance.getSelectedRows()[i]).setStatus(3);
								m_alEvrotor.get(m_tabSurveillance.getSelectedRows()[i]).setDownloaded(m_controller.getEvrotorDlg().getProgress(m_tabSurveillance.getSelectedRows()[i]));
							}
						}
					} catch (IOException e) {
						// An IOException from the URL check or the connection setup marks the
						// record 3 and reports an error, like a failed download.
						m_alEvrotor.get(m_tabSurveillance.getSelectedRows()[i]).setStatus(3);
						m_alEvrotor.get(m_tabSurveillance.getSelectedRows()[i]).setDownloaded(m_controller.getEvrotorDlg().getProgress(m_tabSurveillance.getSelectedRows()[i]));
						m_controller.setMessageError(sFileName + " : " + CL_Translations.translateByID(37, CL_Application.m_sLang) + " (" + m_alEvrotor.get(m_tabSurveillance.getSelectedRows()[i]).getID() + ")");
					} finally {
						if (conn != null) {
							conn = null;
						}
						if (url != null) {
							url = null;
						}
					}
					CL_Evrotor.updateRecord(m_alEvrotor.get(m_tabSurveillance.getSelectedRows()[i]));  // Set DB
					// The 500 ms pause follows every attempt, including a success or an already
					// finished record.
					iRetrys++;
					try {
						Thread.sleep(500);
					} catch (Exception e) { }
				}
			}
			setBtnEnabled(true);
			m_controller.setIconFree();
			// After the loop the table is rebuilt from the store, which replaces the progress text
			// written during downloads with the text displayAll derives from each record's status.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					displayAll();
					setTitle(CL_Translations.translateByID(1, CL_Application.m_sLang));
				}
			});
		}
	}
		
	/**
	 * Modifie la progression d'un téléchargement
	 *
	 * @param _i		Ligne
	 * @param _s		Pourcentage
	 */
	public void setProgress(int _i, String _s) {
		// Writes progress into column 5 of row _i with a percent sign added, so 42 becomes 42%;
		// the row must be below getRowCount.
		m_tabSurveillance.setValueAt(_s + "%", _i, 5);
	}
	
	/**
	 * Récupère la progression d'un téléchargement
	 * 
	 * @param _i		Ligne
	 * @return			Pourcentage
	 */
	public String getProgress(int _i) {
		// Returns the text of column 5 as it stands, such as 0%, >0% or a value from setProgress;
		// the cast relies on the model holding strings, which displayAll and the setters keep.
		return (String) m_tabSurveillance.getValueAt(_i, 5);
	}

	/**
	 * Récupère le nombre de lignes de la table
	 * 
	 * @return			Nombre de lignes
	 */
	public int getRowCount() {
		return m_tabSurveillance.getRowCount();
	}

	public void setBtnEnabled(boolean _b) {
		// Locks or unlocks the table and every action control together, and m_bWorking holds the
		// inverse for the mouse listener; the selection items stay enabled.
		m_bWorking = !_b;
		m_tabSurveillance.setEnabled(_b);
		m_mnuDelete.setEnabled(_b);
		m_mnuDownload.setEnabled(_b);
		m_mnuInitialize.setEnabled(_b);
		m_btnImport.setEnabled(_b);
		m_btnSerie.setEnabled(_b);
		m_btnNew.setEnabled(_b);
	}
	
	/**
	 * setVisible
	 * 
	 * @param _b
	 */
	public void setVisibleDlg(boolean _b) {
		// Showing starts the dialog just off the right edge, paints it once, then moves it left 11
		// pixels every 10 ms until it is near its resting place. Example: a 1920 pixel screen and
		// an 830 pixel dialog give x from 1920 down to 1084 in 77 steps, about 0.8 s.
		if (_b) {  // Affichage la boîte de dialogue "slide vers la gauche"
			m_this.setLocation(new Point((int) Toolkit.getDefaultToolkit().getScreenSize().getWidth(), (int) (Toolkit.getDefaultToolkit().getScreenSize().getHeight() - m_this.getHeight() - 60)));
			m_this.setVisible(true);
			// Painting at once keeps the first frames from being blank while the loop holds the
			// calling thread.
			m_this.update(m_this.getGraphics());
			for (int i = (int) Toolkit.getDefaultToolkit().getScreenSize().getWidth(); i > (int) Toolkit.getDefaultToolkit().getScreenSize().getWidth() - m_this.getWidth() - 10; i -= 10, i--) {
				m_this.setLocation(new Point(i, (int) (Toolkit.getDefaultToolkit().getScreenSize().getHeight() - m_this.getHeight() - 60)));
				try {
					Thread.sleep(10);
				} catch (Exception e) { }
			}
		} else {  // Cache la boîte de dialogue "slide vers la droite"
			// Hiding starts from the resting x and moves right 11 pixels every 10 ms until past
			// the right edge plus 10, then hides the dialog; the sleeps hold the calling thread
			// throughout.
			m_this.setLocation(new Point((int) Toolkit.getDefaultToolkit().getScreenSize().getWidth() - m_this.getWidth(), (int) (Toolkit.getDefaultToolkit().getScreenSize().getHeight() - m_this.getHeight() - 60)));
			for (int i = (int) Toolkit.getDefaultToolkit().getScreenSize().getWidth() - m_this.getWidth(); i < (int) Toolkit.getDefaultToolkit().getScreenSize().getWidth() + 10; i += 10, i++) {
				m_this.setLocation(new Point(i, (int) (Toolkit.getDefaultToolkit().getScreenSize().getHeight() - m_this.getHeight() - 60)));
				try {
					Thread.sleep(10);
				} catch (Exception e) { }
			}
			m_this.setVisible(false);
		}
	}
}
