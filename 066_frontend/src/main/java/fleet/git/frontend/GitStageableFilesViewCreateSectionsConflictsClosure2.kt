/*
 * Composable control renderer for conflict rows, matching the one for changed rows: it calls
 * ConflictControls on the given ElnoviaContext with the colors, the item and the detailed flag
 * passed through.
 */
package fleet.git.frontend

import androidx.compose.runtime.Composable

import fleet.compose.theme.components.ItemCellColors
import fleet.diff.frontend.ChangedItem
import elnovia.ElnoviaContext

internal object GitStageableFilesViewCreateSectionsConflictsClosure2 : @Composable (ElnoviaContext, ItemCellColors, ChangedItem, Boolean) -> Unit {
  @Composable override fun invoke(createSection: ElnoviaContext, colors: ItemCellColors, item: ChangedItem, isDetailed: Boolean) {
    createSection.ConflictControls(colors, item, isDetailed)
  }
}
