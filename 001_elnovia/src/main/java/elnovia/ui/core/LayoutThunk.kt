/*
 * A Placeable that records a size, alignment lines and a deferred realize lambda instead of a
 * built node. placeAt stores a LayoutThunkPlacement, and the next read of placement returns it and
 * clears the field, so each placement can be taken only once.
 */
package elnovia.ui.core

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.layout.AlignmentLine
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import elnovia.ID
import elnovia.ElnoviaContext

@Deprecated("Use Compose API")
class LayoutThunk @Deprecated("Use ElnoviaContext.LayoutThunk function") internal constructor(
  val id: ID,
  width: Int,
  height: Int,
  internal val alignmentLines: Map<AlignmentLine, Int>,
  internal val zIndex: Float,
  val elnoviaContext: ElnoviaContext,
  val realize: @Composable ElnoviaContext.(IntRect) -> NodeWithOverlays,
) : Placeable() {
  val size: IntSize
    get() = IntSize(width, height)

  init {
    // Setting measuredSize gives Placeable its width and height for the parent's layout.
    measuredSize = IntSize(width, height)
  }

  // Reading the placement consumes it.
  internal var placement: LayoutThunkPlacement? = null
    get() = field.also { field = null }
    private set

  override fun placeAt(position: IntOffset, zIndex: Float, layerBlock: (GraphicsLayerScope.() -> Unit)?) {
    placement = LayoutThunkPlacement(
      thunk = this,
      position = position,
      layoutZIndex = zIndex,
      layerBlock = layerBlock
    )
  }

  override fun get(alignmentLine: AlignmentLine): Int {
    // Lines missing from the map report 0 rather than AlignmentLine.Unspecified.
    return alignmentLines[alignmentLine] ?: 0
  }
}
