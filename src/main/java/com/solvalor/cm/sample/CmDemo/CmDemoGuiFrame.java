/*
 * Builds and runs a Swing window that drives the demo operations of a CmDemoCode instance. Four
 * tabs (Basics, Managing, Programming, Remote Update) hold checkboxes and inputs, a read-only text
 * area collects output, and a row of buttons starts the work. Start reads the selected tab's
 * fields, calls the matching CmDemoCode methods in a fixed order, then appends an error summary.
 * Run MyCode instead passes one tab's codes to myCode. The three serial combo boxes share one
 * remembered selection, currentSerial, and all three are refilled from CmDemoCode.BeforeStart when
 * the window is built and on every tab switch; output passes through outputAppend, which filters
 * by the chosen log level.
 */
package com.solvalor.cm.sample.CmDemo;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Main application window; all widgets are built in initialize, and all work happens in the button
 * and tab listeners on the Swing event thread.
 */
public class CmDemoGuiFrame extends JFrame {
	private JPanel contentPane;
	private JTabbedPane tabbedPane;
	private JPanel panelBasics;
	private JCheckBox checkBoxBasicsAccess;
	private JCheckBox checkBoxBasicsEncryption;
	private JCheckBox checkBoxBasicsListProductItem;
	private JCheckBox checkBoxBasicsListFirmItem;
	private JTextField textFieldBasicsFirmCode;
	private JTextField textFieldBasicsProductCode;
	private JComboBox comboBoxBasicsSerial;
	private JPanel panelManaging;
	private JCheckBox checkBoxManagingListingCmSticks;
	private JCheckBox checkBoxManagingGeneralInformation;
	private JCheckBox checkBoxManagingLED;
	private JCheckBox checkBoxManagingNetwork;
	private JCheckBox checkBoxManagingError;
	private JPanel panelProgramming;
	private JCheckBox checkBoxProgrammingCreateFI;
	private JCheckBox checkBoxProgrammingDeleteFI;
	private JCheckBox checkBoxProgrammingCreatePI;
	private JCheckBox checkBoxProgrammingDeletePI;
	private JCheckBox checkBoxProgrammingUpdatePI;
	private JTextField textFieldProgrammingFirmCode;
	private JTextField textFieldProgrammingProductCode;
	private JComboBox comboBoxProgrammingSerial;
	private JLabel labelNoFSB;
	private JPanel panelRemote;
	private JCheckBox checkBoxRemoteCreateContext;
	private JCheckBox checkBoxRemoteExecuteUpdate;
	private JTextField textFieldRemoteFirmCode;
	/**
	 * The widgets from here to logLevelMin are created when their fields are initialized. subPane
	 * and subSubPane are later reassigned to fresh panels in initialize, so these first instances
	 * are never shown.
	 */
	private JScrollPane outputScrollPane = new JScrollPane();
	private JTextArea outputArea = new JTextArea();
	private JPanel subPane = new JPanel();
	private JPanel subSubPane = new JPanel();
	private JButton buttonClearOutput = new JButton();
	private JButton buttonMyCode = new JButton();
	private JButton buttonStart = new JButton();
	private JButton buttonQuit = new JButton();
	private JRadioButton logLevelMax = new JRadioButton();
	private JRadioButton logLevelMin = new JRadioButton();
	/**
	 * Field initializers run after super() and before the constructor body, so myCmDemo already
	 * exists when initialize calls getCmBoxesForGui. CmDemoCode receives a reference to a frame
	 * that is not yet built.
	 */
	private CmDemoCode myCmDemo = new CmDemoCode(this);
	/**
	 * 1 when Maximum is selected and 0 when Minimum is selected; outputAppend compares message
	 * levels against it.
	 */
	private int logLevel;
	/**
	 * Serial text last chosen in any of the three serial combo boxes. After a refill it is used to
	 * reselect the same entry in all three, so a choice made on one tab carries over to the
	 * others.
	 */
	private String currentSerial;
	/**
	 * True only while getCmBoxesForGui adds items. This stops the combo item listeners from
	 * overwriting currentSerial with the entry that the combo box selects by itself during the
	 * refill.
	 */
	private boolean updateSerial;
	
	private static final long serialVersionUID = 1L;

	public CmDemoGuiFrame() {
		super();
		// Without this mask processWindowEvent would not receive window events, because the frame
		// registers no WindowListener.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		try {
			// Any exception during construction is only printed, so the frame may be left partly
			// built; the constructor still returns normally.
			initialize();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void processWindowEvent(WindowEvent e) {
		// The superclass runs first so normal window handling and any listeners still see the
		// event before the JVM is stopped.
		super.processWindowEvent(e);
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			System.exit(0);
		}
	}

	/**
	 * Builds the whole layout, sets default values, and fills the serial combo boxes. Several
	 * steps depend on order: the Remote Update label must exist before getJPanelRemoteUpdateFile
	 * adds it, and textFieldRemoteFirmCode must exist before getJPanelRemoteFirmCode adds it. The
	 * Remote serial combo box must also exist before getCmBoxesForGui clears it.
	 */
	private void initialize() throws Exception {
		// Places the Remote firm code panel at column 2 of row 0 and lets it take extra width.
		GridBagConstraints gbcRemoteFirmCode = new GridBagConstraints();
		gbcRemoteFirmCode.gridx = 2;
		gbcRemoteFirmCode.weightx = 1.0;
		gbcRemoteFirmCode.fill = GridBagConstraints.HORIZONTAL;
		gbcRemoteFirmCode.gridy = 0;

		// Places the Remote serial panel at column 1 of row 0, next to the firm code panel.
		GridBagConstraints gbcRemoteSerial = new GridBagConstraints();
		gbcRemoteSerial.fill = GridBagConstraints.HORIZONTAL;
		gbcRemoteSerial.weightx = 1.0;
		gbcRemoteSerial.gridx = 1;
		gbcRemoteSerial.gridy = 0;
		gbcRemoteSerial.insets = new Insets(3, 3, 3, 3);
		
		// Created here, ahead of the Remote panels, because getJPanelRemoteUpdateFile adds this
		// label to its panel without creating it.
		jLabelRemoteUpdateFile = new JLabel();
		jLabelRemoteUpdateFile.setText("Update File:");
		// The update file panel spans columns 1 and 2 of row 1, under the serial and firm code
		// panels.
		GridBagConstraints gbcRemoteUpdateFile = new GridBagConstraints();
		gbcRemoteUpdateFile.gridx = 1;
		gbcRemoteUpdateFile.fill = GridBagConstraints.HORIZONTAL;
		gbcRemoteUpdateFile.gridwidth = 2;
		gbcRemoteUpdateFile.insets = new Insets(3, 3, 3, 3);
		gbcRemoteUpdateFile.gridy = 1;

		// Starts with no remembered serial, so the first refill leaves each combo box on whatever
		// entry it selected by itself.
		currentSerial = "";
		updateSerial = false;
		contentPane = (JPanel) this.getContentPane();
		// The content pane is a single column: row 0 holds the tabs, row 1 the output area, and
		// row 2 the button bar.
		contentPane.setLayout(new GridBagLayout());
		contentPane.setMinimumSize(new Dimension(400, 600));
		contentPane.setSize(new Dimension(600, 775));
		contentPane.setPreferredSize(new Dimension(600, 800));
		this.setTitle("CmDemo (Java)");
		this.setSize(new Dimension(600, 670));
		Insets userAreaInsets = new Insets(3, 3, 3, 3);
		// ipadx 40 widens the Programming firm code field beyond its empty-text width. The fill is
		// then changed from NONE to HORIZONTAL so the field also stretches with its cell.
		GridBagConstraints gridBagConstraintsFirmCodeProgramming = new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, userAreaInsets, 40, 0);
		gridBagConstraintsFirmCodeProgramming.fill = GridBagConstraints.HORIZONTAL;

		// Column 0, row 1 of the Remote tab. The weightx given to the constructor is replaced by
		// 0.3, so this column gets a smaller share of extra width.
		GridBagConstraints gbcRemoteExecuteUpdate = new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, userAreaInsets, 0, 0);
		gbcRemoteExecuteUpdate.weightx = 0.3;
		
		// Column 0, row 0 of the Remote tab. Its constructor weightx of 2.0 is likewise replaced
		// by 0.3.
		GridBagConstraints gbcRemoteCreateContext = new GridBagConstraints(0, 0, 1, 1, 2.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, userAreaInsets, 0, 0);
		gbcRemoteCreateContext.weightx = 0.3;

		GridBagConstraints gridBagConstraints = new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,  GridBagConstraints.WEST, GridBagConstraints.NONE, userAreaInsets, 0, 0);
		// Used only for the first Managing checkbox. The top inset is 0, unlike the 3 used for the
		// other cells.
		gridBagConstraints.insets = new Insets(0, 3, 3, 3);
		
		// The constructor's HORIZONTAL fill is overridden to NONE, so the label keeps its natural
		// width and sits at the east edge of column 0.
		GridBagConstraints gbcProgrammingLabel = new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,  GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, userAreaInsets, 0, 0);
		gbcProgrammingLabel.fill = GridBagConstraints.NONE;
		gbcProgrammingLabel.insets = new Insets(3, 3, 3, 3);

		// Places the label in row 2 spanning four columns (gridwidth 4), anchored to the bottom
		// with a 10-pixel gap below it.
		GridBagConstraints gbcLabelNoFSB = new GridBagConstraints(0, 2, 4, 1, 1.0, 0.0,  GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0);
		gbcLabelNoFSB.weighty = 0;
		gbcLabelNoFSB.ipady = 0;
		gbcLabelNoFSB.anchor = GridBagConstraints.SOUTH;
		gbcLabelNoFSB.insets = new Insets(0, 0, 10, 0);

		// The gridx and gridy set on the following lines repeat the 0, 0 already given to the
		// constructor.
		GridBagConstraints gbcLogLevelMin = new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,  GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0);
		gbcLogLevelMin.gridx = 0;
		gbcLogLevelMin.gridy = 0;

		GridBagConstraints gbcLogLevelPane = new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,  GridBagConstraints.CENTER, GridBagConstraints.NONE, userAreaInsets, 0, 0);
		
		tabbedPane = new JTabbedPane();
		tabbedPane.setMinimumSize(new Dimension(350, 130));
		tabbedPane.setPreferredSize(new Dimension(350, 130));
		// The tab pane row has weighty 0, so extra vertical space goes to the output area in row 1
		// instead.
		contentPane.add(tabbedPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, userAreaInsets, 0, 0));
		outputScrollPane.setPreferredSize(new Dimension(400, 300));
		outputArea.setMargin(new Insets(0, 0, 0, 0));
		outputArea.setEditable(false);
		// Adding to the viewport makes the text area the scrolled view. setEditable(false) above
		// keeps users from typing into the output.
		outputScrollPane.getViewport().add(outputArea, null);
		panelBasics = new JPanel();
		// Basics layout: Access and Encryption are in column 0, the two list checkboxes in column
		// 1, the serial box in column 2 of row 1, and the code fields in column 3.
		panelBasics.setLayout(new GridBagLayout());
		checkBoxBasicsAccess = new JCheckBox("Access");
		checkBoxBasicsEncryption = new JCheckBox("Encryption");
		checkBoxBasicsListFirmItem = new JCheckBox("List Firm Item");
		checkBoxBasicsListProductItem = new JCheckBox("List Product Item");
		panelBasics.add(checkBoxBasicsAccess, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,  GridBagConstraints.WEST, GridBagConstraints.NONE, userAreaInsets, 0, 0));
		panelBasics.add(checkBoxBasicsEncryption, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,  GridBagConstraints.WEST, GridBagConstraints.NONE, userAreaInsets, 0, 0));
		panelBasics.add(checkBoxBasicsListFirmItem, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, userAreaInsets, 0, 0));
		panelBasics.add(checkBoxBasicsListProductItem, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, userAreaInsets, 0, 0));

		// subPane serves as a scratch reference for each small label-plus-input panel. Reassigning
		// it does not affect panels already added, because the parent keeps its own reference.
		subPane = new JPanel();
		subPane.setLayout(new GridBagLayout());
		textFieldBasicsFirmCode = new JTextField();
		subPane.add(new JLabel("Firm Code:"), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, userAreaInsets, 0, 0));
		// ipadx 40 gives the empty text field a usable minimum width. Fill NONE keeps it at that
		// width.
		subPane.add(textFieldBasicsFirmCode, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, userAreaInsets, 40, 0));
		panelBasics.add(subPane, new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0,  GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, userAreaInsets, 0, 0));

		subPane = new JPanel();
		subPane.setLayout(new GridBagLayout());
		textFieldBasicsProductCode = new JTextField();
		subPane.add(new JLabel("Product Code:"), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, userAreaInsets, 0, 0));
		subPane.add(textFieldBasicsProductCode, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, userAreaInsets, 40, 0));
		panelBasics.add(subPane, new GridBagConstraints(3, 1, 1, 1, 1.0, 0.0,  GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, userAreaInsets, 0, 0));

		subPane = new JPanel();
		subPane.setLayout(new GridBagLayout());
		comboBoxBasicsSerial = new JComboBox();
		// Records the chosen serial whenever the user selects an entry. The listener ignores
		// deselect events, an index of -1, and every event fired while updateSerial is true.
		comboBoxBasicsSerial.addItemListener(
			new java.awt.event.ItemListener() {
				public void itemStateChanged(java.awt.event.ItemEvent e) {
					if (!updateSerial)
						if ((e.getStateChange()==ItemEvent.SELECTED)
						&&  (comboBoxBasicsSerial.getSelectedIndex() > -1))
							currentSerial = comboBoxBasicsSerial.getItemAt(comboBoxBasicsSerial.getSelectedIndex()).toString();
				}
			});
		subPane.add(new JLabel("Serial:"), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, userAreaInsets, 0, 0));
		subPane.add(comboBoxBasicsSerial, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, userAreaInsets, 40, 0));
		panelBasics.add(subPane, new GridBagConstraints(2, 1, 1, 1, 1.0, 0.0,  GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, userAreaInsets, 0, 0));
		// Tab indices follow the order of these add calls: Basics 0, Managing 1, Programming 2,
		// Remote Update 3. buttonStart_actionPerformed and buttonMyCode_actionPerformed rely on
		// these indices.
		tabbedPane.add(panelBasics, "Basics");
		panelManaging = new JPanel();
		panelManaging.setLayout(new GridBagLayout());
		checkBoxManagingListingCmSticks = new JCheckBox("Listing CmSticks");
		panelManaging.add(checkBoxManagingListingCmSticks, gridBagConstraints);
		checkBoxManagingGeneralInformation = new JCheckBox("General Information");
		checkBoxManagingLED = new JCheckBox("LED Demo");
		checkBoxManagingNetwork = new JCheckBox("Network");
		checkBoxManagingError = new JCheckBox("Error Management");
		panelManaging.add(checkBoxManagingGeneralInformation, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, userAreaInsets, 0, 0));
		panelManaging.add(checkBoxManagingLED, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, userAreaInsets, 0, 0));
		panelManaging.add(checkBoxManagingNetwork, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, userAreaInsets, 0, 0));
		// Column 3 is used while column 2 stays empty. An empty GridBagLayout column gets no
		// width, so Error Management sits directly right of column 1.
		panelManaging.add(checkBoxManagingError, new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, userAreaInsets, 0, 0));
		tabbedPane.add(panelManaging, "Managing");

		labelNoFSB = new JLabel();
		labelNoFSB.setText("Needs FSB except for Firm Code 0!!!");
		panelProgramming = new JPanel();
		panelProgramming.setLayout(new GridBagLayout());
		checkBoxProgrammingCreateFI = new JCheckBox("Create Firm Item");
		checkBoxProgrammingDeleteFI = new JCheckBox("Delete Firm Item");
		checkBoxProgrammingCreatePI = new JCheckBox("Create Product Item");
		checkBoxProgrammingDeletePI = new JCheckBox("Delete Product Item");
		checkBoxProgrammingUpdatePI = new JCheckBox("Update Product Item");
		panelProgramming.add(checkBoxProgrammingCreateFI, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, userAreaInsets, 0, 0));
		panelProgramming.add(checkBoxProgrammingDeleteFI, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, userAreaInsets, 0, 0));
		panelProgramming.add(checkBoxProgrammingCreatePI, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, userAreaInsets, 0, 0));
		panelProgramming.add(checkBoxProgrammingDeletePI, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, userAreaInsets, 0, 0));
		panelProgramming.add(checkBoxProgrammingUpdatePI, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, userAreaInsets, 0, 0));

		subPane = new JPanel();
		subPane.setLayout(new GridBagLayout());
		textFieldProgrammingFirmCode = new JTextField();
		// GridBagLayout keeps its own copy of the constraints on each add. One constraints object
		// can therefore serve several components, as gbcProgrammingLabel does here and for the
		// Programming serial label.
		subPane.add(new JLabel("Firm Code:"), gbcProgrammingLabel);
		subPane.add(textFieldProgrammingFirmCode, gridBagConstraintsFirmCodeProgramming);
		panelProgramming.add(subPane, new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0,  GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, userAreaInsets, 0, 0));

		subPane = new JPanel();
		subPane.setLayout(new GridBagLayout());
		textFieldProgrammingProductCode = new JTextField();
		subPane.add(new JLabel("Product Code:"), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, userAreaInsets, 0, 0));
		subPane.add(textFieldProgrammingProductCode, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, userAreaInsets, 40, 0));
		panelProgramming.add(subPane, new GridBagConstraints(3, 1, 1, 1, 1.0, 0.0,  GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, userAreaInsets, 0, 0));

		subPane = new JPanel();
		subPane.setLayout(new GridBagLayout());
		comboBoxProgrammingSerial = new JComboBox();
		// Same serial-tracking listener as the Basics combo box; it writes to the same shared
		// currentSerial.
		comboBoxProgrammingSerial.addItemListener(
			new java.awt.event.ItemListener() {
				public void itemStateChanged(java.awt.event.ItemEvent e) {
					if (!updateSerial)
						if ((e.getStateChange()==ItemEvent.SELECTED)
						&&  (comboBoxProgrammingSerial.getSelectedIndex() > -1))
							currentSerial = comboBoxProgrammingSerial.getItemAt(comboBoxProgrammingSerial.getSelectedIndex()).toString();
				}
			});
		// Shares gbcProgrammingLabel with the firm code label. The two labels are in different sub
		// panels, so both go to cell 0, 0 of their own panel.
		subPane.add(new JLabel("Serial:"), gbcProgrammingLabel);
		subPane.add(comboBoxProgrammingSerial, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, userAreaInsets, 40, 0));
		panelProgramming.add(subPane, new GridBagConstraints(2, 1, 1, 1, 1.0, 0.0,  GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, userAreaInsets, 0, 0));
		// The FSB notice goes under the checkbox rows in row 2.
		panelProgramming.add(labelNoFSB,  gbcLabelNoFSB);
		tabbedPane.add(panelProgramming, "Programming");

		checkBoxRemoteCreateContext = new JCheckBox();
		checkBoxRemoteExecuteUpdate = new JCheckBox();
		textFieldRemoteFirmCode = new JTextField();
		panelRemote = new JPanel();
		panelRemote.setLayout(new GridBagLayout());
		checkBoxRemoteCreateContext.setText("Create Remote Context");
		checkBoxRemoteExecuteUpdate.setText("Execute Remote Update");
		// Remote tab layout: the two checkboxes are in column 0, rows 0 and 1; serial and firm
		// code are in columns 1 and 2 of row 0; the update file picker spans columns 1 and 2 of
		// row 1.
		panelRemote.add(checkBoxRemoteCreateContext, gbcRemoteCreateContext);
		panelRemote.add(checkBoxRemoteExecuteUpdate, gbcRemoteExecuteUpdate);
		panelRemote.add(getJPanelRemoteFirmCode(), gbcRemoteFirmCode);
		panelRemote.add(getJPanelRemoteUpdateFile(), gbcRemoteUpdateFile);
		panelRemote.add(getJPanelRemoteSerial(), gbcRemoteSerial);
		tabbedPane.add(panelRemote, "Remote Update");
		// Registered only after every tab is added. Adding the first tab changes the selected
		// index and fires a change event, which would otherwise run getCmBoxesForGui too early.
		// Every tab switch refills all three serial boxes, so the list reflects the current boxes.
		tabbedPane.addChangeListener(
				new javax.swing.event.ChangeListener() {
					public void stateChanged(javax.swing.event.ChangeEvent e) {
						tabbedPane_stateChanged(e);
					}
				});
		// The output area is the only row with weighty 1.0, so it absorbs all extra window height.
		contentPane.add(outputScrollPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,  GridBagConstraints.CENTER, GridBagConstraints.BOTH, userAreaInsets, 0, 0));

		subPane = new JPanel();
		subPane.setLayout(new GridBagLayout());
		buttonClearOutput.setText("Clear Output");
		buttonClearOutput.addActionListener(
				new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					buttonClearOutput_actionPerformed(e);
				}
			});

		buttonMyCode.setText("Run MyCode");
		buttonMyCode.addActionListener(
				new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					buttonMyCode_actionPerformed(e);
				}
			});

		buttonStart.setText("Start");
		buttonStart.addActionListener(
				new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent e) {
						buttonStart_actionPerformed(e);
					}
				});

		buttonQuit.setText("Quit");
		buttonQuit.addActionListener(
				new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent e) {
						buttonQuit_actionPerformed(e);
					}
				});

		logLevelMax.setText("Maximum");
		logLevelMax.addActionListener(
				new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					logLevelMax_actionPerformed(e);
				}
			});

		logLevelMin.setText("Minimum");
		logLevelMin.addActionListener(
				new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent e) {
						logLevelMin_actionPerformed(e);
					}
				});

		subSubPane = new JPanel();
		// The button group makes Minimum and Maximum mutually exclusive. The action listeners
		// update logLevel only when the user clicks a button.
		ButtonGroup buttonGroup = new ButtonGroup();
		subSubPane.setLayout(new GridBagLayout());
		subSubPane.setBorder(BorderFactory.createTitledBorder("Log Level"));
		subSubPane.add(logLevelMin, gbcLogLevelMin);
		buttonGroup.add(logLevelMin);
		buttonGroup.add(logLevelMax);
		subSubPane.add(logLevelMax, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0,  GridBagConstraints.CENTER, GridBagConstraints.NONE, userAreaInsets, 0, 0));
		subPane.add(subSubPane, gbcLogLevelPane);
		subPane.add(buttonClearOutput, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0,  GridBagConstraints.CENTER, GridBagConstraints.NONE, userAreaInsets, 0, 0));
		subPane.add(buttonMyCode, new GridBagConstraints(2, 0, 1, 1, 1.0, 1.0,  GridBagConstraints.CENTER, GridBagConstraints.NONE, userAreaInsets, 0, 0));
		subPane.add(buttonStart, new GridBagConstraints(3, 0, 1, 1, 1.0, 1.0,  GridBagConstraints.CENTER, GridBagConstraints.NONE, userAreaInsets, 0, 0));
		subPane.add(buttonQuit, new GridBagConstraints(4, 0, 1, 1, 1.0, 1.0,  GridBagConstraints.CENTER, GridBagConstraints.NONE, userAreaInsets, 0, 0));
		// The button bar has weights of 0, so it keeps its preferred height at the bottom and only
		// stretches sideways.
		contentPane.add(subPane, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,  GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, userAreaInsets, 0, 0));

		// Selecting the button in code fires no action event, so logLevel is set separately to
		// match Maximum.
		logLevelMax.setSelected(true);
		logLevel = 1;

		checkBoxBasicsAccess.setSelected(true);
		checkBoxBasicsEncryption.setSelected(true);
		checkBoxBasicsListFirmItem.setSelected(true);
		checkBoxBasicsListProductItem.setSelected(true);
		textFieldBasicsFirmCode.setText("10");
		textFieldBasicsProductCode.setText("1608");

		checkBoxManagingListingCmSticks.setSelected(true);
		checkBoxManagingGeneralInformation.setSelected(true);
		checkBoxManagingLED.setSelected(true);
		checkBoxManagingNetwork.setSelected(true);
		// Only enabled, not selected, so Error Management starts unchecked. Delete Firm Item,
		// Delete Product Item, Update Product Item and Execute Remote Update also start unchecked.
		checkBoxManagingError.setEnabled(true);

		checkBoxProgrammingCreateFI.setSelected(true);
		checkBoxProgrammingCreatePI.setSelected(true);
		textFieldProgrammingFirmCode.setText("10");
		textFieldProgrammingProductCode.setText("1608");
		checkBoxProgrammingCreatePI.setEnabled(true);
		checkBoxProgrammingUpdatePI.setEnabled(true);
		checkBoxProgrammingDeletePI.setEnabled(true);
		textFieldProgrammingProductCode.setEnabled(true);

		checkBoxRemoteCreateContext.setSelected(true);
		textFieldRemoteFirmCode.setText("10");
		textFieldRemoteFirmCode.setPreferredSize(new Dimension(30,20));

		// Runs last, once all three serial combo boxes exist; it clears each box before refilling
		// it.
		getCmBoxesForGui();
	}

	private void buttonQuit_actionPerformed(ActionEvent e) {
		// Ends the JVM directly, the same as closing the window.
		System.exit(0);
	}

	/**
	 * Clears all three serial boxes, then asks CmDemoCode.BeforeStart for the list. A null list
	 * leaves the boxes empty, and their selected index becomes -1. Each entry is converted to a
	 * String for every box. For example, with entries "a" and "b" and currentSerial "b", each box
	 * ends up showing "b".
	 */
	private void getCmBoxesForGui() {
		comboBoxBasicsSerial.removeAllItems();
		comboBoxProgrammingSerial.removeAllItems();
		jComboBoxRemoteSerial.removeAllItems();
		// The boxes are cleared before the call, so if BeforeStart throws, they stay empty.
		StringBuffer[] boxList = myCmDemo.BeforeStart();
		if (boxList != null) {
			// keep the item listeners from overwriting currentSerial while refilling
			updateSerial = true;
			for (int i = 0; i < boxList.length; i++) {
				comboBoxBasicsSerial.addItem(boxList[i].toString());
				comboBoxProgrammingSerial.addItem(boxList[i].toString());
                jComboBoxRemoteSerial.addItem(boxList[i].toString());
			}
			updateSerial = false;
			// setSelectedItem on a non-editable combo box leaves the selection unchanged when the
			// text is not in the list. With currentSerial still empty, each box keeps the first
			// entry selected during the adds. A reselection that changes the entry fires the
			// listener, which stores the same text back.
			comboBoxBasicsSerial.setSelectedItem( currentSerial);
			comboBoxProgrammingSerial.setSelectedItem( currentSerial);
            jComboBoxRemoteSerial.setSelectedItem( currentSerial);
		}
	}

	/**
	 * Writes the header lines, clears the error count, runs the checked operations of the selected
	 * tab, and then reports the error count. The numeric fields go through Long.parseLong, so an
	 * empty or non-numeric field throws NumberFormatException out of this handler before any
	 * operation runs.
	 */
	private void buttonStart_actionPerformed(ActionEvent e) {
		outputAppend(0, myCmDemo.getCopyright() + "\n"); 
		outputAppend(0, myCmDemo.getVersion()   + "\n"); 

		myCmDemo.resetTotalErrors();
		// Indices follow the tab order set in initialize: 0 Basics, 1 Managing, 2 Programming, 3
		// Remote Update.
		int selectedTab = tabbedPane.getSelectedIndex();
		switch (selectedTab) {
		case 0:
			long firmCode = Long.parseLong(textFieldBasicsFirmCode.getText());
			long productCode = Long.parseLong(textFieldBasicsProductCode.getText());
			if (checkBoxBasicsAccess.isSelected())
				myCmDemo.accessDemo();
			if (checkBoxBasicsEncryption.isSelected())
				myCmDemo.encryptionDemo(firmCode, productCode, comboBoxBasicsSerial.getSelectedIndex());
			if (checkBoxBasicsListFirmItem.isSelected())
				myCmDemo.listFirmItem(firmCode, comboBoxBasicsSerial.getSelectedIndex());
			if (checkBoxBasicsListProductItem.isSelected())
				myCmDemo.listProductItem(firmCode, productCode, comboBoxBasicsSerial.getSelectedIndex());
			break;
		case 1:
			if (checkBoxManagingListingCmSticks.isSelected())
				myCmDemo.boxListingDemo();
			if (checkBoxManagingGeneralInformation.isSelected())
				myCmDemo.getInformationDemo();
			if (checkBoxManagingLED.isSelected())
				myCmDemo.ledDemo();
			if (checkBoxManagingNetwork.isSelected())
				myCmDemo.networkDemo();
			if (checkBoxManagingError.isSelected())
				myCmDemo.errorDemo();
			break;
		case 2:
			// These reuse the firmCode and productCode locals declared in case 0. Switch cases
			// share one scope in Java, and each case assigns before use.
			firmCode = Long.parseLong(textFieldProgrammingFirmCode.getText());
			productCode = Long.parseLong(textFieldProgrammingProductCode.getText());
			// The order is fixed whatever the checkbox layout: create firm item, create product
			// item, update, delete product item, delete firm item. Product item steps therefore
			// run after the firm item is created and before it is deleted.
			if (checkBoxProgrammingCreateFI.isSelected())
				myCmDemo.createFirmItem(firmCode, comboBoxProgrammingSerial.getSelectedIndex());
			if (checkBoxProgrammingCreatePI.isSelected())
				myCmDemo.createProductItem(firmCode, productCode, comboBoxProgrammingSerial.getSelectedIndex());
			if (checkBoxProgrammingUpdatePI.isSelected())
				myCmDemo.updateProductItem(firmCode, productCode, comboBoxProgrammingSerial.getSelectedIndex());
			if (checkBoxProgrammingDeletePI.isSelected())
				myCmDemo.deleteProductItem(firmCode, productCode, comboBoxProgrammingSerial.getSelectedIndex());
			if (checkBoxProgrammingDeleteFI.isSelected())
				myCmDemo.deleteFirmItem(firmCode, comboBoxProgrammingSerial.getSelectedIndex());
			break;
		case 3:
            firmCode = Long.parseLong(textFieldRemoteFirmCode.getText());
            if (checkBoxRemoteCreateContext.isSelected()) {
                // The file name is the selected serial text followed by a fixed suffix. For
                // example, a selected serial "7" becomes "7" with the suffix appended, because
                // insert(0, ...) puts the serial in front.
                StringBuffer fileName = new StringBuffer (".WibuCmRaC");
                fileName.insert(0, (String) jComboBoxRemoteSerial.getSelectedItem());
                myCmDemo.createRemoteContextFile( fileName.toString(), jComboBoxRemoteSerial.getSelectedIndex(), firmCode);
            }
            if (checkBoxRemoteExecuteUpdate.isSelected()) 
                myCmDemo.executeRemoteUpdateFile( jTextFieldRemoteUpdateFile.getText());
			break;
		}
		String myErrorSummary = "";
		// For example, a total of 3 produces a line of asterisks, "Attention: 3 errors occurred
		// during test. See output for details.", and a line of equals signs. A total of 0 produces
		// the single "No errors" banner.
		if (myCmDemo.getTotalErrors() > 0) {
			myErrorSummary = myErrorSummary + "*******************************************************************************\r\n";
			myErrorSummary = myErrorSummary + "Attention: " + myCmDemo.getTotalErrors() + " errors occurred during test. See output for details.\r\n";
			myErrorSummary = myErrorSummary + "===============================================================================\r\n";
		} else {
			myErrorSummary = myErrorSummary + "======================== No errors occurred during test ========================\r\n";
		}
		// Level 0, so the summary is shown at either log level.
		outputAppend(0, myErrorSummary); 
	}

	/**
	 * Runs myCode with one tab's codes and serial index. The Programming tab (index 2) supplies
	 * its own fields; every other tab, including Managing and Remote Update, uses the Basics
	 * fields. Parsing failures throw in the same way as in Start.
	 */
	private void buttonMyCode_actionPerformed(java.awt.event.ActionEvent e) {
		outputAppend(0, myCmDemo.getCopyright() + "\n"); 
		outputAppend(0, myCmDemo.getVersion()   + "\n"); 
		outputAppend(0, "=============================== Running MyCode ================================\r\n"); 

		myCmDemo.resetTotalErrors();
		String myErrorSummary = "";
		long firmCode, productCode;
		int boxIndex;
		switch (tabbedPane.getSelectedIndex()) {
		case 2:
			firmCode = Long.parseLong(textFieldProgrammingFirmCode.getText());
			productCode = Long.parseLong(textFieldProgrammingProductCode.getText());
			boxIndex = comboBoxProgrammingSerial.getSelectedIndex();
			break;
		default:
			firmCode = Long.parseLong(textFieldBasicsFirmCode.getText());
			productCode = Long.parseLong(textFieldBasicsProductCode.getText());
			boxIndex = comboBoxBasicsSerial.getSelectedIndex();
			break;
		}
		myCmDemo.myCode(firmCode, productCode, boxIndex);
		if (myCmDemo.getTotalErrors() > 0) {
			myErrorSummary = myErrorSummary + "*******************************************************************************\r\n";
			myErrorSummary = myErrorSummary + "Attention: " + myCmDemo.getTotalErrors() + " errors occurred during test. See output for details.\r\n";
			myErrorSummary = myErrorSummary + "===============================================================================\r\n";
		} else {
			myErrorSummary = myErrorSummary + "======================== No errors occurred during test ========================\r\n";
		}
		outputAppend(0, myErrorSummary); 
	}

	private void buttonClearOutput_actionPerformed(ActionEvent e) {
		// Clears only the text area; logLevel and the error count stay unchanged.
		outputArea.setText("");
	}

	private void logLevelMax_actionPerformed(ActionEvent e) {
		logLevel = 1;
	}

	private void logLevelMin_actionPerformed(ActionEvent e) {
		logLevel = 0;
	}

	private void tabbedPane_stateChanged(javax.swing.event.ChangeEvent e) {
		// Refreshes all three serial boxes on any tab change, keeping currentSerial selected when
		// it is still listed.
		getCmBoxesForGui();
	}

	/**
	 * Appends the text only when the level is at most logLevel. Level 0 messages always appear,
	 * while level 1 messages appear only with Maximum (logLevel 1). For example, level 1 with
	 * logLevel 0 drops the text. Protected, so code outside this class in the same package or in
	 * subclasses can write to the output.
	 */
	protected void outputAppend(int level, String outputString) {
		if (logLevel >= level) {
			outputArea.append(outputString);
		}
	}

    /**
     * The Remote tab widgets below are built on demand by their getters. Null means not built yet,
     * and after the first call each getter returns the same instance.
     */
    private JPanel jPanelRemoteUpdateFile = null;
    private JTextField jTextFieldRemoteUpdateFile = null;
    private JButton jButtonRemoteUpdateFile = null;
	private JLabel jLabelRemoteUpdateFile = null;
    private JPanel jPanelRemoteSerial = null;
	private JLabel jLabelRemoteSerial = null;
    private JComboBox jComboBoxRemoteSerial = null;
	private JPanel jPanelRemoteFirmCode = null;
	private JLabel jLabelRemoteFirmCode = null;

    /**
     * Lays out one row: the label in column 0, the path field in column 1 taking all extra width,
     * and the "..." button in column 2. jLabelRemoteUpdateFile must already be set, as initialize
     * does before calling this.
     */
    private JPanel getJPanelRemoteUpdateFile() {
        if (jPanelRemoteUpdateFile == null) {
            GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
            gridBagConstraints3.gridx = 2;
            gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints3.insets = new Insets(3, 3, 3, 3);

            GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
            gridBagConstraints1.insets = new Insets(0, 0, 0, 3);
            gridBagConstraints1.gridy = 0;
            gridBagConstraints1.gridx = 0;

            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.fill = GridBagConstraints.BOTH;
            gridBagConstraints.insets = new Insets(3, 3, 3, 3);
            gridBagConstraints.gridx = 1;
            gridBagConstraints.weightx = 1.0D;

            jPanelRemoteUpdateFile = new JPanel();
            jPanelRemoteUpdateFile.setLayout(new GridBagLayout());
            jPanelRemoteUpdateFile.add(getJTextFieldRemoteUpdateFile(), gridBagConstraints);
            jPanelRemoteUpdateFile.add(getJButtonRemoteUpdateFile(), gridBagConstraints3);
            jPanelRemoteUpdateFile.add(jLabelRemoteUpdateFile, gridBagConstraints1);
        }
        return jPanelRemoteUpdateFile;
    }

    /**
     * The same field is returned to both the panel builder and the chooser listener, so a picked
     * path lands in the visible field.
     */
    private JTextField getJTextFieldRemoteUpdateFile() {
        if (jTextFieldRemoteUpdateFile == null)
            jTextFieldRemoteUpdateFile = new JTextField();
        return jTextFieldRemoteUpdateFile;
    }

    private JButton getJButtonRemoteUpdateFile() {
        if (jButtonRemoteUpdateFile == null) {
            jButtonRemoteUpdateFile = new JButton();
            jButtonRemoteUpdateFile.setText("...");
            // Opens a file chooser with two extra extension filters. On approval the chosen path
            // replaces the field text; on cancel the field is left as it was.
            jButtonRemoteUpdateFile.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {    
                    JFileChooser fc = new JFileChooser();
                    CmFileFilter updateFilter = new CmFileFilter("WibuCmRaU", "Update File");
                    CmFileFilter myFilter = new CmFileFilter("wbb", "License Information File");
                    fc.addChoosableFileFilter(updateFilter);
                    fc.addChoosableFileFilter(myFilter);
                    if (fc.showOpenDialog(CmDemoGuiFrame.this) == JFileChooser.APPROVE_OPTION) {
                        File file = fc.getSelectedFile();
                        getJTextFieldRemoteUpdateFile().setText(file.getPath());
                    }
                }
            });
        }
        return jButtonRemoteUpdateFile;
    }

	/**
	 * Builds the Remote serial row. ipadx 30 widens the label's cell, and the combo box fills the
	 * remaining width.
	 */
	private JPanel getJPanelRemoteSerial() {
		if (jPanelRemoteSerial == null) {
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.ipadx = 30;
            GridBagConstraints gridBagConstraintsSerial = new GridBagConstraints();
            gridBagConstraintsSerial.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraintsSerial.insets = new Insets(3, 3, 3, 3);
            gridBagConstraintsSerial.weightx = 1.0D;

            jLabelRemoteSerial = new JLabel();
			jLabelRemoteSerial.setText("Serial:");
            jPanelRemoteSerial = new JPanel();
            jPanelRemoteSerial.setLayout(new GridBagLayout());
            jPanelRemoteSerial.add(jLabelRemoteSerial, gridBagConstraints);
            jPanelRemoteSerial.add(getJComboBoxRemoteSerial(), gridBagConstraintsSerial);
        }
        return jPanelRemoteSerial;
    }

    /**
     * Built the first time the serial panel is requested. initialize does that before
     * getCmBoxesForGui, which clears this box. The preferred size gives it a fixed starting size
     * of 80 by 25.
     */
    private JComboBox getJComboBoxRemoteSerial() {
        if (jComboBoxRemoteSerial == null) {
            jComboBoxRemoteSerial = new JComboBox();
            jComboBoxRemoteSerial.setPreferredSize(new Dimension(80, 25));
            // Same serial-tracking listener as the other two boxes, sharing currentSerial and the
            // updateSerial guard.
            jComboBoxRemoteSerial.addItemListener(
                new java.awt.event.ItemListener() {
                    public void itemStateChanged(java.awt.event.ItemEvent e) {
						if (!updateSerial)
							if ((e.getStateChange()==ItemEvent.SELECTED)
							&&  (jComboBoxRemoteSerial.getSelectedIndex() > -1))
								currentSerial = jComboBoxRemoteSerial.getItemAt(jComboBoxRemoteSerial.getSelectedIndex()).toString();
                    }
                });
        }
        return jComboBoxRemoteSerial;
    }

    /**
     * Wraps the existing textFieldRemoteFirmCode with its label; the field must be created before
     * this is first called. The field fills its cell in both directions and takes the extra width.
     */
    private JPanel getJPanelRemoteFirmCode() {
		if (jPanelRemoteFirmCode == null) {
			GridBagConstraints gbc_jLabelFirmCode = new GridBagConstraints();
			gbc_jLabelFirmCode.insets = new Insets(3, 3, 3, 3);
			jLabelRemoteFirmCode = new JLabel();
			jLabelRemoteFirmCode.setText("Firm Code:");
			GridBagConstraints gbc_jRemoteFirmCode = new GridBagConstraints();
			gbc_jRemoteFirmCode.fill = GridBagConstraints.BOTH;
			gbc_jRemoteFirmCode.insets = new Insets(3, 3, 3, 3);
			gbc_jRemoteFirmCode.weightx = 1.0D;

			jPanelRemoteFirmCode = new JPanel();
			jPanelRemoteFirmCode.setLayout(new GridBagLayout());
			jPanelRemoteFirmCode.add(jLabelRemoteFirmCode, gbc_jLabelFirmCode);
			jPanelRemoteFirmCode.add(textFieldRemoteFirmCode, gbc_jRemoteFirmCode);
		}
		return jPanelRemoteFirmCode;
	}
}
