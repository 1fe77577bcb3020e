/*
 * A Swing dialog that shows four certificate slots and sends each row's actions to the static
 * methods of ImportIC. Each row has a read-only subject-name field, View, Import, Delete and
 * PIN-change buttons, and a transfer checkbox. The constructor builds every component through lazy
 * getters, so InitCert and InitCopy can only fill the rows once construction has finished. Each
 * handler passes the content pane and a zero-based slot index (0 to 3) for its row. The dialog
 * shares the static fields PassCertMain.card and PassCertMain.IMDialog: the Quit button disposes
 * the dialog that IMDialog holds, and closing the window disconnects the card and clears IMDialog.
 */
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Field suffixes 1 to 4 name the on-screen rows, while the slot indexes passed to ImportIC run
 * from 0 to 3, so row n always uses index n-1.
 */
public class ImportDlg extends JDialog {

	private static final long serialVersionUID = 1L;
	/**
	 * Stays null until getJContentPane first runs; the null test there is what makes the pane get
	 * built only once.
	 */
	private JPanel jContentPane = null;
	private JLabel jLabelImportTitle = null;
	private JButton jButtonQuit = null;
	private JLabel jLabelCertLBL1 = null;
	/**
	 * Shows the subject name that InitCert writes, and the same field object is passed to
	 * ImportIC.Import and ImportIC.Delete for slot 0.
	 */
	private JTextField jTextFieldDN1 = null;
	private JButton jButtonView1 = null;
	private JButton jButtonImport1 = null;
	private JButton jButtonDel1 = null;
	private JButton jButtonChPin1 = null;
	private JCheckBox jCheckBoxCopy1 = null;
	/**
	 * An empty 460-wide label that forces FlowLayout to start a new line after each row's buttons;
	 * there is one after rows 1 to 3.
	 */
	private JLabel jLabelSP1 = null;
	private JLabel jLabelCertLBL2 = null;
	private JTextField jTextFieldDN2 = null;
	private JButton jButtonView2 = null;
	private JButton jButtonImport2 = null;
	private JButton jButtonDel2 = null;
	private JButton jButtonChPin2 = null;
	private JCheckBox jCheckBoxCopy2 = null;
	private JLabel jLabelSP2 = null;
	private JLabel jLabelCertLBL3 = null;
	private JTextField jTextFieldDN3 = null;
	private JButton jButtonView3 = null;
	private JButton jButtonImport3 = null;
	private JButton jButtonDel3 = null;
	private JButton jButtonChPin3 = null;
	private JCheckBox jCheckBoxCopy3 = null;
	private JLabel jLabelSP3 = null;
	private JLabel jLabelCertLBL4 = null;
	private JTextField jTextFieldDN4 = null;
	private JButton jButtonView4 = null;
	private JButton jButtonImport4 = null;
	private JButton jButtonDel4 = null;
	private JButton jButtonChPin4 = null;
	private JCheckBox jCheckBoxCopy4 = null;

	/**
	 * 証明書の数分のslotを設定します。
	 * 
	 * @param cert1
	 *            slot0の証明書
	 * @param cert2
	 *            slot1の証明書
	 * @param cert3
	 *            slot2の証明書
	 * @param cert4
	 *            slot3の証明書
	 */
	public void InitCert(byte[] cert1, byte[] cert2, byte[] cert3, byte[] cert4) {
		// One factory is created and used for all four slots.
		CertificateFactory cf;
		// Reused for each slot; only the subject name read from it right after parsing matters.
		X509Certificate cert = null;

		// All four slots share one try block, so an exception in one slot skips every later slot
		// and leaves those fields unchanged.
		try {
			cf = CertificateFactory.getInstance("X.509");
			// slot0
			if ((cert1 != null) && (cert1.length != 0)) {
				// A DER-encoded X.509 certificate starts with the SEQUENCE tag 0x30, so only such
				// data is parsed. Any other first byte shows a fixed notice that the compressed
				// certificate cannot be displayed. A null or empty array leaves the field's
				// current text as it is.
				if (cert1[0] == 0x30) {
					cert = (X509Certificate) cf
							.generateCertificate(new ByteArrayInputStream(cert1));
					// X500Principal.getName() returns the distinguished name in RFC 2253 form, for
					// example "CN=Foo,O=Bar".
					jTextFieldDN1.setText(cert.getSubjectX500Principal()
							.getName());
				} else {
					jTextFieldDN1.setText("*** 圧縮形式の証明書のため表示できません ***");
				}
			}
			// slot1
			if ((cert2 != null) && (cert2.length != 0)) {
				// Same test as slot0, writing to the second row's field.
				if (cert2[0] == 0x30) {
					cert = (X509Certificate) cf
							.generateCertificate(new ByteArrayInputStream(cert2));
					jTextFieldDN2.setText(cert.getSubjectX500Principal()
							.getName());
				} else {
					jTextFieldDN2.setText("*** 圧縮形式の証明書のため表示できません ***");
				}
			}
			// slot2
			if ((cert3 != null) && (cert3.length != 0)) {
				// Same test, writing to the third row's field.
				if (cert3[0] == 0x30) {
					cert = (X509Certificate) cf
							.generateCertificate(new ByteArrayInputStream(cert3));
					jTextFieldDN3.setText(cert.getSubjectX500Principal()
							.getName());
				} else {
					jTextFieldDN3.setText("*** 圧縮形式の証明書のため表示できません ***");
				}
			}

			// slot3
			if ((cert4 != null) && (cert4.length != 0)) {
				// Same test, writing to the fourth row's field.
				if (cert4[0] == 0x30) {
					cert = (X509Certificate) cf
							.generateCertificate(new ByteArrayInputStream(cert4));
					jTextFieldDN4.setText(cert.getSubjectX500Principal()
							.getName());
				} else {
					jTextFieldDN4.setText("*** 圧縮形式の証明書のため表示できません ***");
				}
			}
		} catch (Exception e) {
			// The failure is only printed, so the dialog stays open with whatever fields were
			// filled before the exception.
			e.printStackTrace();
		}
	}

	/**
	 * 画面上コピーを行うslotのチェックボックスを設定します。
	 * 
	 * @param c1
	 *            slot0を選択するかどうか
	 * @param c2
	 *            slot1を選択するかどうか
	 * @param c3
	 *            slot2を選択するかどうか
	 * @param c4
	 *            slot3を選択するかどうか
	 */
	public void InitCopy(boolean c1, boolean c2, boolean c3, boolean c4) {
		// JCheckBox.setSelected fires the item listener only when the state actually changes. So,
		// for example, InitCopy(true, false, false, false) on fresh boxes calls
		// ImportIC.Check(pane, 0, true) once and nothing for the other slots.
		jCheckBoxCopy1.setSelected(c1);
		jCheckBoxCopy2.setSelected(c2);
		jCheckBoxCopy3.setSelected(c3);
		jCheckBoxCopy4.setSelected(c4);
	}

	/**
	 * The owner and the modality flag go to JDialog. initialize() must run here, because InitCert
	 * and InitCopy use fields that stay null until the content pane is built.
	 */
	public ImportDlg(Frame owner, boolean mod) {
		super(owner, mod);
		initialize();

	}

	@Override
	protected void processWindowEvent(WindowEvent e) {
		// The default handling runs first, so WINDOW_CLOSED arrives here only after the dialog has
		// been disposed, whether by the Quit button or in any other way.
		super.processWindowEvent(e);

		if (e.getID() == WindowEvent.WINDOW_CLOSED) {
			// Exceptions from disconnect are printed and swallowed, so PassCertMain.IMDialog is
			// still cleared when the disconnect fails.
			if (PassCertMain.card != null) {
				try {
					PassCertMain.card.disconnect(false);
				} catch (Exception exc) {
					exc.printStackTrace();
				}
			}
			// Clearing the shared reference frees this dialog and marks that no import dialog is
			// open.
			PassCertMain.IMDialog = null;
		}
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		// FlowLayout wraps purely by width. The 360-wide field next to its 60-wide label, and each
		// 460-wide spacer (470 with the default 5-pixel gaps), are each too wide to share a line
		// with the next group, which produces one stacked block per slot inside this 490-pixel
		// width.
		this.setSize(490, 400);
		this.setTitle("PassCertImport");
		this.setContentPane(getJContentPane());
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		// The labels are created first and the other components come from their getters. The add
		// order fixes the on-screen order, since FlowLayout places components left to right in the
		// order they are added.
		if (jContentPane == null) {
			jLabelCertLBL4 = new JLabel();
			jLabelCertLBL4.setText("証明書4");
			jLabelCertLBL4.setPreferredSize(new Dimension(60, 26));
			jLabelSP3 = new JLabel();
			jLabelSP3.setText("");
			jLabelSP3.setPreferredSize(new Dimension(460, 18));
			jLabelCertLBL3 = new JLabel();
			jLabelCertLBL3.setText("証明書3");
			jLabelCertLBL3.setPreferredSize(new Dimension(60, 26));
			jLabelSP2 = new JLabel();
			jLabelSP2.setText("");
			jLabelSP2.setPreferredSize(new Dimension(460, 18));
			jLabelCertLBL2 = new JLabel();
			jLabelCertLBL2.setText("証明書2");
			jLabelCertLBL2.setPreferredSize(new Dimension(60, 26));
			jLabelSP1 = new JLabel();
			jLabelSP1.setText("");
			jLabelSP1.setPreferredSize(new Dimension(460, 18));
			jLabelCertLBL1 = new JLabel();
			jLabelCertLBL1.setText("証明書１");
			jLabelCertLBL1.setPreferredSize(new Dimension(60, 26));
			jLabelImportTitle = new JLabel();
			// An empty label that only reserves 360 pixels, pushing the Quit button to the right
			// end of the first line (360 + 80 plus gaps).
			jLabelImportTitle.setText("");
			jLabelImportTitle.setPreferredSize(new Dimension(360, 26));
			jContentPane = new JPanel();
			// FlowLayout ignores the null constraints passed to each add call below.
			jContentPane.setLayout(new FlowLayout());
			jContentPane.add(jLabelImportTitle, null);
			jContentPane.add(getJButtonQuit(), null);
			jContentPane.add(jLabelCertLBL1, null);
			jContentPane.add(getJTextFieldDN1(), null);
			jContentPane.add(getJButtonView1(), null);
			jContentPane.add(getJButtonImport1(), null);
			jContentPane.add(getJButtonDel1(), null);
			jContentPane.add(getJButtonChPin1(), null);
			jContentPane.add(getJCheckBoxCopy1(), null);
			jContentPane.add(jLabelSP1, null);
			jContentPane.add(jLabelCertLBL2, null);
			jContentPane.add(getJTextFieldDN2(), null);
			jContentPane.add(getJButtonView2(), null);
			jContentPane.add(getJButtonImport2(), null);
			jContentPane.add(getJButtonDel2(), null);
			jContentPane.add(getJButtonChPin2(), null);
			jContentPane.add(getJCheckBoxCopy2(), null);
			jContentPane.add(jLabelSP2, null);
			jContentPane.add(jLabelCertLBL3, null);
			jContentPane.add(getJTextFieldDN3(), null);
			jContentPane.add(getJButtonView3(), null);
			jContentPane.add(getJButtonImport3(), null);
			jContentPane.add(getJButtonDel3(), null);
			jContentPane.add(getJButtonChPin3(), null);
			jContentPane.add(getJCheckBoxCopy3(), null);
			jContentPane.add(jLabelSP3, null);
			jContentPane.add(jLabelCertLBL4, null);
			jContentPane.add(getJTextFieldDN4(), null);
			jContentPane.add(getJButtonView4(), null);
			jContentPane.add(getJButtonImport4(), null);
			jContentPane.add(getJButtonDel4(), null);
			jContentPane.add(getJButtonChPin4(), null);
			jContentPane.add(getJCheckBoxCopy4(), null);
		}
		return jContentPane;
	}

	/**
	 * This method initializes jButtonQuit
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonQuit() {
		if (jButtonQuit == null) {
			// Creates and wires the button only on the first call, like every other getter, so
			// repeated calls return the same instance.
			jButtonQuit = new JButton();
			jButtonQuit.setPreferredSize(new Dimension(80, 26));
			jButtonQuit.setText("終了");
			jButtonQuit.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Disposes whatever dialog PassCertMain.IMDialog holds, so that field must
					// refer to this dialog while it is shown. The resulting WINDOW_CLOSED event
					// then runs the cleanup in processWindowEvent.
					PassCertMain.IMDialog.dispose();
				}
			});
		}
		return jButtonQuit;
	}

	/**
	 * This method initializes jTextFieldDN1
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getJTextFieldDN1() {
		if (jTextFieldDN1 == null) {
			jTextFieldDN1 = new JTextField();
			jTextFieldDN1.setPreferredSize(new Dimension(360, 26));
			// Not editable by the user, so its text changes only through InitCert or through code
			// that receives the field, such as ImportIC.Import and ImportIC.Delete.
			jTextFieldDN1.setEditable(false);
		}
		return jTextFieldDN1;
	}

	/**
	 * This method initializes jButtonView1
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonView1() {
		if (jButtonView1 == null) {
			jButtonView1 = new JButton();
			jButtonView1.setPreferredSize(new Dimension(90, 26));
			jButtonView1.setText("表示");
			jButtonView1.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// getParent() is jContentPane, which becomes the parent component for whatever
					// ImportIC shows; index 0 selects the first slot.
					ImportIC.View(jButtonView1.getParent(), 0);
				}
			});
		}
		return jButtonView1;
	}

	/**
	 * This method initializes jButtonImport1
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonImport1() {
		if (jButtonImport1 == null) {
			jButtonImport1 = new JButton();
			jButtonImport1.setText("ｲﾝﾎﾟｰﾄ");
			jButtonImport1.setPreferredSize(new Dimension(90, 26));
			jButtonImport1.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Hands over the first row's DN field together with slot 0, so ImportIC works
					// on the same row's display.
					ImportIC.Import(jButtonImport1.getParent(), 0, jTextFieldDN1);
				}
			});
		}
		return jButtonImport1;
	}

	/**
	 * This method initializes jButtonDel1
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonDel1() {
		if (jButtonDel1 == null) {
			jButtonDel1 = new JButton();
			jButtonDel1.setPreferredSize(new Dimension(90, 26));
			jButtonDel1.setText("削除");
			jButtonDel1.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Passes the field and checkbox of the same row as slot 0; using widgets from
					// another row here would give ImportIC the wrong slot's display.
					ImportIC.Delete(jButtonDel1.getParent(), 0, jTextFieldDN1, jCheckBoxCopy1);
				}
			});
		}
		return jButtonDel1;
	}

	/**
	 * This method initializes jButtonChPin1
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonChPin1() {
		if (jButtonChPin1 == null) {
			jButtonChPin1 = new JButton();
			jButtonChPin1.setPreferredSize(new Dimension(90, 26));
			jButtonChPin1.setText("Pin変更");
			jButtonChPin1.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Takes only the slot index, so nothing in this row is handed over for
					// updating.
					ImportIC.ChPin(jButtonChPin1.getParent(), 0);
				}
			});
		}
		return jButtonChPin1;
	}

	/**
	 * This method initializes jCheckBoxCopy1
	 * 
	 * @return javax.swing.JCheckBox
	 */
	private JCheckBox getJCheckBoxCopy1() {
		if (jCheckBoxCopy1 == null) {
			jCheckBoxCopy1 = new JCheckBox();
			jCheckBoxCopy1.setPreferredSize(new Dimension(60, 26));
			jCheckBoxCopy1.setText("転送");
			// Runs on both user clicks and setSelected calls from InitCopy or elsewhere, and
			// reports the state after the change.
			jCheckBoxCopy1.addItemListener(new java.awt.event.ItemListener() {
				public void itemStateChanged(java.awt.event.ItemEvent e) {
					ImportIC.Check(jCheckBoxCopy1.getParent(), 0, jCheckBoxCopy1.isSelected());
				}
			});
		}
		return jCheckBoxCopy1;
	}

	/**
	 * This method initializes jTextFieldDN2
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getJTextFieldDN2() {
		if (jTextFieldDN2 == null) {
			jTextFieldDN2 = new JTextField();
			jTextFieldDN2.setPreferredSize(new Dimension(360, 26));
			jTextFieldDN2.setEditable(false);
		}
		return jTextFieldDN2;
	}

	/**
	 * This method initializes jButtonView2
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonView2() {
		if (jButtonView2 == null) {
			jButtonView2 = new JButton();
			jButtonView2.setText("表示");
			jButtonView2.setPreferredSize(new Dimension(90, 26));
			jButtonView2.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// The second row maps to slot index 1; the rest of this row follows the same
					// pattern as row 1.
					ImportIC.View(jButtonView2.getParent(), 1);
				}
			});
		}
		return jButtonView2;
	}

	/**
	 * This method initializes jButtonImport2
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonImport2() {
		if (jButtonImport2 == null) {
			jButtonImport2 = new JButton();
			jButtonImport2.setPreferredSize(new Dimension(90, 26));
			jButtonImport2.setText("ｲﾝﾎﾟｰﾄ");
			jButtonImport2.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Row 2's own DN field goes with index 1.
					ImportIC.Import(jButtonImport2.getParent(), 1, jTextFieldDN2);
				}
			});
		}
		return jButtonImport2;
	}

	/**
	 * This method initializes jButtonDel2
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonDel2() {
		if (jButtonDel2 == null) {
			jButtonDel2 = new JButton();
			jButtonDel2.setText("削除");
			jButtonDel2.setPreferredSize(new Dimension(90, 26));
			jButtonDel2.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Field, checkbox and index 1 must all belong to row 2.
					ImportIC.Delete(jButtonDel2.getParent(), 1, jTextFieldDN2, jCheckBoxCopy2);
				}
			});
		}
		return jButtonDel2;
	}

	/**
	 * This method initializes jbuttonchPin2
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonChPin2() {
		if (jButtonChPin2 == null) {
			jButtonChPin2 = new JButton();
			jButtonChPin2.setPreferredSize(new Dimension(90, 26));
			jButtonChPin2.setText("Pin変更");
			jButtonChPin2.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Changes the PIN for slot index 1.
					ImportIC.ChPin(jButtonChPin2.getParent(), 1);
				}
			});
		}
		return jButtonChPin2;
	}

	/**
	 * This method initializes jCheckBoxCopy2
	 * 
	 * @return javax.swing.JCheckBox
	 */
	private JCheckBox getJCheckBoxCopy2() {
		if (jCheckBoxCopy2 == null) {
			jCheckBoxCopy2 = new JCheckBox();
			jCheckBoxCopy2.setText("転送");
			jCheckBoxCopy2.setPreferredSize(new Dimension(60, 26));
			jCheckBoxCopy2.addItemListener(new java.awt.event.ItemListener() {
				public void itemStateChanged(java.awt.event.ItemEvent e) {
					// Reports row 2's new checkbox state for slot 1, including changes made by
					// InitCopy's second argument.
					ImportIC.Check(jCheckBoxCopy2.getParent(), 1, jCheckBoxCopy2.isSelected());
				}
			});
		}
		return jCheckBoxCopy2;
	}

	/**
	 * This method initializes jTextFieldDN3
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getJTextFieldDN3() {
		if (jTextFieldDN3 == null) {
			jTextFieldDN3 = new JTextField();
			jTextFieldDN3.setPreferredSize(new Dimension(360, 26));
			// Read-only, like the other DN fields; InitCert fills it from cert3.
			jTextFieldDN3.setEditable(false);
		}
		return jTextFieldDN3;
	}

	/**
	 * This method initializes jButtonView3
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonView3() {
		if (jButtonView3 == null) {
			jButtonView3 = new JButton();
			jButtonView3.setPreferredSize(new Dimension(90, 26));
			jButtonView3.setText("表示");
			jButtonView3.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// The third row maps to slot index 2.
					ImportIC.View(jButtonView3.getParent(), 2);
				}
			});
		}
		return jButtonView3;
	}

	/**
	 * This method initializes jButtonImport3
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonImport3() {
		if (jButtonImport3 == null) {
			jButtonImport3 = new JButton();
			jButtonImport3.setPreferredSize(new Dimension(90, 26));
			jButtonImport3.setText("ｲﾝﾎﾟｰﾄ");
			jButtonImport3.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Row 3's DN field is paired with index 2.
					ImportIC.Import(jButtonImport3.getParent(), 2, jTextFieldDN3);
				}
			});
		}
		return jButtonImport3;
	}

	/**
	 * This method initializes jButtonDel3
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonDel3() {
		if (jButtonDel3 == null) {
			jButtonDel3 = new JButton();
			jButtonDel3.setPreferredSize(new Dimension(90, 26));
			jButtonDel3.setText("削除");
			jButtonDel3.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Field, checkbox and index 2 must all belong to row 3.
					ImportIC.Delete(jButtonDel3.getParent(), 2, jTextFieldDN3, jCheckBoxCopy3);
				}
			});
		}
		return jButtonDel3;
	}

	/**
	 * This method initializes jButtonChPin3
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonChPin3() {
		if (jButtonChPin3 == null) {
			jButtonChPin3 = new JButton();
			jButtonChPin3.setText("Pin変更");
			jButtonChPin3.setPreferredSize(new Dimension(90, 26));
			jButtonChPin3.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Changes the PIN for slot index 2.
					ImportIC.ChPin(jButtonChPin3.getParent(), 2);
				}
			});
		}
		return jButtonChPin3;
	}

	/**
	 * This method initializes jCheckBoxCopy3
	 * 
	 * @return javax.swing.JCheckBox
	 */
	private JCheckBox getJCheckBoxCopy3() {
		if (jCheckBoxCopy3 == null) {
			jCheckBoxCopy3 = new JCheckBox();
			jCheckBoxCopy3.setText("転送");
			jCheckBoxCopy3.setPreferredSize(new Dimension(60, 26));
			jCheckBoxCopy3.addItemListener(new java.awt.event.ItemListener() {
				public void itemStateChanged(java.awt.event.ItemEvent e) {
					// Reports row 3's new state for slot 2, including changes from InitCopy's
					// third argument.
					ImportIC.Check(jCheckBoxCopy3.getParent(), 2, jCheckBoxCopy3.isSelected());
				}
			});
		}
		return jCheckBoxCopy3;
	}

	/**
	 * This method initializes jTextFieldDN4
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getJTextFieldDN4() {
		if (jTextFieldDN4 == null) {
			jTextFieldDN4 = new JTextField();
			jTextFieldDN4.setPreferredSize(new Dimension(360, 26));
			// Read-only; InitCert fills it from cert4, the last slot.
			jTextFieldDN4.setEditable(false);

		}
		return jTextFieldDN4;
	}

	/**
	 * This method initializes jButtonView4
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonView4() {
		if (jButtonView4 == null) {
			jButtonView4 = new JButton();
			jButtonView4.setPreferredSize(new Dimension(90, 26));
			jButtonView4.setText("表示");
			jButtonView4.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// The fourth row maps to slot index 3, the highest index passed to ImportIC.
					ImportIC.View(jButtonView4.getParent(), 3);
				}
			});

		}
		return jButtonView4;
	}

	/**
	 * This method initializes jButtonImport4
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonImport4() {
		if (jButtonImport4 == null) {
			jButtonImport4 = new JButton();
			jButtonImport4.setPreferredSize(new Dimension(90, 26));
			jButtonImport4.setText("ｲﾝﾎﾟｰﾄ");
			jButtonImport4.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Row 4's DN field is paired with index 3.
					ImportIC.Import(jButtonImport4.getParent(), 3, jTextFieldDN4);
				}
			});
		}
		return jButtonImport4;
	}

	/**
	 * This method initializes jButtonDel4
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonDel4() {
		if (jButtonDel4 == null) {
			jButtonDel4 = new JButton();
			jButtonDel4.setText("削除");
			jButtonDel4.setPreferredSize(new Dimension(90, 26));
			jButtonDel4.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Field, checkbox and index 3 must all belong to row 4.
					ImportIC.Delete(jButtonDel4.getParent(), 3, jTextFieldDN4, jCheckBoxCopy4);
				}
			});

		}
		return jButtonDel4;
	}

	/**
	 * This method initializes jButtonChPin4
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonChPin4() {
		if (jButtonChPin4 == null) {
			jButtonChPin4 = new JButton();
			jButtonChPin4.setPreferredSize(new Dimension(90, 26));
			jButtonChPin4.setText("Pin変更");
			jButtonChPin4.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Changes the PIN for slot index 3.
					ImportIC.ChPin(jButtonChPin4.getParent(), 3);
				}
			});
		}
		return jButtonChPin4;
	}

	/**
	 * This method initializes jCheckBoxCopy4
	 * 
	 * @return javax.swing.JCheckBox
	 */
	private JCheckBox getJCheckBoxCopy4() {
		// The last component in the layout; no spacer label follows it.
		if (jCheckBoxCopy4 == null) {
			jCheckBoxCopy4 = new JCheckBox();
			jCheckBoxCopy4.setText("転送");
			jCheckBoxCopy4.setPreferredSize(new Dimension(60, 26));
			jCheckBoxCopy4.addItemListener(new java.awt.event.ItemListener() {
				public void itemStateChanged(java.awt.event.ItemEvent e) {
					// Reports row 4's new state for slot 3, including changes from InitCopy's
					// fourth argument.
					ImportIC.Check(jCheckBoxCopy4.getParent(), 3, jCheckBoxCopy4.isSelected());
				}
			});
		}
		return jCheckBoxCopy4;
	}
}
