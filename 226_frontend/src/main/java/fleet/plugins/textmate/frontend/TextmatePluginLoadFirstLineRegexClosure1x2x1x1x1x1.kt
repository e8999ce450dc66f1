package fleet.plugins.textmate.frontend

// Wraps a pattern in a group and turns its own groups into non-capturing ones.
object TextmatePluginLoadFirstLineRegexClosure1x2x1x1x1x1 : (String) -> CharSequence {
  /**
   * Every "(" is rewritten to "(?:", so "(ab)c" becomes "((?:ab)c)" and only the outer group
   * captures; escaped parentheses are rewritten too.
   */
  override fun invoke(pattern: String): CharSequence = "(${pattern.replace("(", "(?:")})"
}
