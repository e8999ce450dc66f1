package fleet.frontend.ui.places.searchView

import fleet.frontend.icons.IconKeys
import fleet.frontend.navigation.viewType
import fleet.frontend.places.TextSearchLocation
import fleet.frontend.places.getTextSearchViewType
import fleet.kernel.plugins.ContributionScope

/** Registers the text search view: its default location, its new and jump actions, and how a search view opens. */
fun ContributionScope.searchExt() {
  val pluginScope = contributorScope
  viewType(getTextSearchViewType(), TextSearchLocation.serializer()) {
    displayName = "Search"
    icon = IconKeys.search
    defaultLocation(SearchViewSearchExtClosure1x1)
    Open(SearchViewSearchExtClosure1x2(this, pluginScope))
  }
}
