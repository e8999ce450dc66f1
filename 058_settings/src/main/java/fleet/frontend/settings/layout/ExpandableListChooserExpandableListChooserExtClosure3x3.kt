/*
 * Draws the chooser's collapsed field: one vertically centred row with the current item's label,
 * which takes all remaining width, followed by a chevron animated by popupShown.
 */
package fleet.frontend.settings.layout

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Row
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import fleet.compose.theme.components.Colors
import fleet.compose.theme.components.UiText
import elnovia.ElnoviaContext

internal class ExpandableListChooserExpandableListChooserExtClosure3x3<V : Any>(
  private val currentItem: V?,
  private val items: List<V>,
  private val presentationFn: (V) -> String?,
) : @Composable (ElnoviaContext, Colors, Boolean) -> Unit {
  @Composable override operator fun invoke(
    memo: ElnoviaContext,
    colors: Colors,
    popupShown: Boolean,
  ) {
    memo.Row(verticalAlignment = Alignment.CenterVertically) {
      // an item that is not in the list is shown as no selection
      val current = if (currentItem in items) currentItem else null
      // Shows "Select…" when there is no current item and also when presentationFn returns null
      // for it.
      UiText(
        current?.let { presentationFn(it) } ?: "Select…",
        colors.foreground,
        modifier = Modifier.weight(1.0f),
      )
      animatedChevron(popupShown)
    }
  }
}
