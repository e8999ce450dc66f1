/*
 * Lays out a column whose outer box attaches overlay content to MainOverlayHost and whose inner
 * 500 dp light-gray box takes pointer input. One remembered Offset state is handed to both the
 * overlay content and the pointer handler, so they share it.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import fleet.compose.theme.overlay.overlay
import elnovia.ElnoviaContext
import elnovia.ui.core.MainOverlayHost

object ComposePointerInputModifiersComposePointerInputModifiersExamplesClosure1x13 : @Composable (ElnoviaContext) -> Unit {
    @Composable
    override operator fun invoke(scope: ElnoviaContext) {
        scope.Column { 
            // remember keeps the same state across recompositions, so the offset is not reset to
            // Offset.Zero each time.
            val offsetDelegate = remember { mutableStateOf(Offset.Zero) }
            Box(modifier = Modifier.overlay(MainOverlayHost, content = ComposePointerInputModifiersComposePointerInputModifiersExamplesClosure1x13x1x1(offsetDelegate))) {
                // The Unit key never changes, so the pointer block starts once and is not
                // restarted on recomposition.
                Box(Modifier.size(500.dp).background(Color.LightGray).pointerInput(Unit, ComposePointerInputModifiersComposePointerInputModifiersExamplesClosure1x13x1x2x1(offsetDelegate)))
            }
        }
    }
}
