/*
 * Composable closure that renders the context's progresses popup, using only the context it
 * receives.
 */
package fleet.frontend.ui.layout.window

import androidx.compose.runtime.Composable
import kotlin.Unit
import elnovia.ElnoviaContext

internal object WindowHeaderHeaderProgressIndicatorClosure1x1x1x1 : @Composable (ElnoviaContext) -> Unit {

  @Composable

  override fun invoke(p1: ElnoviaContext) {
    p1.progressesPopup()
  }
}
