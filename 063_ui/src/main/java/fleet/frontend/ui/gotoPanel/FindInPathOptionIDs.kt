package fleet.frontend.ui.gotoPanel

/**
 * The string IDs identify each search toggle; they should stay distinct from one another.
 */
internal object FindInPathOptionIDs {
  val CaseSensitive: GotoProviderSearchOption.ID = GotoProviderSearchOption.ID("find-in-path/case-sensitive")
  val Words: GotoProviderSearchOption.ID = GotoProviderSearchOption.ID("find-in-path/words")
  val Regex: GotoProviderSearchOption.ID = GotoProviderSearchOption.ID("find-in-path/regex")
  val Replace: GotoProviderSearchOption.ID = GotoProviderSearchOption.ID("find-in-path/replace")
}
