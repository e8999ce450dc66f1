package fleet.compose.theme.layout

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import fleet.compose.theme.Edge
import fleet.util.EnumSet
import elnovia.ElnoviaContext
import elnovia.StateCell

/**
 * [Resizable] whose size is kept in [sizeState]; the edges that can be dragged are given as
 * [resizableEdges] or, under their other name, [allowedResizingEdges].
 */
@Composable
fun ElnoviaContext.Resizable(
  modifier: Modifier = Modifier,
  vararg noClash: Unit,
  sizeState: StateCell<ProposedSize>,
  resizableEdges: EnumSet<Edge>? = null,
  allowedResizingEdges: EnumSet<Edge>? = null,
  builder: @Composable BoxScope.() -> Unit,
) = Resizable(modifier, sizeState, requireNotNull(resizableEdges ?: allowedResizingEdges) { "Resizable needs its edges" }, builder = builder)
