/*
 * Builds the goto panel's recent-file items from the recent navigations. Address keys become
 * FileItem entries, and Document keys become Document entries only while their document still
 * resolves by uid. The items are then filtered by the matcher on file name and sorted from the
 * best match to the worst. An item is marked visible when its key equals the navigation key of the
 * active tab in the last focused window.
 */
package fleet.frontend.ui.gotoPanel

import fleet.common.document.DocumentEntity
import fleet.common.document.scratch
import fleet.common.document.title
import fleet.common.fs.relativePath
import fleet.frontend.layout.activeTabGroup
import fleet.frontend.layout.lastFocusedWindowOrNull
import fleet.frontend.navigation.EditorNavigationParameters
import fleet.frontend.navigation.NavigationCaretPosition
import fleet.frontend.navigation.NavigationParameters
import fleet.frontend.navigation.RecentNavigationKey
import fleet.frontend.navigation.ViewEntity
import fleet.frontend.navigation.getRecentNavigations
import fleet.frontend.navigation.recentNavigationKey
import fleet.kernel.byUidOrNull

fun getRecentFiles(matcher: GotoMatcher): List<GotoFileItem> {
  // This is null when there is no focused window or the active tab is not a ViewEntity, and then
  // no item is marked visible.
  val activeNavigationKey =
    (lastFocusedWindowOrNull()?.activeTabGroup?.active as? ViewEntity<*>)?.recentNavigationKey()
  return getRecentNavigations().mapNotNull { recentNav ->
    val caretPosition = run {
      // Only the first caret position of the Offset kind supplies the offset, and the offset is
      // null when there is none.
      recentNav.navigationParameters.data[EditorNavigationParameters.navigationCaretPositions]
        ?.firstNotNullOfOrNull { (it as? NavigationCaretPosition.Offset)?.offset }
    }
    when (val key = recentNav.key) {
      is RecentNavigationKey.Address -> {
        GotoFileItem.FileItem(
          fileName = recentNav.title,
          fileAddress = key.fileAddress,
          relativePath = key.fileAddress.relativePath(isWeak = true),
          offset = caretPosition,
          visible = activeNavigationKey == key
        )
      }
      is RecentNavigationKey.Document -> {
        val document: DocumentEntity? = key.documentId.byUidOrNull()
        // Documents that no longer resolve give null, and mapNotNull drops them.
        if (document == null)
          null
        else
          GotoFileItem.Document(
            key.documentId,
            fileName = recentNav.navigationParameters.data[NavigationParameters.editorTitle]
                      ?: document.scratch?.title
                      ?: recentNav.title,
            visible = activeNavigationKey == key
          )
      }
    }
  }.filter { recentItem ->
    when (recentItem) {
      is GotoFileItem.FileItem -> matcher.matches(recentItem.fileName)
      is GotoFileItem.Document -> matcher.matches(recentItem.fileName)
      else -> false
    }
  }.sortedByDescending {
    // The sort is stable, so items with equal matching degrees keep their recent-navigation order.
    matcher.matchingDegree(it.fileName())
  }.toList()
}
