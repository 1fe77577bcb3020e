/*
 * Formats the card in PassCertMain.card with a card key the user types, then gives four user PINs
 * new values. The OK handler calls ICFormat and, only if that succeeds, ICChangePin for users 0 to
 * 3 in order. Each change goes from the fixed starting PIN in opin to a value from
 * PasswordMaker.make(6). The first false result or exception shows a message and disposes the
 * dialog. After every step succeeds, the new PINs are shown once and the dialog is disposed, and
 * closing disconnects the card and clears PassCertMain.FMDialog.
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

public class FormatDlg extends JDialog
{
    private static final long serialVersionUID = 1L;
    private JPanel jContentPane = null;
    private JLabel jLabelTitle = null;
    private JPasswordField jPasswordField = null;
    private JButton jButtonOK = null;
    private JButton jButtonCancel = null;
    private JLabel jLabelSP = null;
    private JLabel jLabelVSP = null;
    
    public FormatDlg(Frame owner, boolean mod)
    {
        super(owner, mod);
        initialize();
    }
    
    /**
     * Every dispose call in this class ends here through WINDOW_CLOSED. The card is released
     * without a reset, and PassCertMain.FMDialog is cleared so a new dialog can be built; errors
     * from disconnect are ignored.
     */
    protected void processWindowEvent(WindowEvent e)
    {
        super.processWindowEvent(e);
        if (e.getID() == WindowEvent.WINDOW_CLOSED)
        {
            if (PassCertMain.card != null) {
                try {
                    PassCertMain.card.disconnect(false);
                } catch (Exception ex) { }
            }
            PassCertMain.FMDialog = null;
        }
    }

    private void initialize()
    {
        this.setSize(new Dimension(300, 150));
        this.setTitle("PassCertImport");
        this.setContentPane(getJContentPane());
    }

    private JPanel getJContentPane()
    {
        if (jContentPane == null)
        {
            // The blank labels are spacers: jLabelVSP adds a thin gap between the password row and
            // the buttons, and jLabelSP separates the two buttons.
            jLabelVSP = new JLabel();
            jLabelVSP.setText("");
            jLabelVSP.setPreferredSize(new Dimension(260, 4));
            jLabelSP = new JLabel();
            jLabelSP.setText("");
            jLabelSP.setPreferredSize(new Dimension(10, 26));
            jLabelTitle = new JLabel();
            jLabelTitle.setText("カード鍵を入力してください");
            jLabelTitle.setPreferredSize(new Dimension(260, 25));
            jContentPane = new JPanel();
            jContentPane.setLayout(new FlowLayout());
            jContentPane.add(jLabelTitle, null);
            jContentPane.add(getJPasswordField(), null);
            jContentPane.add(jLabelVSP, null);
            jContentPane.add(getJButtonOK(), null);
            jContentPane.add(jLabelSP, null);
            jContentPane.add(getJButtonCancel(), null);
        }
        return jContentPane;
    }

    private JPasswordField getJPasswordField()
    {
        if (jPasswordField == null)
        {
            jPasswordField = new JPasswordField();
            jPasswordField.setPreferredSize(new Dimension(260, 25));
            // Input methods are enabled so the key can also be typed through an IME.
            jPasswordField.enableInputMethods(true);
        }
        return jPasswordField;
    }

    private JButton getJButtonOK()
    {
        if (jButtonOK == null)
        {
            jButtonOK = new JButton();
            jButtonOK.setPreferredSize(new Dimension(120, 26));
            jButtonOK.setText("フォーマット");
            jButtonOK.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    Component cp = jButtonOK.getParent();
                    // An empty key stops here with a warning before any card call, and the dialog
                    // stays open so the key can be entered.
                    char[] pw = jPasswordField.getPassword();
                    if (pw.length == 0) {
                        JOptionPane.showMessageDialog(cp, "カード鍵が入力されていません", "PassCertImport", JOptionPane.WARNING_MESSAGE);
                        return;
                    }
                    
                    // All four new PINs are made before the card is touched, so the final message
                    // can list them.
                    String opin = "iCanal";
                    String npin1 = PasswordMaker.make(6);
                    String npin2 = PasswordMaker.make(6);
                    String npin3 = PasswordMaker.make(6);
                    String npin4 = PasswordMaker.make(6);
                    
                    try {                                
                        // The wait cursor stays on until a result is known, and every exit path
                        // below resets it before its modal message box.
                        cp.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                      
                        ICIF ic = new pcertbkmc8k(); 

                        // The card key goes to ICFormat as a String. On false, RC.GetMessage() is
                        // shown and the dialog closes without any PIN change.
                        if (!ic.ICFormat(PassCertMain.card, new String(pw))) {
                            cp.setCursor(Cursor.getDefaultCursor());
                            JOptionPane.showMessageDialog(cp, RC.GetMessage(), "PassCertImport", JOptionPane.WARNING_MESSAGE);
                            PassCertMain.FMDialog.dispose();
                            return;
                        }
                        else {                                                                             
                            // The changes run for users 0, 1, 2 and 3 in that order, each starting
                            // from opin. The chain stops at the first false, so users changed
                            // before it keep their new values and the PIN list below is not
                            // reached.
                            if (!ic.ICChangePin(PassCertMain.card, 0, opin, npin1)) {
                                cp.setCursor(Cursor.getDefaultCursor());
                                JOptionPane.showMessageDialog(cp, RC.GetMessage(), "PassCertImport", JOptionPane.WARNING_MESSAGE);
                                PassCertMain.FMDialog.dispose();
                                return;
                            }
                            
                            if (!ic.ICChangePin(PassCertMain.card, 1, opin, npin2)) {
                                cp.setCursor(Cursor.getDefaultCursor());
                                JOptionPane.showMessageDialog(cp, RC.GetMessage(), "PassCertImport", JOptionPane.WARNING_MESSAGE);
                                PassCertMain.FMDialog.dispose();
                                return;
                            }
                        
                            if (!ic.ICChangePin(PassCertMain.card, 2, opin, npin3)) {
                                cp.setCursor(Cursor.getDefaultCursor());
                                JOptionPane.showMessageDialog(cp, RC.GetMessage(), "PassCertImport", JOptionPane.WARNING_MESSAGE);
                                PassCertMain.FMDialog.dispose();
                                return;
                            }
                        
                            if (!ic.ICChangePin(PassCertMain.card, 3, opin, npin4)) {
                                cp.setCursor(Cursor.getDefaultCursor());
                                JOptionPane.showMessageDialog(cp, RC.GetMessage(), "PassCertImport", JOptionPane.WARNING_MESSAGE);
                                PassCertMain.FMDialog.dispose();
                                return;
                            }
                        }
                        
                    } catch (Exception err) {
                        // An exception at any step ends the sequence as a false result does, but
                        // shows its toString in an error box.
                        cp.setCursor(Cursor.getDefaultCursor());
                        JOptionPane.showMessageDialog(cp, err.toString(), "PassCertImport", JOptionPane.ERROR_MESSAGE);
                        PassCertMain.FMDialog.dispose();
                        return;
                    }                                                      
                    
                    // This is reached only when the format and all four PIN changes returned true.
                    cp.setCursor(Cursor.getDefaultCursor());
                    JOptionPane.showMessageDialog(cp, "成功!", "PassCertImport", JOptionPane.INFORMATION_MESSAGE);
                    
                    // 設定した初期PINのメッセージ
                    String initpin = "myuCard 8Kでは、初期PINは「iCanal」ではなく\n以下のように設定されています\n" +
                                     "証明書1　　" + npin1 + "\n" +
                                     "証明書2　　" + npin2 + "\n" +
                                     "証明書3　　" + npin3 + "\n" +
                                     "証明書4　　" + npin4 + "\n";                    
                    // The message tells the user the initial PINs are not the usual fixed one. It
                    // lists certificates 1 to 4, which match users 0 to 3 above.
                    JOptionPane.showMessageDialog(cp, initpin, "PassCertImport", JOptionPane.WARNING_MESSAGE);

                    // Disposing here triggers the card disconnect in processWindowEvent.
                    PassCertMain.FMDialog.dispose();
                }
            });
        }
        return jButtonOK;
    }

    private JButton getJButtonCancel()
    {
        if (jButtonCancel == null)
        {
            jButtonCancel = new JButton();
            jButtonCancel.setPreferredSize(new Dimension(120, 26));
            jButtonCancel.setText("キャンセル");
            jButtonCancel.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // Cancel makes no card call, but the card is still disconnected by
                    // processWindowEvent once the dialog closes.
                    PassCertMain.FMDialog.dispose();
                }
            });
        }
        return jButtonCancel;
    }
}
