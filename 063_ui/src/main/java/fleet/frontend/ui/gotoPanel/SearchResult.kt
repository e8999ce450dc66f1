/*
 * Holds search result items with their root path; empty() gives a result with no query.
 */
package fleet.frontend.ui.gotoPanel

data class SearchResult(val query: String?, val items: List<SearchResultItem>, val rootPath: String) {
  companion object {
    fun empty() = SearchResult(query = null, items = listOf(), rootPath = "")
  }
}
