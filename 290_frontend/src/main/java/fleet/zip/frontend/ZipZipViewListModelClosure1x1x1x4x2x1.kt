/*
 * Draws one entry's size as text in a box aligned to the top end, colored with the given text
 * color.
 */
package fleet.zip.frontend

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Box
import androidx.compose.ui.Alignment

import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.UiText

import elnovia.ElnoviaContext

internal class ZipZipViewListModelClosure1x1x1x4x2x1(
  private val ze: ZipEntryData,
  private val colors: ItemCellColors,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(scope: ElnoviaContext) {
    // The size is shown through toString, so 1024 appears as 1024 with no unit.
    scope.Box(contentAlignment = Alignment.TopEnd) { ->
      UiText(ze.size.toString(),
             color = colors.text)
      Unit
    }
    Unit
  }
}
