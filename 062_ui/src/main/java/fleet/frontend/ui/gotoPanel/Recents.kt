/*
 * Builds the recent-files entries for the goto panel from the recent navigations. Each address key
 * becomes a FileItem with an optional caret offset. Each document key that still resolves to a
 * DocumentEntity becomes a Document item. Any entry whose key matches the active tab of the last
 * focused window is marked active. The entries are then filtered by the matcher and ordered by
 * matching degree, best first.
 */
package fleet.frontend.ui.gotoPanel

import fleet.common.document.DocumentEntity
import fleet.common.document.getScratch
import fleet.common.document.title
import fleet.common.fs.relativePath
import fleet.frontend.layout.lastFocusedWindowLayoutOrNull
import fleet.frontend.navigation.EditorNavigationParameters
import fleet.frontend.navigation.NavigationCaretPosition
import fleet.frontend.navigation.NavigationParameters
import fleet.frontend.navigation.RecentNavigationKey
import fleet.frontend.navigation.ViewEntity
import fleet.frontend.navigation.getRecentNavigations
import fleet.frontend.navigation.recentNavigationKey
import fleet.kernel.byUidOrNull

fun getRecentFiles(matcher: GotoMatcher): List<GotoFileItem> {
  // This is null when there is no focused layout or the active tab is not a ViewEntity, and then
  // no entry is marked active.
  val activeTab = lastFocusedWindowLayoutOrNull()?.activeTabGroup?.active as? ViewEntity<*>
  val activeTabKey = activeTab?.let { recentNavigationKey(it) }

  return getRecentNavigations().mapNotNull {
    val navParams = it.navigationParameters.data
    val caretPositions = navParams[EditorNavigationParameters.navigationCaretPositions]
    // Only Offset caret positions count, and the first one wins. If there are no positions or none
    // is an Offset, the result is null.
    val caretOffset = caretPositions?.firstNotNullOfOrNull { (it as? NavigationCaretPosition.Offset)?.offset }
    val key = it.key
    // A document key whose uid no longer resolves makes run yield null, so mapNotNull drops that
    // entry.
    when (key) {
      is RecentNavigationKey.Address ->
        GotoFileItem.FileItem(
          it.title,
          key.fileAddress,
          key.fileAddress.relativePath(caretSuffix = false),
          caretPosition = caretOffset,
          isActive = key == activeTabKey
        )
      is RecentNavigationKey.Document ->
        (byUidOrNull(key.documentId) as DocumentEntity?)
          ?.run {
            val entityId = key.documentId
            // The title falls back in order: the stored editor title, then the scratch title, then
            // the navigation's own title.
            val title = navParams[NavigationParameters.editorTitle]
                        ?: getScratch(this)?.title
                        ?: it.title
            GotoFileItem.Document(entityId,
                                  title,
                                  null,
                                  isActive = key == activeTabKey)
          }
    }
  }
    .filter {
      // Only the two item kinds built above can appear, so else rejects nothing in practice.
      when (it) {
        is GotoFileItem.FileItem -> matcher.matches(it.fileName)
        is GotoFileItem.Document -> matcher.matches(it.fileName)
        else -> false
      }
    }
    .sortedByDescending {
      // sortedByDescending is stable, so entries with equal degree keep their recent-navigation
      // order.
      matcher.matchingDegree(it.fileName)
    }
    .toList()
}
