/*
 * Lays out the model's scope view inside a scrollable area whose content width comes from the root
 * node's span divided by nsPerPixel. Because the two zoom actions change nsPerPixel, they change
 * this width, and scrollAnchorPreserver is bound to the same scrollState as the scroll container.
 */
package fleet.reporting.fahrplan.ui

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.components.scroll
import elnovia.ui.core.ScrollState
import elnovia.ui.core.boundary
import elnovia.ui.core.scrollAnchorPreserver
import elnovia.ui.withModifier

internal class FahrplanViewFahrplanViewClosure2x1x1(
    private val scrollState: StateCell<ScrollState>,
    private val root: Fahrplan.Node,
    private val nsPerPixel: StateCell<Float>,
    private val model: FahrplanModel,
) : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(scope: ElnoviaContext) {
        scope.scroll(scrollState = scrollState) {
            // Example: a span of 1,000,000 with nsPerPixel 1000 gives 1000.dp, and after one
            // zoom-in step about 1010.dp.
            val rootWidth = ((root.end - root.start) / read(nsPerPixel)).dp
            scrollAnchorPreserver(scrollState) {
                withModifier(Modifier.width(rootWidth)) {
                    boundary {
                        scopeView(model)
                    }
                }
            }
        }
    }
}
