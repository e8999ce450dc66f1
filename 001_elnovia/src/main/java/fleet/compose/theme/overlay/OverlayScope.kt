package fleet.compose.theme.overlay

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.IntRect
import elnovia.ElnoviaContext

/** What the content of an overlay runs in: the view context plus the bounds of the anchor it hangs on. */
interface OverlayScope : ElnoviaContext {
  /** The bounds of the anchor, in window pixels. */
  val anchorBounds: IntRect

  /** Places the child at [alignment] within the overlay's area. */
  fun Modifier.align(alignment: Alignment): Modifier = then(AlignModifier(alignment))

  /** Places the child at [alignment] inside the anchor. */
  fun Modifier.alignInAnchor(alignment: Alignment): Modifier = then(AlignInAnchorModifier(alignment))

  /** Sizes the child to the overlay's area. */
  fun Modifier.matchParentSize(): Modifier = fillMaxSize()

  /** Places the child at the [anchor] edge of the anchor (above or below it), lined up with its [side] edge. */
  fun Modifier.alignByAnchor(anchor: Alignment.Vertical, side: Alignment.Horizontal): Modifier =
    then(AlignByAnchorVerticalModifier(anchor, side))

  /** Places the child at the [anchor] edge of the anchor (left or right of it), lined up with its [side] edge. */
  fun Modifier.alignByAnchor(anchor: Alignment.Horizontal, side: Alignment.Vertical): Modifier =
    then(AlignByAnchorHorizontalModifier(anchor, side))
}

/** An [OverlayScope] over [context]; with a [box] the alignments are those of that box. */
class OverlayContext(
  private val anchorBoundsState: State<IntRect>,
  context: ElnoviaContext,
  private val box: BoxScope? = null,
) : OverlayScope, ElnoviaContext by context {
  override val anchorBounds: IntRect get() = anchorBoundsState.value

  override fun Modifier.align(alignment: Alignment): Modifier =
    if (box != null) with(box) { this@align.align(alignment) } else then(AlignModifier(alignment))

  override fun Modifier.alignInAnchor(alignment: Alignment): Modifier =
    if (box != null) with(box) { this@alignInAnchor.align(alignment) } else then(AlignInAnchorModifier(alignment))

  override fun Modifier.matchParentSize(): Modifier =
    if (box != null) with(box) { this@matchParentSize.matchParentSize() } else fillMaxSize()
}

/** [OverlayScope.alignInAnchor] with the modifier passed as argument. */
fun OverlayScope.alignInAnchor(modifier: Modifier, alignment: Alignment): Modifier =
  with(this) { modifier.alignInAnchor(alignment) }
