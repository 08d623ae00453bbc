package com.gartedex.pureprivacy.RNSecureRandom;

class PRNGFixes {
  // For Android 4.1 to 4.3 only, below React Native's minimum SDK: none to apply.
  static void apply() {
  }
}
