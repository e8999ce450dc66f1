/*
 * Wraps content in a box. When a callback is given, it also lays a culled overlay over the content
 * to report visibility. The callback gets true when the overlay's placement block runs, and false
 * when that remembered cell is destroyed. The overlay's height leaves out the bottom padding, so
 * content near the bottom edge only counts once it is above that strip. With a null callback, only
 * the content is drawn.
 */
package fleet.frontend.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import fleet.compose.foundation.culling.layout.CullingLayout
import fleet.compose.runtime.rememberCell
import elnovia.ElnoviaContext
import elnovia.onDestroy
import kotlin.math.max

@Composable
fun ElnoviaContext.isVisible(
    onVisibilityChange: ((Boolean) -> Unit)?,
    paddingBottom: Dp = 0.dp,
    content: @Composable ElnoviaContext.() -> Unit
) =
    Box(propagateMinConstraints = true) {
        // The content comes first, so the overlay is stacked above it and takes its size through
        // matchParentSize.
        content()
        if (onVisibilityChange != null) {
            Box(
                modifier = with(Modifier) { matchParentSize() },
                propagateMinConstraints = true
            ) {
                // Culled overlay covering the parent minus the bottom padding; reports visible while it is placed
                CullingLayout { constraints ->
                    val screenHeight = constraints.maxHeight
                    // For example, a maxHeight of 800 px with 48 px of padding gives an overlay
                    // 752 px tall, never shorter than minHeight.
                    val bottomPadding = paddingBottom.roundToPx()
                    layout(
                        width = constraints.maxWidth,
                        height = max(a = constraints.minHeight, b = screenHeight - bottomPadding)
                    ) {
                        // Reporting lives in a remembered cell, whose onDestroy sends false when
                        // the cell goes away.
                        rememberCell @Composable {
                            onVisibilityChange(true)
                            onDestroy {
                                onVisibilityChange(false)
                            }
                        }
                    }
                }
            }
        }
    }
