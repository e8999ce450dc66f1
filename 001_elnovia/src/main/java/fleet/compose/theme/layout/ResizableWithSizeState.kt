package fleet.compose.theme.layout

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import fleet.compose.theme.Edge
import fleet.util.EnumSet
import elnovia.ElnoviaContext
import elnovia.StateCell

/**
 * [Resizable] whose size is kept in [sizeState] (or [sizes], its other name); the edges that can be dragged are given
 * as [resizableEdges] or, under their other names, [allowedResizingEdges] and [edges]; the content is [builder] (or
 * [nextContent]).
 */
@Composable
fun ElnoviaContext.Resizable(
  modifier: Modifier = Modifier,
  vararg noClash: Unit,
  sizeState: StateCell<ProposedSize>? = null,
  resizableEdges: EnumSet<Edge>? = null,
  allowedResizingEdges: EnumSet<Edge>? = null,
  sizes: StateCell<ProposedSize>? = null,
  edges: EnumSet<Edge>? = null,
  builder: (@Composable BoxScope.() -> Unit)? = null,
  nextContent: (@Composable BoxScope.() -> Unit)? = null,
) = Resizable(
  modifier,
  requireNotNull(sizeState ?: sizes) { "Resizable needs its size state" },
  requireNotNull(resizableEdges ?: allowedResizingEdges ?: edges) { "Resizable needs its edges" },
  builder = requireNotNull(builder ?: nextContent) { "Resizable needs its content" },
)
