/*
 * Returns ScrollState.empty() each time this stateless object is called.
 */
package fleet.diff.frontend

import elnovia.ui.core.ScrollState

internal object DiffViewOneSidePatchEntryViewClosure1x1 : () -> ScrollState {
  override fun invoke(): ScrollState = ScrollState.empty()
}
