/*
 * Composes a column with a single box, attaching to that box an overlay hosted by MainOverlayHost
 * whose content object is built around a remembered offset state; the box's own content is a
 * separate object.
 */
package elnovia.ui.examples

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import fleet.compose.theme.overlay.overlay
import elnovia.ui.core.MainOverlayHost

internal object ComposePointerInputModifiersComposePointerInputModifiersExamplesClosure1x14 : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Column {
            // remember keeps one state object across recompositions, starting at Offset.Zero
            // rather than null.
            val offsetDelegate = remember { mutableStateOf(Offset.Zero) }

            Box(
                Modifier.overlay(
                    MainOverlayHost,
                    content = ComposePointerInputModifiersComposePointerInputModifiersExamplesClosure1x14x1x1(offsetDelegate),
                ),
                content = ComposePointerInputModifiersComposePointerInputModifiersExamplesClosure1x14x1x2,
            )
        }
    }
}
