/*
 * Applies a scroll-state transform, but keeps its result only when the transform leaves the
 * content size unchanged.
 */
package fleet.diff.frontend

import elnovia.ui.core.ScrollState

/**
 * An [f] wrapper which doesn't modify [ScrollState.contentSize].
 */
internal class DiffInterlineViewRenderDiffInterlineInterlineScrollStateClosure2x1(private val f: (ScrollState) -> ScrollState): (ScrollState) -> ScrollState {
  override fun invoke(cur: ScrollState): ScrollState =
    f(cur).let {
      // If the size changes, the whole result is dropped, including any new offset.
      if (cur.contentSize != it.contentSize) cur
      else it
    }
}
