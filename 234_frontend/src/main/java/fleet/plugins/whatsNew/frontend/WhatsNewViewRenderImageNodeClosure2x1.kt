/*
 * Renders an image node in a box scope from a state cell of image bytes: bytes that are present
 * are drawn as a web image rounded 8 dp at every corner, while null leaves a placeholder.
 */
package fleet.plugins.whatsNew.frontend

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.WebImage
import fleet.compose.theme.produceCell

import elnovia.StateCell
import elnovia.read

internal class WhatsNewViewRenderImageNodeClosure2x1(private val imageBytesState: StateCell<ImageBytes?>) :
  @Composable (BoxScope) -> Unit {

  @Composable override fun invoke(p1: BoxScope) {
    with(p1) {
      val imageBytes = read(imageBytesState)
      if (imageBytes != null) {
        WebImage(
          Modifier.clip(RoundedCornerShape(8.dp, 8.dp, 8.dp, 8.dp)),
          imageBytes.bytes,
        )
      }
      else {
        // Image not loaded yet: reserve its space and let the content decide whether to show a spinner
        val showSpinner = read(produceCell(initial = true, producer = WhatsNewViewRenderImageNodeShowSpinnerClosure2x1x1()))
        // The 200 by 150 dp placeholder centers its content, which gets the spinner flag read from
        // a cell produced with initial value true.
        Box(Modifier.size(200.dp, 150.dp), Alignment.Center, content = WhatsNewViewRenderImageNodeClosure2x1x1(showSpinner))
      }
    }
  }
}
