/*
 * Returns ScrollState.empty() on each call, serving as a scroll state factory.
 */
package fleet.git.frontend

import elnovia.ui.core.ScrollState

internal object GitHistoryTabViewGitLogViewClosure1x2x1x1x1x1 : () -> ScrollState {
  override fun invoke(): ScrollState = ScrollState.empty()
}
