/*
 * Shows a horizontal split view whose panes can be shown or hidden and whose container width is
 * held in state. `context.state` creates the width state, starting at 800.dp, and two visibility
 * flags, both starting true. The flags feed both the top Row's content and the `first`/`second`
 * pane calls. The width state and the 40.dp step go to the two button callbacks. The container is
 * sized from `read(width)`, so the split is laid out at whatever width the state holds.
 */
package elnovia.ui.examples

import elnovia.read
import androidx.compose.runtime.Composable

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.Button
import elnovia.ElnoviaContext
import elnovia.state
import elnovia.ui.components.split.SplitAnimation
import elnovia.ui.components.split.SplitDirection
import elnovia.ui.components.split.StretchPolicy
import elnovia.ui.components.split.splitView
import elnovia.ui.withModifier

internal object SplitSplitExamplesClosure1x4 : @Composable (ElnoviaContext) -> Unit {

    @Composable override fun invoke(context: ElnoviaContext) {
        context.Column {
            val width = context.state {
                800.dp
            }
            val isFirstVisible = context.state {
                true
            }
            val isSecondVisible = context.state {
                true
            }

            // One step value serves as both the button labels and the amount passed to each
            // callback, so labels and callbacks cannot disagree.
            val defaultWidthDiff = 40.dp
            Row(content = SplitSplitExamplesClosure1x4x1x1(isFirstVisible, isSecondVisible))

            Spacer(Modifier.height(16.dp))
            Row {
                Button(text = "width - $defaultWidthDiff", onClick = SplitSplitExamplesClosure1x4x1x2x1(width, defaultWidthDiff))
                Spacer(Modifier.width(16.dp))
                Button(text = "width + $defaultWidthDiff", onClick = SplitSplitExamplesClosure1x4x1x2x2(width, defaultWidthDiff))
            }
            Spacer(Modifier.height(16.dp))

            // Only the width varies; the height is fixed at 200.dp for every state.
            withModifier(Modifier.size(read(width), 200.dp)) {
                splitView(
                    SplitDirection.HORIZONTAL,
                    policy = StretchPolicy.Ratio(
                        minFirstPaneRelativeSize = 0.5f,
                        minSecondPaneRelativeSize = 0.33f,
                        snap = StretchPolicy.Snap.Active(compactThreshold = 0.5f),
                        animation = SplitAnimation()
                    )
                ) {
                    // Each pane gets its own visibility flag, so either pane can be toggled
                    // independently of the other.
                    first(isFirstVisible) {
                        // `Dp.Infinity` is clamped to the constraints the pane passes down, so the
                        // colour fills exactly the pane's area.
                        Spacer(Modifier.background(Color.Blue).size(Dp.Infinity, Dp.Infinity))
                    }
                    second(isSecondVisible) {
                        Spacer(Modifier.background(Color.Red).size(Dp.Infinity, Dp.Infinity))
                    }
                }
            }
        }
    }
}
