package fleet.frontend.ui.internal.inspector

import androidx.compose.ui.unit.IntRect
import kotlin.sequences.SequenceScope

internal class UIInspectorOverlayFocusLoopOverlayClosure1x2(private val focusLoopState: FocusLoopState) {

  // Yields the current focus set first, then every set of the loop.
  suspend operator fun SequenceScope<Set<IntRect>>.invoke() {
    // The current set is yielded first, so consumers see it before the loop's sets.
    this.yield(focusLoopState.current)
    this.yieldAll(focusLoopState.loop)
  }
}
