import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class PasswordMakerTest
{
  // FormatDlg shows these PINs and mc8k.SetPin sends them as US-ASCII.
  @Test
  void makesSixRandomAsciiLettersOrDigits()
  {
    String pin = PasswordMaker.make(6);
    assertTrue(pin.matches("[A-Za-z0-9]{6}"), pin);
    assertNotEquals(pin, PasswordMaker.make(6));
  }
}
