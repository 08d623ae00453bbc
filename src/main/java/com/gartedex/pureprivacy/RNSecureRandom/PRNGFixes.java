package com.gartedex.pureprivacy.RNSecureRandom;

class a_2 {
  // The PRNG fixes concern only Android 4.1 to 4.3, below React Native's minimum SDK: none to apply.
  static void b() {
  }
}
