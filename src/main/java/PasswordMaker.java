import java.security.SecureRandom;

/**
 * Makes the initial PIN of a certificate slot after a format. Only ASCII letters and digits are
 * used, because mc8k.SetPin sends the PIN with getBytes("US-ASCII").
 */
public class PasswordMaker
{
  public static String make(int n)
  {
    final String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    SecureRandom r = new SecureRandom();
    StringBuilder s = new StringBuilder(n);
    for(int i=0; i<n; i++){
      s.append(chars.charAt(r.nextInt(chars.length())));
    }
    return s.toString();
  }
}
