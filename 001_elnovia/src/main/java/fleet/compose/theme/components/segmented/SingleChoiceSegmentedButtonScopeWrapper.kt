/*
 * Adapts a RowScope and an ElnoviaContext into the segmented-button row scopes by delegation, and
 * gives each button a modifier that reports to a shared SegmentedRowState. Selected buttons raise
 * the state's selection count while composed and publish their bounds; with no row state the
 * modifier adds nothing.
 */
package fleet.compose.theme.components.segmented

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.noriaComposed
import elnovia.ElnoviaContext

internal class SingleChoiceSegmentedButtonScopeWrapper(
    scope: RowScope,
    val rowState: SegmentedRowState?,
    context: ElnoviaContext,
) :
    SingleChoiceSegmentedButtonRowScope,
    SegmentedButtonScope,
    RowScope by scope,
    ElnoviaContext by context {
    override fun Modifier.segmentedButtonView(selected: Boolean): Modifier = noriaComposed { context ->
        if(rowState != null) {
            with(context) {
                var globalBounds by remember { mutableStateOf<LayoutCoordinates?>(null) }
                // Publishes the selected button's bounds relative to its parent row; read here, the first
                // layout's bounds compose this again, so they are published without waiting for a click
                val coordinates = globalBounds
                SideEffect {
                    if (selected && coordinates != null) {
                        rowState.bounds = coordinates.parentLayoutCoordinates?.localBoundingBoxOf(coordinates)
                    }
                }
                // Keyed on selected, so a toggle disposes the old effect before running the new
                // one: going from false to true changes nothing on dispose and then adds one,
                // while going from true to false takes one away.
                DisposableEffect(selected) {
                    if (selected) {
                        rowState.numberOfSelectedButtons++
                    }
                    onDispose {
                        if (selected) {
                            rowState.numberOfSelectedButtons--
                        }
                    }
                }
                // Each layout pass stores the coordinates in state, which the SideEffect above
                // reads on the next composition.
                Modifier.onGloballyPositioned { coordinates ->
                    globalBounds = coordinates
                }
            }
        } else {
            Modifier
        }
    }
}
