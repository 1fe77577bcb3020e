/*
 * Shows a small dialog that changes the card key of PassCertMain.card: the user types the current
 * key and the new key twice, and the change button checks the fields before calling
 * ICChangeCardKey. Lazy getters create each component once, and getJContentPane arranges them in a
 * FlowLayout whose fixed preferred sizes set the rows within the 300-pixel width. When the dialog
 * is closed it disconnects the card and clears PassCertMain.KCDialog. The quit button disposes the
 * dialog through that same static field, so the field must refer to this dialog while it is open.
 */
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.SwingConstants;

public class KeyChangeDlg extends JDialog {
	private static final long serialVersionUID = 1L;
	private JPanel jContentPane = null;
	private JButton jButtonQuit = null;
	private JLabel jLabelBefore = null;
	private JLabel jLabelAfter1 = null;
	private JPasswordField jPasswordFieldBefore = null;
	private JPasswordField jPasswordFieldAfter1 = null;
	private JPasswordField jPasswordFieldAfter2 = null;
	private JLabel jLabelTitle = null;
	private JLabel jLabelSep = null;
	private JButton jButtonChange = null;
	private JLabel jLabelSp = null;

	/**
	 * The owner and modality flag are passed straight to JDialog.
	 */
	public KeyChangeDlg(Frame owner,boolean mod) {
		super(owner,mod);
		initialize();
	}

	/**
	 * super runs first so normal window handling is kept. WINDOW_CLOSED is delivered once the
	 * dialog has been disposed, which is what the quit button does.
	 */
	@Override
	protected void processWindowEvent(WindowEvent e)
	{
		super.processWindowEvent(e);
		if(e.getID()==WindowEvent.WINDOW_CLOSED)
		{
			if(PassCertMain.card!=null)
			{
				// A failed disconnect is only printed, so the static reference is still cleared
				// afterwards.
				try {
					PassCertMain.card.disconnect(false);
				} catch (Exception exc) {
					exc.printStackTrace();
				}
			}
			PassCertMain.KCDialog=null;
		}
	}

	private void initialize() {
		this.setSize(300, 220);
		this.setTitle("PassCertImport");
		this.setContentPane(getJContentPane());
	}

	/**
	 * Adds the components in row order. The empty 280-wide label nearly fills a row by itself,
	 * which forces the new-key fields onto a fresh row. The empty 50-wide label stands in for a
	 * caption, so the confirmation field lines up under the first new-key field.
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			jLabelSp = new JLabel();
			jLabelSp.setText("");
			jLabelSp.setPreferredSize(new Dimension(50, 26));
			jLabelSep = new JLabel();
			jLabelSep.setText("");
			jLabelSep.setPreferredSize(new Dimension(280, 20));
			jLabelTitle = new JLabel();
			jLabelTitle.setText("カード鍵変更");
			jLabelTitle.setPreferredSize(new Dimension(160, 26));
			jLabelAfter1 = new JLabel();
			jLabelAfter1.setText("変更後");
			jLabelAfter1.setHorizontalAlignment(SwingConstants.CENTER);
			jLabelAfter1.setHorizontalTextPosition(SwingConstants.CENTER);
			jLabelAfter1.setPreferredSize(new Dimension(50, 26));
			jLabelBefore = new JLabel();
			jLabelBefore.setText("変更前");
			jLabelBefore.setHorizontalAlignment(SwingConstants.CENTER);
			jLabelBefore.setHorizontalTextPosition(SwingConstants.CENTER);
			jLabelBefore.setPreferredSize(new Dimension(50, 26));
			jContentPane = new JPanel();
			jContentPane.setLayout(new FlowLayout());
			jContentPane.add(jLabelTitle, null);
			jContentPane.add(getJButtonQuit(), null);
			jContentPane.add(jLabelBefore, null);
			jContentPane.add(getJPasswordFieldBefore(), null);
			jContentPane.add(jLabelSep, null);
			jContentPane.add(jLabelAfter1, null);
			jContentPane.add(getJPasswordFieldAfter1(), null);
			jContentPane.add(jLabelSp, null);
			jContentPane.add(getJPasswordFieldAfter2(), null);
			jContentPane.add(getJButtonChange(), null);
		}
		return jContentPane;
	}

	private JButton getJButtonQuit() {
		if (jButtonQuit == null) {
			jButtonQuit = new JButton();
			jButtonQuit.setPreferredSize(new Dimension(80, 26));
			jButtonQuit.setText("終了");
			jButtonQuit.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Disposes through the static reference rather than this, which in turn
					// triggers the WINDOW_CLOSED cleanup above.
					PassCertMain.KCDialog.dispose();
				}
			});
		}
		return jButtonQuit;
	}

	private JPasswordField getJPasswordFieldBefore() {
		if (jPasswordFieldBefore == null) {
			jPasswordFieldBefore = new JPasswordField();
			jPasswordFieldBefore.setPreferredSize(new Dimension(200, 26));
			jPasswordFieldBefore.enableInputMethods(true);
		}
		return jPasswordFieldBefore;
	}

	private JPasswordField getJPasswordFieldAfter1() {
		if (jPasswordFieldAfter1 == null) {
			jPasswordFieldAfter1 = new JPasswordField();
			jPasswordFieldAfter1.setPreferredSize(new Dimension(200, 26));
			jPasswordFieldAfter1.enableInputMethods(true);
		}
		return jPasswordFieldAfter1;
	}

	private JPasswordField getJPasswordFieldAfter2() {
		if (jPasswordFieldAfter2 == null) {
			jPasswordFieldAfter2 = new JPasswordField();
			jPasswordFieldAfter2.setPreferredSize(new Dimension(200, 26));
			jPasswordFieldAfter2.enableInputMethods(true);
		}
		return jPasswordFieldAfter2;
	}

	/**
	 * Checks that the current key is not empty, then that both new-key entries are not empty, then
	 * that they match. Each check stops with its own warning before the card is touched. Only
	 * after all three pass is ICChangeCardKey called with the current key and the new key.
	 */
	private JButton getJButtonChange() {
		if (jButtonChange == null) {
			jButtonChange = new JButton();
			jButtonChange.setPreferredSize(new Dimension(80, 26));
			jButtonChange.setText("変更");
			jButtonChange.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// The parent panel is used as the owner for the cursor and the message
					// dialogs.
					Component cp=jButtonChange.getParent();
					char[] b=jPasswordFieldBefore.getPassword();
					if(b.length==0)
					{
						JOptionPane.showMessageDialog(cp,
							"変更前のカード鍵が入力されていません",
							"PassCertImport",JOptionPane.WARNING_MESSAGE);
						return;
					}
					char[] a1=jPasswordFieldAfter1.getPassword();
					char[] a2=jPasswordFieldAfter2.getPassword();
					if(a1.length==0 || a2.length==0)
					{
						JOptionPane.showMessageDialog(cp,
							"変更後のカード鍵が入力されていません",
							"PassCertImport",JOptionPane.WARNING_MESSAGE);
						return;
					}
					String sa1=new String(a1);
					String sa2=new String(a2);
					// The entries are compared as Strings, so the match is exact and
					// case-sensitive.
					if(!sa1.equals(sa2))
					{
						JOptionPane.showMessageDialog(cp,
							"変更後のカード鍵が不一致です",
							"PassCertImport",JOptionPane.WARNING_MESSAGE);
						return;
					}
					String sb=new String(b);
					cp.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					try {
						ICIF ic=new pcertbkmc8k();
						if(ic.ICChangeCardKey(
							PassCertMain.card,sb,sa1))
						{
							cp.setCursor(Cursor.getDefaultCursor());
							JOptionPane.showMessageDialog(cp,"成功!",
								"PassCertImport",JOptionPane.INFORMATION_MESSAGE);
						}
						else
						{
							cp.setCursor(Cursor.getDefaultCursor());
							JOptionPane.showMessageDialog(cp,
								RC.GetMessage(),
								"PassCertImport",JOptionPane.WARNING_MESSAGE);
						}
					} catch (Exception err) {
						cp.setCursor(Cursor.getDefaultCursor());
						JOptionPane.showMessageDialog(cp,
							err.toString(),
							"PassCertImport",JOptionPane.ERROR_MESSAGE);
					}
				}
			});
		}
		return jButtonChange;
	}
}
