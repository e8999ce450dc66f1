package fleet.frontend.ui.gotoPanel

import fleet.api.TextSearchItem

/**
 * Whether the item still belongs to the running search: its start and the matches it finds or drops. The end of the
 * search and the notice that its results went stale are not.
 */
internal fun TextSearchItem.isSessionResult(): Boolean = when (this) {
  is TextSearchItem.SearchStarted, is TextSearchItem.Add, is TextSearchItem.Delete -> true
  is TextSearchItem.SearchComplete, is TextSearchItem.Stale -> false
}
