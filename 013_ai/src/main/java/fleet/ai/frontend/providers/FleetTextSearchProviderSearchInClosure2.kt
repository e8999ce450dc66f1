package fleet.ai.frontend.providers

import fleet.api.TextSearchItem

// True while the search has not signalled completion.
internal class FleetTextSearchProviderSearchInClosure2 : suspend (TextSearchItem) -> Boolean {
  override suspend fun invoke(it: TextSearchItem): Boolean {
    // Returns false on the completion item, so a takeWhile-style consumer stops there and never
    // sees it.
    return it !is TextSearchItem.SearchComplete
  }
}
