/*
 * Declares fixed string IDs for the find-in-path toggles: case, words, regex and replace. The
 * lowercase aliases need @get:JvmName because caseSensitive and CaseSensitive would otherwise both
 * compile to getCaseSensitive, which is a JVM signature clash.
 */
package fleet.frontend.ui.gotoPanel

internal object FindInPathOptionIDs {
  val CaseSensitive: GotoProviderSearchOption.ID = GotoProviderSearchOption.ID("find-in-path/case-sensitive")
  val Words: GotoProviderSearchOption.ID = GotoProviderSearchOption.ID("find-in-path/words")
  val Regex: GotoProviderSearchOption.ID = GotoProviderSearchOption.ID("find-in-path/regex")
  val Replace: GotoProviderSearchOption.ID = GotoProviderSearchOption.ID("find-in-path/replace")

  // The same IDs under the names the find-in-path panel reads them by.
  @get:JvmName("caseSensitiveId") val caseSensitive: GotoProviderSearchOption.ID get() = CaseSensitive
  @get:JvmName("wordsId") val words: GotoProviderSearchOption.ID get() = Words
  @get:JvmName("regexId") val regex: GotoProviderSearchOption.ID get() = Regex
  @get:JvmName("replaceId") val replace: GotoProviderSearchOption.ID get() = Replace
}
