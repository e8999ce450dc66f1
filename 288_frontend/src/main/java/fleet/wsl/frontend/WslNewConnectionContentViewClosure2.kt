/*
 * Builds the body of the WSL connection column: a header, then one of three states chosen by the
 * distribution list. A null list shows delayed loading content, and an empty one shows a row after
 * a spacer. A non-empty list shows a separator followed by a focused list, whose item model wraps
 * the success callback.
 */
package fleet.wsl.frontend

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.Delayed
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.horizontalSeparator
import fleet.compose.theme.keys.TextStyleKeys

import elnovia.ClosureContext
import elnovia.ui.components.list.ListViewLayoutStrategy
import elnovia.ui.components.list.ListViewOptions
import elnovia.ui.components.list.listModel
import elnovia.ui.components.list.listView

internal class WslNewConnectionContentViewClosure2(
  private val wslImages: List<WslDistributionAndVersion>?,
  private val success: ClosureContext.(WslId, Unit) -> Unit,
) : @Composable (ColumnScope) -> Unit {
  @Composable override fun invoke(scope: ColumnScope) {
    with(scope) {
      UiText("WSL Distributions", style = TextStyleKeys.header1)
      // null means the images are still loading, an empty list shows the empty state
      if (wslImages == null) {
        Delayed(content = WslNewConnectionContentViewClosure2x1)
      }
      else if (wslImages.isEmpty()) {
        Spacer(Modifier.height(24.dp))
        Row(content = WslNewConnectionContentViewClosure2x2)
      }
      else {
        Spacer(Modifier.height(12.dp))
        horizontalSeparator()
        // Items come from toListItem and are keyed by wslId. The success callback reaches the
        // caller only through the model closure built here.
        listView(
          listModel(
            wslImages.map { it.toListItem() },
            options = ListViewOptions(
              passiveFocus = true,
              contentPadding = PaddingValues(vertical = 24.dp),
              layoutStrategy = ListViewLayoutStrategy.EagerHeightKeyApproximation(disableAnimations = true),
            ),
            model = WslNewConnectionContentViewListModelClosure2x2(success)
          ),
          isFocused = true
        )
      }
    }
  }
}
