/*
 * Lays out the right-hand content of a tree item inside a culling layout, sizing a box from the
 * visible viewport and the incoming height. The box is clipped to the shared background path when
 * one is set. Its content is aligned to the centre end, so it sits against the visible right edge.
 */
package elnovia.ui.components.tree

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.GenericShape
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Path
import fleet.compose.foundation.culling.layout.CullingLayout
import elnovia.ElnoviaContext

internal class TreeViewTreeItemDecorationClosure1x3(
    private val backgroundPath: MutableState<Path?>,
    private val rightContent: (ElnoviaContext) -> Unit,
) : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(boundary: ElnoviaContext) {
        fleet.compose.foundation.culling.layout.CullingLayout { cs ->
            layout(cs.maxWidth, cs.maxHeight) { viewport ->
                // Right content spans up to the visible right edge and is aligned to its end
                Box(
                    modifier = Modifier
                        .width(with(this@CullingLayout) {
                            // Converts the viewport's right edge from pixels to dp with the
                            // layout's density; for example, 480 px at density 2 gives 240 dp.
                            viewport.right.toDp()
                        })
                        .height(with(this@CullingLayout) {
                            cs.maxHeight.toDp()
                        })
                        .then(
                            if (backgroundPath.value != null) {
                                // The shape adds the current background path to its outline, and
                                // the surrounding null check guards this non-null read.
                                Modifier.clip(GenericShape { _, _ ->
                                    addPath(backgroundPath.value!!)
                                })
                            } else Modifier
                        ),
                    contentAlignment = Alignment.CenterEnd,
                ) {
                    rightContent(this)
                }
            }
        }
    }
}
