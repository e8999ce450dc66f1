/*
 * Draws the header logo from a bundled image resource, sized to the context's default icon size.
 */
package fleet.frontend.ui.layout.window

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import fleet.compose.theme.components.Image
import fleet.compose.theme.components.defaultIconSize
import kotlin.Unit
import elnovia.ElnoviaContext

internal object WindowHeaderFleetLogoClosure : @Composable (ElnoviaContext) -> Unit {

  @Composable

  override fun invoke(p1: ElnoviaContext) {
    // FillBounds scales the image to fill the whole sized box and ignores its aspect ratio, so no
    // empty margins appear around the logo.
    p1.Image(
      resourcePath = "fleet-header-logo.png",
      modifier = Modifier.size(p1.defaultIconSize),
      contentScale = ContentScale.FillBounds,
    )
  }
}
