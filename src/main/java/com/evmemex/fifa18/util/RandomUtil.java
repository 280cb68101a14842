/*
 * Returns a random int from min to max inclusive; for 3 and 5 it computes nextInt(3) + 3.
 */
package com.evmemex.fifa18.util;

import java.util.Random;

public class RandomUtil {

  public static int randomInRange(int min, int max) {
    Random random = new Random();
    // max must be at least min, or nextInt receives a bound of zero or less and throws.
    return random.nextInt((max - min) + 1) + min;
  }
}
