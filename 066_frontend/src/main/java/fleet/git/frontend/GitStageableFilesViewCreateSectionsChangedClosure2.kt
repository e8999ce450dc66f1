/*
 * Composable control renderer for changed rows: it calls ChangedControls as an extension on the
 * given ElnoviaContext and passes the colors, the item and the detailed flag straight through.
 */
package fleet.git.frontend

import androidx.compose.runtime.Composable

import fleet.compose.theme.components.ItemCellColors
import fleet.diff.frontend.ChangedItem
import elnovia.ElnoviaContext

internal object GitStageableFilesViewCreateSectionsChangedClosure2 : @Composable (ElnoviaContext, ItemCellColors, ChangedItem, Boolean) -> Unit {
  @Composable override fun invoke(createSection: ElnoviaContext, colors: ItemCellColors, item: ChangedItem, isDetailed: Boolean) {
    createSection.ChangedControls(colors, item, isDetailed)
  }
}
