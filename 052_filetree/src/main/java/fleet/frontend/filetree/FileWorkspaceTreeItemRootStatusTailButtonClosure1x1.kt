/*
 * Fills a popup with each file address's project roots and their statuses. The outer Column adds
 * popup styling and padding. Each address's roots are sorted by one comparator and each root's
 * statuses by another. The sorted statuses, their Failed subset and the root then go to a per-root
 * Column content closure. Each address group sits in a scope keyed by the address, and each root
 * block in one keyed by root.eid.
 */
package fleet.frontend.filetree

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.api.FileAddress
import fleet.api.ProjectRootStatus
import fleet.api.name
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.SharedProjectRootStatusEntity
import fleet.compose.theme.defaultPopupModifier
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys

import elnovia.ElnoviaContext
import elnovia.scope

internal class FileWorkspaceTreeItemRootStatusTailButtonClosure1x1(private val entryToProjectRootInfo: Map<FileAddress, Map<SharedProjectRootEntity, List<SharedProjectRootStatusEntity>>>) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(popupButton: ElnoviaContext) {
    popupButton.Column(
      modifier = Modifier.padding(top = 2.dp).widthIn(min = 200.dp).then(popupButton.defaultPopupModifier).padding(horizontal = 8.dp, vertical = 4.dp),
    ) {
      // Addresses keep the map's own iteration order; only roots and statuses are sorted.
      entryToProjectRootInfo.forEach { (fileAddress, projectRootInfo) ->
        scope(fileAddress) {
          // the project header is shown only when several projects are listed
          if (entryToProjectRootInfo.size > 1) {
            UiText(fileAddress.name, style = TextStyleKeys.defaultSemiBold)
            Spacer(Modifier.height(8.dp))
          }
          val sortedRootsToStatuses = projectRootInfo.entries.sortedWith(FileWorkspaceTreeItemRootStatusTailButtonInvokeLambdaLambdaInlinedSortedByClosure1x1x1x7x6x1())
          sortedRootsToStatuses.forEachIndexed { index, (root, statuses) ->
            val sortedStatuses = statuses.sortedWith(FileWorkspaceTreeItemRootStatusTailButtonInvokeLambdaLambdaLambdaInlinedSortedByClosure1x1x1x7x6x5x1())
            // Filtering the already sorted list keeps the failed statuses in that same order.
            val failedStatuses = sortedStatuses.filter { it.status is ProjectRootStatus.Failed }
            scope(root.eid) {
              // Every root except the first gets a spacer when only one address is listed; for
              // example, one address with roots A and B puts a spacer only before B.
              if (index != 0 || entryToProjectRootInfo.size > 1) {
                Spacer(Modifier.height(8.dp))
              }
              Column(content = FileWorkspaceTreeItemRootStatusTailButtonClosure1x1x1x1x1x1x1x1(failedStatuses, sortedStatuses, root))
            }
          }
        }
      }
    }
  }
}
