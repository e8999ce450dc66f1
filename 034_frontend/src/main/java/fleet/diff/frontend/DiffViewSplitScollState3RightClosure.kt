/*
 * Supplies ScrollState.empty() each time it is called, taking no arguments.
 */
package fleet.diff.frontend

import elnovia.ui.core.ScrollState

internal object DiffViewSplitScollState3RightClosure : Function0<ScrollState> {
  override fun invoke(): ScrollState = ScrollState.empty()
}
