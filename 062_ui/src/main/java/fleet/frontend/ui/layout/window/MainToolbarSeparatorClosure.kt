/*
 * Singleton lambda that draws one large toolbar separator in the given context each time it is
 * invoked.
 */
package fleet.frontend.ui.layout.window

import fleet.compose.theme.components.LargeToolbarSeparator
import elnovia.ElnoviaContext

internal object MainToolbarSeparatorClosure : (ElnoviaContext) -> Unit {
  override fun invoke(context: ElnoviaContext) {
    context.LargeToolbarSeparator()
  }
}
