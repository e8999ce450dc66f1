package elnovia.ui.components.split

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext
import elnovia.StateCell

/**
 * [splitView] by the names the preview splits give: the direction [splitDirection], the state cell [state], the stretch
 * policy [restStretch], and [secondPane] for the body that places both panes with `first { }` and `second { }`.
 * The unused vararg keeps this form apart from the positional ones; arguments go by name.
 */
@Composable
fun ElnoviaContext.splitView(
  vararg noClash: Unit,
  splitDirection: SplitDirection,
  state: StateCell<SplitState>,
  restStretch: StretchPolicy = StretchPolicy.Ratio(),
  options: SplitViewOptions = defaultSplitViewOptions(),
  modifier: Modifier = Modifier,
  secondPane: @Composable SplitContext.(SplitModel) -> Unit,
) = splitView(splitDirection, restStretch, options, state, modifier, secondPane)
