package elnovia.ui.components.split

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.state

/**
 * A split view that keeps one part at the length held in [splitLength]; a null cell, or a null
 * length in it, leaves the part at the policy's initial length until the splitter is dragged.
 */
@Composable
fun ElnoviaContext.partPreserveSplitView(
  direction: SplitDirection,
  stretchPolicy: StretchPolicy.PartPreserve,
  options: SplitViewOptions = defaultSplitViewOptions(),
  splitLength: StateCell<Dp?>?,
  modifier: Modifier = Modifier,
  content: @Composable SplitContext.(SplitModel) -> Unit,
) {
  val lengthCell = splitLength ?: state<Dp?> { null }
  val splitState = state<SplitState>(
    reader = { SplitState.Part(lengthCell.read()) },
    updater = { f -> lengthCell.update { length -> (f(SplitState.Part(length)) as SplitState.Part).partLength ?: length } },
  )
  splitView(direction, stretchPolicy, options, splitState, modifier, content)
}
