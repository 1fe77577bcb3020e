import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.smartcardio.CardException;
import javax.smartcardio.CardTerminal;
import javax.smartcardio.CardTerminals;
import javax.smartcardio.TerminalFactorySpi;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class PassCertMainTest
{
  // The main window's icon loads from the class path root, as pciMainFrame loads it.
  @Test
  void mainWindowIconLoads()
  {
    ImageIcon icon = new ImageIcon(pciMainFrame.class.getResource("/pcImport.png"));
    assertTrue(icon.getIconWidth() > 0);
    assertTrue(icon.getIconHeight() > 0);
  }

  /** Runs mainClass with args in a child JVM on this test JVM's class path; returns its output. */
  static String runChild(String mainClass, String... args) throws Exception
  {
    List<String> command = new ArrayList<>(List.of(
        System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
        "-cp", System.getProperty("java.class.path"), mainClass));
    command.addAll(List.of(args));
    Process p = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
    String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    assertEquals(0, p.waitFor(), out);
    return out;
  }

  // -system prints the system properties and exits with 0.
  @Test
  void systemOptionPrintsPropertiesAndExits() throws Exception
  {
    String out = runChild("PassCertMain", "-system");
    assertTrue(out.contains("java.version                  : " + System.getProperty("java.version")), out);
  }

  // When the readers can't be listed, each card button shows that error and opens nothing else.
  @Test
  void readerListingErrorIsShownAndNoDialogOpens() throws Exception
  {
    assertEquals("javax.smartcardio.CardException: list() failed\n".repeat(4),
        runChild("PassCertMainTest"));
  }

  /** A reader service that fails to list its readers. */
  public static class FailingReaders extends TerminalFactorySpi
  {
    public FailingReaders(Object params) { }

    protected CardTerminals engineTerminals()
    {
      return new CardTerminals() {
        public List<CardTerminal> list(State state) throws CardException { throw new CardException("list() failed"); }

        public boolean waitForChange(long timeout) { return false; }
      };
    }
  }

  /**
   * The child JVM of readerListingErrorIsShownAndNoDialogOpens: starts the program on
   * FailingReaders, presses each card button and prints every dialog that opens (a message box's
   * message, else the dialog's class), closing it.
   */
  public static void main(String[] args) throws Exception
  {
    Security.addProvider(new Provider("FailingReaders", "1.0", "readers that can't be listed") {
      { put("TerminalFactory.FailingReaders", FailingReaders.class.getName()); }
    });
    System.setProperty("javax.smartcardio.TerminalFactory.DefaultType", "FailingReaders");
    PassCertMain.main(new String[0]);
    for (Component c : PassCertMain.MFrame.getContentPane().getComponents()) {
      if (!(c instanceof JButton) || ((JButton) c).getText().equals("終了")) { continue; }
      AtomicBoolean done = new AtomicBoolean();
      SwingUtilities.invokeLater(() -> { ((JButton) c).doClick(); done.set(true); });
      while (!done.get()) {
        for (Window w : Window.getWindows()) {
          if (w instanceof JDialog && w.isShowing()) {
            Component pane = ((JDialog) w).getContentPane().getComponent(0);
            System.out.println(pane instanceof JOptionPane ? ((JOptionPane) pane).getMessage() : w.getClass().getName());
            SwingUtilities.invokeAndWait(w::dispose);
          }
        }
        Thread.sleep(50);
      }
    }
    System.exit(0);
  }
}
