/*
 * Lays out a fixed 48 dp square box that centers its content. The content is the singleton
 * AuthScreensInfoScreenClosure1x1, and the box is placed through the supplied context.
 */
package fleet.ai.frontend.auth

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext

internal object AuthScreensInfoScreenClosure : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    context.Box(
      Modifier.size(48.dp),
      Alignment.Center,
      content = AuthScreensInfoScreenClosure1x1,
    )
  }
}
