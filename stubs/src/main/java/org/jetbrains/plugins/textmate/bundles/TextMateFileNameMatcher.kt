// Stand-in for the TextMate plugin's file name matcher: how a grammar claims files.
package org.jetbrains.plugins.textmate.bundles

sealed class TextMateFileNameMatcher {
  /** Files ending with `.extension`. */
  data class Extension(val extension: String) : TextMateFileNameMatcher()

  /** Files of exactly this name. */
  data class Name(val fileName: String) : TextMateFileNameMatcher()

  /** Files whose name matches this glob. */
  data class Pattern(val pattern: String) : TextMateFileNameMatcher()
}
