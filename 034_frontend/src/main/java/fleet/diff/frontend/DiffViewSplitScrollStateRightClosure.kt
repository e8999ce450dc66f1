/*
 * Function0 singleton that produces ScrollState.empty() whenever it is called.
 */
package fleet.diff.frontend

import elnovia.ui.core.ScrollState

internal object DiffViewSplitScrollStateRightClosure : Function0<ScrollState> {
  override fun invoke(): ScrollState = ScrollState.empty()
}
