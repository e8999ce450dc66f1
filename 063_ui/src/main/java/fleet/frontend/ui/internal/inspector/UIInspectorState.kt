/*
 * Holds the inspector state; the no-argument constructor starts with no highlighted rectangle and
 * a fresh focus-loop state.
 */
package fleet.frontend.ui.internal.inspector

import androidx.compose.ui.unit.IntRect

data class UIInspectorState(val highlightedRect: IntRect?, val focusLoopState: FocusLoopState) {

  constructor() : this(null, FocusLoopState())
}
