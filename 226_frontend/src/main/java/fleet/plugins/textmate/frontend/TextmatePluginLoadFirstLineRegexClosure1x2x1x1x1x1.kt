package fleet.plugins.textmate.frontend

// Wraps a pattern in a group and turns its own groups into non-capturing ones.
object TextmatePluginLoadFirstLineRegexClosure1x2x1x1x1x1 : (String) -> CharSequence {
  /**
   * Every "(" that opens a capturing group is rewritten to "(?:", so "(ab)c" becomes "((?:ab)c)"
   * and only the outer group captures; escaped parentheses and groups starting with "(?" are kept.
   */
  override fun invoke(pattern: String): CharSequence =
    "(${pattern.replace(Regex("""\\.|\((?!\?)""")) { if (it.value == "(") "(?:" else it.value }})"
}
