/*
 * Returns ScrollState.empty() on each call and serves as a scroll-state factory.
 */
package fleet.diff.frontend

import elnovia.ui.core.ScrollState

internal object DiffViewOneSidePatchEntryViewClosure : () -> ScrollState {
  override fun invoke(): ScrollState = ScrollState.empty()
}
