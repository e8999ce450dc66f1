package elnovia.model

/**
 * Action ids extracted from an alias set.
 * **/
enum class ExtractedFromAliasSet(id: String) {
  NewSearchView("search/new-tool"),
  JumpToSearchView("search/jump-to-tool");

  /**
   * Wrapped once at construction, so every access returns the same ActionId.
   */
  val id: ActionId = ActionId(id)
}
