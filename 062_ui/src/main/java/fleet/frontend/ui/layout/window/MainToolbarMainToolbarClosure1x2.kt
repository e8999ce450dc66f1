/*
 * Adapts mainToolbarLayout into a context lambda by capturing one window header and laying out the
 * toolbar for it.
 */
package fleet.frontend.ui.layout.window

import fleet.frontend.layout.WindowHeaderEntity
import elnovia.ElnoviaContext

internal class MainToolbarMainToolbarClosure1x2(
  private val header: WindowHeaderEntity,
) : (ElnoviaContext) -> Unit {
  override fun invoke(context: ElnoviaContext) {
    context.mainToolbarLayout(header)
  }
}
