/*
 * Checks how RC.Check turns card status words into its codes and messages: 0x9000 is success, and
 * 0x63cN is a wrong PIN whose message counts N tries left. Both 0x63c0 and 0x6983 mean blocked,
 * and a word it doesn't map shows as hex.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class RCTest
{
  // The card's status words, as every mc8k command reports them.
  @Test
  void checkMapsStatusWords()
  {
    assertTrue(RC.Check(0x9000));
    assertEquals(RC.ERROR_SUCCESS, RC.Get());
    assertFalse(RC.Check(0x6982));
    assertEquals(RC.ERROR_SECURITY_VIOLATION, RC.Get());
    assertFalse(RC.Check(0x63c2));
    assertEquals(RC.ERROR_WRONG_CHV, RC.Get());
    assertEquals("PINが誤りです　　残り2回", RC.GetMessage());
    assertFalse(RC.Check(0x63c0));
    assertEquals(RC.ERROR_CHV_BLOCKED, RC.Get());
    assertFalse(RC.Check(0x6983));
    assertEquals(RC.ERROR_CHV_BLOCKED, RC.Get());
    assertFalse(RC.Check(0x6502));
    assertEquals(RC.ERROR_NOT_ENOUGH_EEPROM, RC.Get());
    assertFalse(RC.Check(0x6a82));
    assertEquals("エラー 6a82", RC.GetMessage());
  }
}
