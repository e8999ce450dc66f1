/*
 * Stateless singleton factory whose every call returns ScrollState.empty().
 */
package fleet.diff.frontend

import elnovia.ui.core.ScrollState

internal object DiffViewSplitScrollStateLeftClosure : Function0<ScrollState> {
  override fun invoke(): ScrollState = ScrollState.empty()
}
