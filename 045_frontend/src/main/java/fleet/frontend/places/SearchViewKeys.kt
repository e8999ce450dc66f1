package fleet.frontend.places

import fleet.frontend.editor.SearchMode
import elnovia.model.UniqueDataKey

/** What an action that opens the search view is told to search for; each key left out takes the search view's default. */
object SearchViewKeys {
  val text: UniqueDataKey<String> = UniqueDataKey("fleet.frontend.places/search-text")
  val replacement: UniqueDataKey<String?> = UniqueDataKey("fleet.frontend.places/search-replacement")
  val caseSensitive: UniqueDataKey<Boolean> = UniqueDataKey("fleet.frontend.places/search-case-sensitive")
  val words: UniqueDataKey<Boolean> = UniqueDataKey("fleet.frontend.places/search-words")
  val regex: UniqueDataKey<Boolean> = UniqueDataKey("fleet.frontend.places/search-regex")
  val mode: UniqueDataKey<SearchMode> = UniqueDataKey("fleet.frontend.places/search-mode")
  val path: UniqueDataKey<String> = UniqueDataKey("fleet.frontend.places/search-path")
  val mask: UniqueDataKey<String> = UniqueDataKey("fleet.frontend.places/search-mask")
}
