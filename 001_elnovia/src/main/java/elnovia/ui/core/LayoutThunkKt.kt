/*
 * Builds LayoutThunks inside composition and realizes them into nodes. LayoutThunk remembers one
 * instance keyed on width, height, alignment lines, zIndex and realize, capturing the calling
 * context, and the node-wrapping helpers take their size from an existing node. realizeThunk then
 * calls realize with a viewport, wrapping it in a scope for the thunk's id unless that id is
 * ID.NULL.
 */
@file:JvmName("LayoutThunkKt")

package elnovia.ui.core

import androidx.compose.runtime.Composable
import androidx.compose.ui.layout.AlignmentLine
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import elnovia.ID
import elnovia.ElnoviaContext
import elnovia.OptOutFromScopes
import elnovia.remember
import elnovia.scope
import org.jetbrains.annotations.VisibleForTesting

@VisibleForTesting
@Deprecated("Use Compose API")
@Composable
fun ElnoviaContext.LayoutThunk(
  id: ID,
  width: Int,
  height: Int,
  constraints: Constraints,
  alignmentLines: Map<AlignmentLine, Int> = mapOf(),
  zIndex: Float = 0f,
  realize: @Composable ElnoviaContext.(IntRect) -> NodeWithOverlays,
): LayoutThunk = androidx.compose.runtime.remember(width, height, alignmentLines, zIndex, realize) {
  LayoutThunk(id, width, height, alignmentLines, zIndex, this, realize)
}

/**
 * The id goes into the node, while the thunk itself gets ID.NULL from NodeLayoutThunk.
 */
@Composable
fun ElnoviaContext.EmptyLayoutThunk(
  id: ID,
  size: IntSize, 
  constraints: Constraints
): LayoutThunk = NodeLayoutThunk(NodeWithOverlays(EmptyLayoutNode(size, id)), constraints)

/**
 * realize ignores the viewport and returns the same node, so the thunk's size always matches the
 * node's size.
 */
@Deprecated("Use Compose API")
@Composable
fun ElnoviaContext.NodeLayoutThunk(
  nodeWithOverlays: NodeWithOverlays,
  constraints: Constraints,
) = LayoutThunk(
  id = ID.NULL,
  width = nodeWithOverlays.node.size.width,
  height = nodeWithOverlays.node.size.height,
  constraints = constraints,
  realize = { nodeWithOverlays },
)

@OptOutFromScopes
@Composable
fun ElnoviaContext.realizeThunk(
  thunk: LayoutThunk,
  viewport: IntRect
): NodeWithOverlays =
  if (thunk.id == ID.NULL) {
    thunk.realize(this, viewport)
  } else {
    scope(thunk.id) {
      thunk.realize(this, viewport)
    }
  }
