/*
 * Builds the program's main window: a 300x230 frame whose flow-laid content pane holds five
 * buttons and four labels. Four of the buttons share one pattern: set a wait cursor on the parent
 * panel, ask SelectTerminal.Select for a card terminal, then pass that terminal to one of
 * PassCertMain's dialog openers. A null terminal ends the action quietly, and an exception during
 * selection is shown in an error dialog. Each component getter creates its component only on first
 * call, and the constructor runs initialize, which calls getJContentPane to build and wire
 * everything once.
 */
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.smartcardio.CardTerminal;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class pciMainFrame extends JFrame {

	private static final long serialVersionUID = 1L;
	private JPanel jContentPane = null;
	private JButton jButtonCardKeyChange = null;
	private JButton jButtonQuit = null;
	private JButton jButtonFormat = null;
	private JButton jButtonTitle = null;
	private JButton jButtonImport = null;
	private JLabel jLabelIcon = null;
	private JLabel jLabelVersion = null;
	private JLabel jLabelPassCertImport = null;
	private JLabel jLabelSP = null;

	/**
	 * This method initializes jButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonCardKeyChange() {
		// Built lazily; getJContentPane is the caller that adds the button to the panel, so the
		// listener is attached only once.
		if (jButtonCardKeyChange == null) {
			jButtonCardKeyChange = new JButton();
			jButtonCardKeyChange.setPreferredSize(new Dimension(120, 26));
			jButtonCardKeyChange.setText("カード鍵変更");
			jButtonCardKeyChange
					.addActionListener(new java.awt.event.ActionListener() {
						public void actionPerformed(java.awt.event.ActionEvent e) {
							// The parent is the content pane, so the wait cursor covers the whole
							// panel rather than only this button.
							Component cp = jButtonCardKeyChange.getParent();
							CardTerminal ct = null;
							try {
								cp.setCursor(Cursor
										.getPredefinedCursor(Cursor.WAIT_CURSOR));
								ct = SelectTerminal.Select(cp);
								// A null terminal ends the action with no dialog, but the cursor
								// is reset first so it does not stay as a wait cursor.
								if (ct == null) {
									cp.setCursor(Cursor.getDefaultCursor());
									return;
								}
							} catch (Exception err) {
								cp.setCursor(Cursor.getDefaultCursor());
								JOptionPane.showMessageDialog(cp,
										err.toString(), "PassCertImport",
										JOptionPane.ERROR_MESSAGE);
								return;
							}
							// Runs after the try block, so only selection failures reach the error
							// dialog above; the wait cursor stays in place until this opener
							// returns.
							PassCertMain.Open_KCDialog(ct);
							cp.setCursor(Cursor.getDefaultCursor());
						}
					});
		}
		return jButtonCardKeyChange;
	}

	/**
	 * This method initializes jButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonQuit() {
		if (jButtonQuit == null) {
			jButtonQuit = new JButton();
			jButtonQuit.setPreferredSize(new Dimension(120, 26));
			jButtonQuit.setText("終了");
			jButtonQuit.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Disposes the frame held in PassCertMain.MFrame rather than calling dispose
					// on this instance.
					PassCertMain.MFrame.dispose();
				}
			});
		}
		return jButtonQuit;
	}

	/**
	 * This method initializes jButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonFormat() {
		if (jButtonFormat == null) {
			jButtonFormat = new JButton();
			jButtonFormat.setPreferredSize(new Dimension(120, 26));
			jButtonFormat.setText("フォーマット");
			jButtonFormat.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Same flow as the card-key button; only the opener called at the end differs.
					Component cp = jButtonFormat.getParent();
					CardTerminal ct = null;
					try {
						cp.setCursor(Cursor
								.getPredefinedCursor(Cursor.WAIT_CURSOR));
						ct = SelectTerminal.Select(cp);
						if (ct == null) {
							cp.setCursor(Cursor.getDefaultCursor());
							return;
						}
					} catch (Exception err) {
						cp.setCursor(Cursor.getDefaultCursor());
						JOptionPane.showMessageDialog(cp, err.toString(),
								"PassCertImport", JOptionPane.ERROR_MESSAGE);
						return;
					}
					PassCertMain.Open_FMDialog(ct);
					cp.setCursor(Cursor.getDefaultCursor());
				}
			});
		}
		return jButtonFormat;
	}

	/**
	 * This method initializes jButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonTitle() {
		if (jButtonTitle == null) {
			jButtonTitle = new JButton();
			jButtonTitle.setPreferredSize(new Dimension(120, 26));
			jButtonTitle.setText("ｶｰﾄﾞﾀｲﾄﾙ");
			jButtonTitle.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Same terminal-selection flow as the other card buttons, ending in
					// Open_CTDialog.
					Component cp = jButtonTitle.getParent();
					CardTerminal ct = null;
					try {
						cp.setCursor(Cursor
								.getPredefinedCursor(Cursor.WAIT_CURSOR));
						ct = SelectTerminal.Select(cp);
						if (ct == null) {
							cp.setCursor(Cursor.getDefaultCursor());
							return;
						}
					} catch (Exception err) {
						cp.setCursor(Cursor.getDefaultCursor());
						JOptionPane.showMessageDialog(cp, err.toString(),
								"PassCertImport", JOptionPane.ERROR_MESSAGE);
						return;
					}
					PassCertMain.Open_CTDialog(ct);
					cp.setCursor(Cursor.getDefaultCursor());
				}
			});
		}
		return jButtonTitle;
	}

	/**
	 * This method initializes jButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonImport() {
		if (jButtonImport == null) {
			jButtonImport = new JButton();
			jButtonImport.setPreferredSize(new Dimension(120, 26));
			jButtonImport.setText("証明書ｲﾝﾎﾟｰﾄ");
			jButtonImport.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Same terminal-selection flow as the other card buttons, ending in
					// Open_IMDialog.
					Component cp = jButtonImport.getParent();
					CardTerminal ct = null;
					try {
						cp.setCursor(Cursor
								.getPredefinedCursor(Cursor.WAIT_CURSOR));
						ct = SelectTerminal.Select(cp);
						if (ct == null) {
							cp.setCursor(Cursor.getDefaultCursor());
							return;
						}
					} catch (Exception err) {
						cp.setCursor(Cursor.getDefaultCursor());
						JOptionPane.showMessageDialog(cp, err.toString(),
								"PassCertImport", JOptionPane.ERROR_MESSAGE);
						return;
					}
					PassCertMain.Open_IMDialog(ct);
					cp.setCursor(Cursor.getDefaultCursor());
				}
			});
		}
		return jButtonImport;
	}

	/**
	 * This is the default constructor
	 */
	public pciMainFrame() {
		super();
		initialize();
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		// The 300-pixel width decides how the FlowLayout wraps the 120-pixel components into rows.
		this.setSize(300, 230);
		this.setContentPane(getJContentPane());
		this.setTitle("PassCertImport");
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			jLabelSP = new JLabel();
			jLabelSP.setText("");
			// At 280 pixels this empty label cannot fit beside the first two buttons. With the
			// default 5-pixel gaps they already use 5+120+5+120+5 = 255 pixels, so the label wraps
			// to a row of its own and acts as a spacer.
			jLabelSP.setPreferredSize(new Dimension(280, 4));
			jLabelPassCertImport = new JLabel();
			jLabelPassCertImport.setText("PassCertImport");
			jLabelPassCertImport.setHorizontalAlignment(JLabel.CENTER);
			jLabelPassCertImport.setPreferredSize(new Dimension(120, 48));
			jLabelVersion = new JLabel();
			jLabelVersion.setText("Ver 1.0.0.0");
			jLabelVersion.setHorizontalAlignment(JLabel.CENTER);
			jLabelVersion.setPreferredSize(new Dimension(120, 48));
			jLabelIcon = new JLabel();
			jLabelIcon.setText("");
			// The image is loaded from the root of the classpath.
			jLabelIcon.setIcon(new ImageIcon(getClass().getResource(
					"/pcImport.png")));
			jLabelIcon.setHorizontalAlignment(JLabel.CENTER);
			jLabelIcon.setPreferredSize(new Dimension(120, 48));
			FlowLayout flowLayout = new FlowLayout();
			flowLayout.setAlignment(FlowLayout.CENTER);
			jContentPane = new JPanel();
			jContentPane.setLayout(flowLayout);
			// Add order fixes the rows. Two 120-pixel items take 255 pixels with gaps, and a third
			// would need 380, so after the spacer each row pairs one button with one label: the
			// format button with the title label, the title button with the icon, and the import
			// button with the version label.
			jContentPane.add(getJButtonCardKeyChange(), null);
			jContentPane.add(getJButtonQuit(), null);
			jContentPane.add(jLabelSP, null);
			jContentPane.add(getJButtonFormat(), null);
			jContentPane.add(jLabelPassCertImport, null);
			jContentPane.add(getJButtonTitle(), null);
			jContentPane.add(jLabelIcon, null);
			jContentPane.add(getJButtonImport(), null);
			jContentPane.add(jLabelVersion, null);
		}
		return jContentPane;
	}

}
