package elnovia.ui.components.tree

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.core.ScrollState

/**
 * [treeView] of [model] given its scroll state first, as the solution view calls it. The tree keeps its scroll
 * position itself (as the named form of [treeView] does); [scrollState] is accepted for callers that hold one.
 */
@Composable
fun <T> ElnoviaContext.treeView(
  model: TreeModel<T>,
  @Suppress("UNUSED_PARAMETER") scrollState: StateCell<ScrollState>,
  modifier: Modifier = Modifier,
) = treeView(model, modifier)
