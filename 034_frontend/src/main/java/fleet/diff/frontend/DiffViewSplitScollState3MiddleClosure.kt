/*
 * Zero-argument function object that yields ScrollState.empty() on each call.
 */
package fleet.diff.frontend

import elnovia.ui.core.ScrollState

internal object DiffViewSplitScollState3MiddleClosure : Function0<ScrollState> {
  override fun invoke(): ScrollState = ScrollState.empty()
}
