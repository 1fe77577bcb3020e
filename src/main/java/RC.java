/**
 * Keeps the result of the latest card operation in static fields. Check maps a status word to one
 * of the ERROR_ codes, Set and Success record an outcome directly, and Get, GetRemain and
 * GetMessage read it back. The state is shared by every caller, so a result must be read before
 * the next card command overwrites it.
 */
public class RC
{
  public static final int ERROR_SUCCESS                = 0;
  public static final int ERROR_FAIL                   = 1;
  public static final int ERROR_SECURITY_VIOLATION     = 2;
  public static final int ERROR_NOT_ENOUGH_EEPROM      = 3;
  public static final int ERROR_INVALID_PARAM          = 4;
  public static final int ERROR_NOT_SUPPORT_KEYSIZE    = 5;
  public static final int ERROR_CHV_BLOCKED            = 6;
  public static final int ERROR_UNEXPECTED             = 7;
  public static final int ERROR_PIN_LENGTH             = 8;
  public static final int ERROR_WRONG_CHV              = 9;

  /**
   * Changed only by a 0x63cX status word or by SetRemain; other failures keep the old count.
   */
  private static int nRemain = 0;
  private static int status  = 0;
  private static int SW      = 0;

  public static int Get()
  {
    return status;
  }

  public static String GetMessage()
  {
    String s;
    switch(status){
    // Codes with no case of their own, such as ERROR_UNEXPECTED, fall through to the ERROR_FAIL
    // text, which shows the last status word in hex; for example, 0x6a82 gives "エラー 6a82".
    default:
    case ERROR_FAIL:
      s = "エラー "+Integer.toHexString(SW);
      break;
    case ERROR_SUCCESS:
      s = "エラーはありません";
      break;
    case ERROR_NOT_ENOUGH_EEPROM:
      s = "ICカードの容量が足りません";
      break;
    case ERROR_INVALID_PARAM:
      s = "不正なパラメータです";
      break;
    case ERROR_SECURITY_VIOLATION:
      s = "アクセス権がありません";
      break;
    case ERROR_CHV_BLOCKED:
      s = "カードがブロック状態です";
      break;
    case ERROR_WRONG_CHV:
      s = "PINが誤りです　　残り"+Integer.toString(nRemain)+"回";
      break;
    case ERROR_PIN_LENGTH:
      s = "PINの長さが不正です";
      break;
    case ERROR_NOT_SUPPORT_KEYSIZE:
      s = "サポートされない鍵長です";
    }
    return s;
  }

  public static boolean Check(int sw)
  {
    SW = sw;
    if(sw == 0x9000){
      status = ERROR_SUCCESS;
      return true;
    }
    status = ERROR_FAIL;
    if(sw == 0x6982){
      status = ERROR_SECURITY_VIOLATION;
    }
    // Order matters here: 0x63c2 gives ERROR_WRONG_CHV with nRemain 2, while 0x63c0 first matches
    // this test and is then overwritten to ERROR_CHV_BLOCKED below.
    if( (sw & 0xfff0) == 0x63c0 ){
      nRemain = sw & 0x000f;
      status = ERROR_WRONG_CHV;
    }
    if(sw == 0x63c0){
      status = ERROR_CHV_BLOCKED;
    }
    if(sw == 0x6502){
      status = ERROR_NOT_ENOUGH_EEPROM;
    }
    if(sw == 0x6983){
      status = ERROR_CHV_BLOCKED;
    }
    if(sw == 0x6984){
      status = ERROR_CHV_BLOCKED;
    }
    return false;
  }

  public static boolean Check(int sw, int esc)
  {
    // Lets a caller accept one extra status word as success, which is then recorded as 0x9000;
    // FormatMF, for example, passes 0x9002.
    if(sw == esc){
      sw = 0x9000;
    }
    return Check(sw);
  }

  public static boolean Set(int s)
  {
    status = s;
    if(s==ERROR_SUCCESS){ return true; }
    return false;
  }

  public static byte[] Set(int s, byte[] b)
  {
    status = s;
    return b;
  }

  public static boolean Success()
  {
    status = ERROR_SUCCESS;
    return true;
  }

  public static byte[] Success(byte[] b)
  {
    status = ERROR_SUCCESS;
    return b;
  }

  public static int GetRemain()
  {
    return nRemain;
  }

  public static void SetRemain(int remain)
  {
    nRemain = remain;
  }
}
