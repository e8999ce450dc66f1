/*
 * Composable Docker icon with a tooltip and a hand cursor. A click converts the release position
 * to dp and writes it into the shared popup origin cell. Because the shown check treats any
 * non-null origin as shown, this write is what opens the popup.
 */
package fleet.docker.frontend.devcontainers.vscode

import androidx.compose.runtime.Composable

import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.unit.DpOffset
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.modifiers.clickable
import fleet.compose.theme.components.modifiers.tooltip
import fleet.compose.theme.density
import fleet.frontend.icons.IconKeys
import elnovia.ElnoviaContext
import elnovia.StateCell

/**
 * The same cell is read by the popup's shown check and cleared when the popup is hidden.
 */
internal class VSCodeDevcontainersSupportRenderClosure2x1x4(
  private val popupOriginState: StateCell<DpOffset?>,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(popup: ElnoviaContext) {
    with(popup) {
      // Density is read during composition so the later click handler can convert the pixel
      // position to dp.
      val density = popup.density
      Icon(
        key = IconKeys.docker,
        modifier = Modifier
          .tooltip("Create Devcontainer")
          .pointerHoverIcon(PointerIcon.Hand)
          .clickable(onClick = { _, release ->
            // Open the popup at the click position.
            popupOriginState.update { with(density) { release.position.toDpOffset() } }
          }),
      )
    }
  }
}
