/*
 * Draws one large toolbar separator on the supplied context. The object holds no state, so one
 * shared instance serves every call.
 */
package fleet.frontend.ui.layout.window

import androidx.compose.runtime.Composable
import fleet.compose.theme.components.LargeToolbarSeparator
import elnovia.ElnoviaContext

internal object MainToolbarSeparatorClosure : @Composable (ElnoviaContext) -> Unit {
  @Composable
  override fun invoke(context: ElnoviaContext) {
    context.LargeToolbarSeparator()
  }
}
