/*
 * Builds the four find-in-path toggle options. Each one pairs its ID from FindInPathOptionIDs with
 * an icon key and a label, and passes false as the last argument.
 */
package fleet.frontend.ui.gotoPanel

import fleet.frontend.icons.IconKeys

internal object FindInPathOptions {
  val CaseSensitive = GotoProviderSearchOption(
    FindInPathOptionIDs.CaseSensitive,
    IconKeys.matchCase,
    "Match Case",
    false,
  )
  val Words = GotoProviderSearchOption(
    FindInPathOptionIDs.Words,
    IconKeys.words,
    "Words",
    false,
  )
  val Regex = GotoProviderSearchOption(
    FindInPathOptionIDs.Regex,
    IconKeys.regex,
    "Regex",
    false,
  )
  val Replace = GotoProviderSearchOption(
    FindInPathOptionIDs.Replace,
    IconKeys.replace,
    "Replace",
    false,
  )

  // The same options under the names the text search provider's factory reads them by.
  @get:JvmName("caseSensitiveOption") val caseSensitive: GotoProviderSearchOption get() = CaseSensitive
  /**
   * The explicit JvmName keeps words and Words from both compiling to a getWords getter. The same
   * holds for the regex and replace pairs.
   */
  @get:JvmName("wordsOption") val words: GotoProviderSearchOption get() = Words
  @get:JvmName("regexOption") val regex: GotoProviderSearchOption get() = Regex
  @get:JvmName("replaceOption") val replace: GotoProviderSearchOption get() = Replace
}
