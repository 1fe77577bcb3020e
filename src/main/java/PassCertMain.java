/*
 * Starts the certificate tool: with "-system" as the first argument, main prints Java and OS
 * properties and exits; otherwise it shows pciMainFrame as the main window. Each Open_ method
 * builds one dialog owned by that frame and places it 10 pixels right of and below the frame. It
 * then connects to the chosen reader with the T=1 protocol, storing the connection in the shared
 * static card field, and shows the dialog. Open_CTDialog and Open_IMDialog also read data from the
 * card through pcertbkmc8k and pass it to their dialog before it becomes visible.
 */
import java.awt.Point;

import javax.smartcardio.Card;
import javax.smartcardio.CardTerminal;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class PassCertMain
{
  /**
   * Owner and position anchor for every dialog. An Open_ call made while it is still null cannot
   * complete, failing no later than getLocation with a NullPointerException.
   */
  public static JFrame MFrame;						// メインFrame
  /**
   * Each Open_ method builds and shows its dialog only while the matching field is null. Nothing
   * in this class sets a field back to null, so from here a dialog is created at most once per
   * run.
   */
  public static JDialog KCDialog = null;		//鍵・証明書変更
  public static JDialog FMDialog = null;		//フォーマット
  public static JDialog CTDialog = null;		//タイトル変更
  public static JDialog IMDialog = null;		//証明書インポート

  /**
   * Replaced by every Open_ call whose connect succeeds; a failed connect leaves the previous
   * Card, or null, in place.
   */
  public static Card card = null;

  public static void main(String args[])
  {
    // System Property の表示
    if(args.length>0 && args[0].equals("-system")){
      // Only args[0] is examined. A property the running JVM does not define, such as
      // java.ext.dirs on newer runtimes, prints as null.
      System.out.println("java.version                  : "+System.getProperty("java.version"));
      System.out.println("java.vendor                   : "+System.getProperty("java.vendor"));
      System.out.println("java.vendor.url               : "+System.getProperty("java.vendor.url"));
      System.out.println("java.home                     : "+System.getProperty("java.home"));
      System.out.println("java.vm.specification.version : "+System.getProperty("java.vm.specification.version"));
      System.out.println("java.vm.specification.vendor  : "+System.getProperty("java.vm.specification.vendor"));
      System.out.println("java.vm.specification.name    : "+System.getProperty("java.vm.specification.name"));
      System.out.println("java.vm.version               : "+System.getProperty("java.vm.version"));
      System.out.println("java.vm.vendor                : "+System.getProperty("java.vm.vendor"));
      System.out.println("java.vm.name                  : "+System.getProperty("java.vm.name"));
      System.out.println("java.specification.version    : "+System.getProperty("java.specification.version"));
      System.out.println("java.specification.vendor     : "+System.getProperty("java.specification.vendor"));
      System.out.println("java.specification.name       : "+System.getProperty("java.specification.name"));
      System.out.println("java.class.version            : "+System.getProperty("java.class.version"));
      System.out.println("java.class.path               : "+System.getProperty("java.class.path"));
      System.out.println("java.library.path             : "+System.getProperty("java.library.path"));
      System.out.println("java.ext.dirs                 : "+System.getProperty("java.ext.dirs"));
      System.out.println("os.name    : "+System.getProperty("os.name"));
      System.out.println("os.arch    : "+System.getProperty("os.arch"));
      System.out.println("os.version : "+System.getProperty("os.version"));
      System.exit(0);
    }

    MFrame = new pciMainFrame();	// Main Dialogの表示
    MFrame.setResizable(false);		// サイズ変更不許可
    MFrame.setLocationByPlatform(true);	//おまかせ位置
    MFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    MFrame.setVisible(true);	
 }

  /**
   * Builds a KeyChangeDlg, connects, then shows it; for example, a frame at (200, 150) puts the
   * dialog at (210, 160). A failed connect is reported in a message box, and the dialog is still
   * shown.
   */
  public static void Open_KCDialog(CardTerminal ct)
  {  	    
    if (KCDialog == null) {
 	      KCDialog = new KeyChangeDlg(MFrame,true);
          KCDialog.setResizable(false);
          KCDialog.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		  Point p = MFrame.getLocation();
	      p.x += 10;
          p.y += 10;          
          KCDialog.setLocation(p);                   
          try {
           	card = ct.connect("T=1");
           } catch (Exception err) {
            JOptionPane.showMessageDialog
            (null, err.toString(), "PassCertImport",
            JOptionPane.ERROR_MESSAGE);
            }
          KCDialog.setVisible(true);
     }	    	    
 }
  
  /**
   * Same steps as Open_KCDialog but with a FormatDlg; nothing is read from the card before the
   * dialog is shown.
   */
  public static void Open_FMDialog(CardTerminal ct)
  {  	    
    if (FMDialog == null) {
 	      FMDialog = new FormatDlg(MFrame,true);
          FMDialog.setResizable(false);
          FMDialog.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		  Point p = MFrame.getLocation();
	      p.x += 10;
          p.y += 10;          
          FMDialog.setLocation(p);                 
          try {
        	card = ct.connect("T=1");
           } catch (Exception err) {
            JOptionPane.showMessageDialog
            (null, err.toString(), "PassCertImport",
            JOptionPane.ERROR_MESSAGE);
            } 
          FMDialog.setVisible(true);
     }	    	    
 }

  /**
   * After connecting, reads the card title through ICTitle and passes it to SetTitle only when a
   * byte array came back.
   */
  public static void Open_CTDialog(CardTerminal ct)
  {  	    
    if (CTDialog == null) {
 	      CTDialog = new CardTitleDlg(MFrame,true);
          CTDialog.setResizable(false);
          CTDialog.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		  Point p = MFrame.getLocation();
	      p.x += 10;
          p.y += 10;          
          CTDialog.setLocation(p);                         
          byte []title = null;
          ICIF ic = new pcertbkmc8k();
          try {
          	card = ct.connect("T=1");
           	// Runs only if connect succeeded. An exception from either call skips SetTitle, so the
           	// dialog opens without a title from the card.
           	title = ic.ICTitle(card, null, true);
          } catch (Exception err) {
            JOptionPane.showMessageDialog
            (null, err.toString(), "PassCertImport",
            JOptionPane.ERROR_MESSAGE);
            }                           
          if (title != null) { 
            ((CardTitleDlg)CTDialog).SetTitle(title); };                    
          CTDialog.setVisible(true);
     }	    	    
 }
  
  /**
   * Reads certificate slots 0 to 3 and one flag per slot before showing the dialog; a flag is true
   * only when ICGetCheck returns exactly 1.
   */
  public static void Open_IMDialog(CardTerminal ct)
  {  	    
    if (IMDialog == null) {
 	      IMDialog = new ImportDlg(MFrame,true);
          IMDialog.setResizable(false);
          IMDialog.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		  Point p = MFrame.getLocation();
	      p.x += 10;
          p.y += 10;          
          IMDialog.setLocation(p);
          ICIF ic = new pcertbkmc8k();
          byte []cert1 = null,cert2 = null,cert3 = null,cert4 = null;
          boolean c1 = false,c2 = false,c3 = false,c4 = false;
          try{
        	// All eight reads share one try block, so the first exception stops the rest. If
        	// ICGetCert(card, 2) throws, cert1 and cert2 hold data, cert3 and cert4 stay null, and
        	// all flags stay false; InitCert and InitCopy still receive these values.
        	card = ct.connect("T=1");
           	cert1 = ic.ICGetCert(card, 0);
           	cert2 = ic.ICGetCert(card, 1);
           	cert3 = ic.ICGetCert(card, 2);
           	cert4 = ic.ICGetCert(card, 3);
           	if (ic.ICGetCheck(card, 0) == 1) { c1 = true; };
           	if (ic.ICGetCheck(card, 1) == 1) { c2 = true; };
           	if (ic.ICGetCheck(card, 2) == 1) { c3 = true; };
           	if (ic.ICGetCheck(card, 3) == 1) { c4 = true; };
           } catch (Exception err) {
            JOptionPane.showMessageDialog
            (null, err.toString(), "PassCertImport",
            JOptionPane.ERROR_MESSAGE);
            }
          ((ImportDlg)IMDialog).InitCert(cert1, cert2, cert3, cert4);
          ((ImportDlg)IMDialog).InitCopy(c1, c2, c3, c4);
          IMDialog.setVisible(true);
     }	    	    
 }
}
