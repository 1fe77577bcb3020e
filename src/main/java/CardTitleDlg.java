/*
 * Shows a small dialog for reading and writing the title stored on the card held in
 * PassCertMain.card. SetTitle fills the text field from a 32-byte UTF-16LE buffer. The Set button
 * encodes the field back into a zero-padded 32-byte buffer and writes it through ICTitle of a
 * pcertbkmc8k instance. Quit disposes the dialog held in PassCertMain.CTDialog, and the close
 * event then disconnects the card and clears that field.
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
import javax.swing.JTextField;

public class CardTitleDlg extends JDialog
{
    private static final long serialVersionUID = 1L;
    private JPanel jContentPane = null;
    private JLabel jLabelTitle = null;
    private JButton jButtonSet = null;
    private JLabel jLabelSp = null;
    private JButton jButtonQuit = null;
    private JLabel jLabelSp2 = null;
    private JTextField jTextFieldCardTitle = null;
    
    /**
     * Any length other than 32 is ignored and the field is left as it was. The loop stops at the
     * first all-zero byte pair, so n counts the code units before it, or is 16 when there is none.
     * Example: bytes 41 00 42 00 00 00 ... give n = 2, a 4-byte copy and the text AB.
     */
    public void SetTitle(byte[] title) {
        if (title.length != 32) { return; }

        int i;

        // 終端(0x0000)の手前までを取り出す
        for (i = 0; i < 16; i++) {
            if ((title[(i * 2) + 0] == 0) && (title[(i * 2) + 1] == 0)) { break; }
        }
        int n = i;
        byte[] title2 = new byte[n * 2];
        for (i = 0; i < n; i++) {
            title2[(i * 2) + 0] = title[(i * 2) + 0];
            title2[(i * 2) + 1] = title[(i * 2) + 1];
        }
        
        // The field already exists here, because the constructor builds the content pane before
        // any caller can reach this method.
        try {
            jTextFieldCardTitle.setText(new String(title2, "UTF-16LE"));
        } catch (Exception e) { e.printStackTrace(); }
    }
    
    public CardTitleDlg(Frame owner, boolean mod)
    {
        super(owner, mod);
        initialize();
    }

    /**
     * Only WINDOW_CLOSED, which follows dispose, does any work. It releases the card with
     * disconnect(false), which does not reset the card, and clears PassCertMain.CTDialog even when
     * the disconnect fails.
     */
    protected void processWindowEvent(WindowEvent e) {
        super.processWindowEvent(e);
        if (e.getID() == WindowEvent.WINDOW_CLOSED) {
            if (PassCertMain.card != null) {
                try {
                    PassCertMain.card.disconnect(false);
                } catch (Exception exc) {
                    exc.printStackTrace();
                }
            }
        
            PassCertMain.CTDialog = null;
        }
    } 

    private void initialize()
    {
        this.setSize(new Dimension(330, 120));
        this.setTitle("PassCertImport");
        this.setContentPane(getJContentPane());
    }

    private JPanel getJContentPane()
    {
        if (jContentPane == null)
        {
            // The blank labels are spacers: jLabelSp separates the two buttons, and the 310-wide
            // jLabelSp2 fills a row so the text field sits below the buttons.
            jLabelSp2 = new JLabel();
            jLabelSp2.setText("");
            jLabelSp2.setPreferredSize(new Dimension(310, 6));
            jLabelSp = new JLabel();
            jLabelSp.setText("");
            jLabelSp.setPreferredSize(new Dimension(10, 26));
            jLabelTitle = new JLabel();
            jLabelTitle.setText("カードタイトル");
            jLabelTitle.setPreferredSize(new Dimension(120, 26));
            jContentPane = new JPanel();
            jContentPane.setLayout(new FlowLayout());
            jContentPane.add(jLabelTitle, null);
            jContentPane.add(getJButtonSet(), null);
            jContentPane.add(jLabelSp, null);
            jContentPane.add(getJButtonQuit(), null);
            jContentPane.add(jLabelSp2, null);
            jContentPane.add(getJTextFieldCardTitle(), null);
        }
        return jContentPane;
    }

    private JButton getJButtonSet()
    {
        if (jButtonSet == null)
        {
            jButtonSet = new JButton();
            jButtonSet.setPreferredSize(new Dimension(80, 26));
            jButtonSet.setText("設定");
            jButtonSet.addActionListener(new ActionListener()
            { 
                public void actionPerformed(ActionEvent e)
                { 
                    // Each exit path resets the wait cursor before its modal message box, because
                    // showMessageDialog blocks until the box is dismissed.
                    Component cp = jButtonSet.getParent();
                    cp.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                    try {
                        ICIF ic = new pcertbkmc8k();                        
                        // タイトルは32バイトまで
                        byte[] t0 = jTextFieldCardTitle.getText().getBytes("UTF-16LE");
                        // UTF-16LE adds no byte order mark, so up to 16 BMP characters fit.
                        // Seventeen characters give 34 bytes and are rejected before the card is
                        // touched.
                        if (t0.length > 32) {
                            cp.setCursor(Cursor.getDefaultCursor());
                            JOptionPane.showMessageDialog(cp, "長すぎます", "PassCertImport", JOptionPane.WARNING_MESSAGE);                            
                            return;
                        }
                        
                        // 32バイトに0埋めする
                        byte[] t1 = new byte[32];
                        // AB becomes 4 text bytes and 28 zeros, which is the terminator SetTitle
                        // looks for; a full 32-byte title has none, and SetTitle then reads all 16
                        // units.
                        for (int i = 0; i < 32; i++) {
                            if (i < t0.length) { t1[i] = t0[i]; }
                            else { t1[i] = 0; }
                        }
                        
                        // get = false makes this a write. Any non-null return counts as success,
                        // and null shows RC.GetMessage() as a warning.
                        byte[] tt = ic.ICTitle(PassCertMain.card, t1, false);
                        
                        if (tt != null) {
                            cp.setCursor(Cursor.getDefaultCursor());
                            JOptionPane.showMessageDialog(cp, "成功!", "PassCertImport", JOptionPane.INFORMATION_MESSAGE);                            
                        } else {
                            cp.setCursor(Cursor.getDefaultCursor());
                            JOptionPane.showMessageDialog(cp, RC.GetMessage(), "PassCertImport", JOptionPane.WARNING_MESSAGE);
                        }
                    } catch (Exception err) {
                        cp.setCursor(Cursor.getDefaultCursor());
                        JOptionPane.showMessageDialog(cp, err.toString(), "PassCertImport", JOptionPane.ERROR_MESSAGE);
                    }                                                      
                }
            });
        }
        return jButtonSet;
    }

    private JButton getJButtonQuit()
    {
        if (jButtonQuit == null)
        {
            jButtonQuit = new JButton();
            jButtonQuit.setPreferredSize(new Dimension(80, 26));
            jButtonQuit.setText("終了");
            jButtonQuit.addActionListener(new ActionListener()
            { 
                public void actionPerformed(ActionEvent e)
                {    
                    // This relies on PassCertMain.CTDialog pointing at this dialog, and dispose
                    // leads to the cleanup in processWindowEvent.
                    PassCertMain.CTDialog.dispose();                    
                }
            });
        }
        return jButtonQuit;
    }

    private JTextField getJTextFieldCardTitle()
    {
        if (jTextFieldCardTitle == null)
        {
            jTextFieldCardTitle = new JTextField();
            jTextFieldCardTitle.setPreferredSize(new Dimension(270, 26));
            jTextFieldCardTitle.enableInputMethods(true);
        }
        return jTextFieldCardTitle;
    }    
}
