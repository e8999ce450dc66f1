/*
 * Composable popup content that wraps the devcontainer chooser in a themed row whose width stays
 * between 160 and 240 dp.
 */
package fleet.docker.frontend.devcontainers.vscode

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.unit.dp
import fleet.api.FileAddress
import fleet.compose.theme.defaultPopupModifier
import elnovia.ElnoviaContext

/**
 * Renders the popup with the devcontainer chooser.
 * */
internal class VSCodeDevcontainersSupportRenderClosure2x1x3(
  private val model: VSCodeModel,
  private val workdirAddress: FileAddress,
  private val projectDir: FileAddress,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(popup: ElnoviaContext) {
    with(popup) {
      // Adds 4 dp of top padding to the default popup styling and forces the default pointer icon
      // over the popup.
      val popupMenuModifier =
        defaultPopupModifier
          .padding(top = 4.dp)
          .pointerHoverIcon(PointerIcon.Default)
      // The width bounds apply on top of the popup modifier, so narrow content is widened to 160
      // dp and wide content is capped at 240 dp.
      Row(
        modifier = popupMenuModifier
          .widthIn(min = 160.dp, max = 240.dp),
        content = {
          Column {
            // showChooser receives the model and both addresses unchanged, and the column stacks
            // whatever it emits vertically.
            showChooser(model, workdirAddress, projectDir)
          }
        },
      )
    }
  }
}
