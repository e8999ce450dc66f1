/*
 * Holds the inspector's state cells and gives callers small setters: the navigation methods set or
 * clear the target point, and the highlight and focus methods replace one field of the shared
 * inspector state by copy. The two highlighting toggles are never written here.
 */
package fleet.frontend.ui.internal.inspector

import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.IntRect
import elnovia.StateCell

class UIInspectorModel(
    val navigationPoint: StateCell<DpOffset?>,
    val isHighlightingLayoutRectEnabled: StateCell<Boolean>,
    val isHighlightingFocusLoopEnabled: StateCell<Boolean>,
    val state: StateCell<UIInspectorState>,
) {
    fun clearNavigationPoint() {
        navigationPoint.update { null }
    }

    fun navigateTo(point: DpOffset) {
        navigationPoint.update { point }
    }

    /**
     * The copy keeps focusLoopState and any other field unchanged, so a highlight and a focus loop
     * can coexist.
     */
    fun highlightRect(rect: IntRect) {
        state.update { it.copy(highlightedRect = rect) }
    }

    fun invalidateHighlightedRect() {
        state.update { it.copy(highlightedRect = null) }
    }

    fun invalidateFocusRects() {
        state.update { it.copy(focusLoopState = FocusLoopState()) }
    }

    /**
     * Replaces the current set and the loop together, never merging them with the previous
     * focus-loop state.
     */
    fun focusLoop(current: Set<IntRect>, loop: List<Set<IntRect>>) {
        state.update { it.copy(focusLoopState = FocusLoopState(current, loop)) }
    }

}
