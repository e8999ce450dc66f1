/*
 * Composable menu button for a list row. Clicking the ghost button sets the shown cell to true.
 * The tooltip text is null while shown is true, so the hint is withheld while the menu is open.
 */
package fleet.plugins.keymap.frontend

import androidx.compose.runtime.Composable

import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import fleet.compose.theme.components.GhostButton
import fleet.compose.theme.components.withTooltip
import fleet.frontend.icons.IconKeys
import elnovia.ElnoviaContext
import elnovia.StateCell

internal class KeymapTabEntityKeymapViewListModelClosure1x1x2x2(
  private val shown: StateCell<Boolean>,
  private val buttonCountState: MutableState<Int>
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(withCloseablePopup: ElnoviaContext) {
    with(withCloseablePopup) {
      // Keeps count of the list item menu buttons currently on screen
      DisposableEffect(Unit) {
        val count = buttonCountState.value
        buttonCountState.value = count + 1
        // Each composition adds one when it enters and takes one away on dispose. For example, two
        // rows give 2, and the count drops to 1 after one row leaves.
        onDispose {
          val current = buttonCountState.value
          buttonCountState.value = current - 1
        }
      }
      withTooltip(
        text =
        if (read(shown)) null
        else "Edit…"
      ) {
        GhostButton(IconKeys.moreVertical) {
          shown.update { true }
        }
      }
    }
  }
}
