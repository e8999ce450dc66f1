/*
 * Holds the current set of rectangles and an ordered list of rectangle sets.
 */
package fleet.frontend.ui.internal.inspector

import androidx.compose.ui.unit.IntRect

data class FocusLoopState(
    val current: Set<IntRect> = emptySet(),
    val loop: List<Set<IntRect>> = emptyList(),
)
