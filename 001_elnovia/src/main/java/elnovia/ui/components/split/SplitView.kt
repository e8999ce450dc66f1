package elnovia.ui.components.split

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import elnovia.Cell
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.state
import fleet.compose.foundation.FocusDataModifier
import fleet.compose.foundation.focusData
import fleet.compose.foundation.withFocusBindingTargetOf

/** Look of the splitter between the two parts of a split view. */
data class SplitViewOptions(
  val splitterWidth: Dp = 1.dp,
  val thickness: Dp = 1.dp,
  val hoverThickness: Dp? = null,
  val separatorColor: Color = Color(0xFF3C3F41),
  val hoveredSeparatorColor: Color? = null,
  val splitterHitBoxTolerance: Dp = 4.dp,
  /** Parts that keep their splitter even while the other part is hidden. */
  val preserveSplitterForParts: Set<SplitPart> = emptySet(),
  val animated: Boolean = false,
) {
  /** [copy] naming the splitter's hit box tolerance [hitBoxTolerance]. */
  fun copy(splitterWidth: Dp = this.splitterWidth, hitBoxTolerance: Dp): SplitViewOptions =
    copy(splitterWidth = splitterWidth, splitterHitBoxTolerance = hitBoxTolerance)
}

fun defaultSplitViewOptions(): SplitViewOptions = SplitViewOptions()

fun animatedSplitViewOptions(): SplitViewOptions = SplitViewOptions(animated = true)

/**
 * Two panes along [direction], sized by [stretchPolicy] from [splitState]; dragging the splitter
 * moves the border. A hidden pane gives all the room to the other.
 */
@Composable
fun ElnoviaContext.SplitView(
  direction: SplitDirection,
  stretchPolicy: StretchPolicy = StretchPolicy.Ratio(),
  options: SplitViewOptions = defaultSplitViewOptions(),
  splitState: StateCell<SplitState> = state { SplitState.fromPolicy(stretchPolicy) },
  isFirstPaneVisible: Cell<Boolean> = StateCell.Constant(true),
  isSecondPaneVisible: Cell<Boolean> = StateCell.Constant(true),
  modifier: Modifier = Modifier,
  firstPane: @Composable ElnoviaContext.() -> Unit,
  secondPane: @Composable ElnoviaContext.() -> Unit,
) {
  val command = state<SplitCommand?> { null }
  val model = remember(direction) { SplitModel(direction, stretchPolicy, options, splitState, command) }
  splitViewLayout(model, command, read(isFirstPaneVisible), read(isSecondPaneVisible), modifier, firstPane, secondPane)
}

@Composable
private fun ElnoviaContext.splitViewLayout(
  model: SplitModel,
  command: StateCell<SplitCommand?>,
  firstVisible: Boolean,
  secondVisible: Boolean,
  modifier: Modifier,
  firstPane: @Composable ElnoviaContext.() -> Unit,
  secondPane: @Composable ElnoviaContext.() -> Unit,
) {
  val context = this
  BoxWithConstraints(modifier) {
    // A plain Compose layout leaves the modifier's focus data (a split panel's entity) and the target of its focus
    // binding out of the focus hierarchy: they go in here, the data inside the target, so that a split panel nested in
    // another one is in the action context only while its views have the focus.
    context.withFocusBindingTargetOf(modifier) {
    modifier.foldIn(emptyList<FocusDataModifier>()) { found, element -> if (element is FocusDataModifier) found + element else found }
      .forEach { focusData(it.block) }
    val density = LocalDensity.current
    val cs = constraints
    when {
      !secondVisible -> Box(Modifier.fillMaxSize()) { context.firstPane() }
      !firstVisible -> Box(Modifier.fillMaxSize()) { context.secondPane() }
      else -> {
        // Commands queued by the splitter actions are carried out against the current size.
        val pending = context.read(command)
        LaunchedEffect(pending, cs) { if (pending != null) with(model) { ReadScope.empty.processCommands(cs, density) } }
        val splitState = context.read(model.state)
        val first = with(model) { splitState.partLength(SplitPart.FIRST, cs, density) }
        val second = with(model) { splitState.partLength(SplitPart.SECOND, cs, density) }
        val horizontal = model.direction == SplitDirection.HORIZONTAL
        val drag = rememberDraggableState { px ->
          model.handle(SplitCommand.DragBy(with(density) { px.toDp() }), cs, density)
        }
        val splitter = Modifier
          .background(model.options.separatorColor)
          .draggable(drag, if (horizontal) Orientation.Horizontal else Orientation.Vertical)
        if (horizontal) {
          Row(Modifier.fillMaxSize()) {
            Box(Modifier.width(first).fillMaxHeight()) { context.firstPane() }
            Box(splitter.width(model.options.splitterWidth).fillMaxHeight())
            Box(Modifier.width(second).fillMaxHeight()) { context.secondPane() }
          }
        } else {
          Column(Modifier.fillMaxSize()) {
            Box(Modifier.height(first).fillMaxWidth()) { context.firstPane() }
            Box(splitter.height(model.options.splitterWidth).fillMaxWidth())
            Box(Modifier.height(second).fillMaxWidth()) { context.secondPane() }
          }
        }
      }
    }
    }
  }
}

/** A split view whose panes are given by `first { }` and `second { }` in [content]. */
@Composable
fun ElnoviaContext.splitView(
  direction: SplitDirection,
  stretchPolicy: StretchPolicy = StretchPolicy.Ratio(),
  options: SplitViewOptions = defaultSplitViewOptions(),
  splitState: StateCell<SplitState> = state { SplitState.fromPolicy(stretchPolicy) },
  modifier: Modifier = Modifier,
  content: @Composable SplitContext.(SplitModel) -> Unit,
) {
  val command = state<SplitCommand?> { null }
  // Made anew when the direction changes: a split panel first drawn unsplit (Vertical) and split right becomes Horizontal.
  val model = remember(direction) { SplitModel(direction, stretchPolicy, options, splitState, command) }
  val splitContext = SplitContext(this)
  splitContext.content(model)
  val (first, second) = splitContext.collect()
  splitViewLayout(model, command, read(first.visibility), read(second.visibility), modifier, first.builder, second.builder)
}

/**
 * [splitView] whose state cell is named [state]; the unused vararg keeps this form apart from the positional one.
 */
@Composable
fun ElnoviaContext.splitView(
  direction: SplitDirection,
  stretchPolicy: StretchPolicy = StretchPolicy.Ratio(),
  vararg noClash: Unit,
  state: StateCell<SplitState>,
  options: SplitViewOptions = defaultSplitViewOptions(),
  modifier: Modifier = Modifier,
  content: @Composable SplitContext.(SplitModel) -> Unit,
) = splitView(direction, stretchPolicy, options, state, modifier, content)

/**
 * [splitView] whose stretch policy is named [policy]; the unused vararg keeps this form apart from the positional one.
 */
@Composable
fun ElnoviaContext.splitView(
  direction: SplitDirection,
  vararg noClash: Unit,
  policy: StretchPolicy,
  options: SplitViewOptions = defaultSplitViewOptions(),
  modifier: Modifier = Modifier,
  content: @Composable SplitContext.(SplitModel) -> Unit,
) = splitView(direction, policy, options, modifier = modifier, content = content)

/** A split view that keeps one part at the length held in [partLength]. */
@Composable
fun ElnoviaContext.partPreserveSplitView(
  direction: SplitDirection,
  stretchPolicy: StretchPolicy.PartPreserve,
  options: SplitViewOptions = defaultSplitViewOptions(),
  partLength: StateCell<Dp>,
  modifier: Modifier = Modifier,
  content: @Composable SplitContext.(SplitModel) -> Unit,
) {
  val splitState = state<SplitState>(
    reader = { SplitState.Part(partLength.read()) },
    updater = { f -> partLength.update { length -> (f(SplitState.Part(length)) as SplitState.Part).partLength ?: length } },
  )
  splitView(direction, stretchPolicy, options, splitState, modifier, content)
}
