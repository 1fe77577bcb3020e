import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;

import javax.swing.ImageIcon;

import org.junit.jupiter.api.Test;

class PassCertMainTest
{
  // J0: the main window's icon loads from the class path root, as pciMainFrame loads it.
  @Test
  void mainWindowIconLoads()
  {
    ImageIcon icon = new ImageIcon(pciMainFrame.class.getResource("/pcImport.png"));
    assertTrue(icon.getIconWidth() > 0);
    assertTrue(icon.getIconHeight() > 0);
  }

  // J1: -system prints the system properties and exits with 0.
  @Test
  void systemOptionPrintsPropertiesAndExits() throws Exception
  {
    Process p = new ProcessBuilder(
        System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
        "-cp", System.getProperty("java.class.path"), "PassCertMain", "-system")
        .redirectErrorStream(true).start();
    String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    assertEquals(0, p.waitFor());
    assertTrue(out.contains("java.version                  : " + System.getProperty("java.version")), out);
  }
}
