/*
 * Renders a resizable row holding one half-transparent red spacer with a solid 3.dp red border.
 * The size cell driving the Resizable comes from the caller rather than being created here, so the
 * caller can share it with other readers.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import fleet.compose.theme.Edge
import fleet.compose.theme.graphics.applyAlpha
import fleet.compose.theme.layout.ProposedSize
import fleet.compose.theme.layout.Resizable
import fleet.util.enumSetOf
import elnovia.ElnoviaContext
import elnovia.StateCell

internal class LayoutLayoutExamplesClosure1x5x1x1(
    val totalSizeState: StateCell<ProposedSize>,
) : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(context: ElnoviaContext) {
        with(context) {
            Resizable(
                sizeState = totalSizeState,
                allowedResizingEdges = enumSetOf(Edge.End),
            ) {
                Row {
                    // With fill set to false, the weight only caps the spacer at its share. A row
                    // narrower than 400.dp shrinks it to the row's width, while a wider row leaves
                    // it at 400.dp with the rest empty.
                    Spacer(
                        Modifier.size(400.dp, 40.dp).weight(1f, false)
                            .background(Color.Red.applyAlpha(0.5f))
                            .border(3.dp, Color.Red)
                    )
                }
            }
        }
    }
}
