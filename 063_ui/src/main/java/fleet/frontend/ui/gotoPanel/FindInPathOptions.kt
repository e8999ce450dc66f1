package fleet.frontend.ui.gotoPanel

import fleet.frontend.icons.IconKeys

/**
 * Every toggle starts off; each pairs its ID with an icon and a label.
 */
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
}
