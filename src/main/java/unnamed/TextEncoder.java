/*
 * Encodes a string into one int per UTF-8 byte. Each byte is shifted up 8 bits, given a random low
 * byte, and raised to the exponent field modulo the modulus field.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.Random;

public final class TextEncoder {
  private static long exponent = 73L;
  private static long modulus = 146771L;

  private static Random random = new Random();

  public static int[] encode(String input) {
    byte[] bytes = null;
    try {
      bytes = input.getBytes("UTF-8");
    } catch(UnsupportedEncodingException e) {}
    int[] result = new int[bytes.length];
    for(int i = 0; i < bytes.length; i++) {
      // The random low byte means that repeated calls on the same text give different output.
      long c = bytes[i] << 8 | random.nextInt() & 0xFF;
      long mod = modulus;
      long exp = exponent;
      long modPow = c % mod;
      // Starting from c mod modulus, the loop multiplies by c 72 more times for exponent 73,
      // giving c to the 73rd power modulo the modulus.
      for(long e = exp; e > 1L; e -= 1L)
        modPow = c * modPow % mod;
      result[i] = (int)modPow;
    }
    return result;
  }
}
