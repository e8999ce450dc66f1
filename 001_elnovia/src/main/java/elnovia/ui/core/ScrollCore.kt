/*
 * Implements scrolling for elnovia layouts. A scroll position lives in a StateCell<ScrollState>.
 * Mouse-wheel and nested-scroll input change it through scrollByDelta, and scrollTo moves it so
 * that a target rectangle becomes visible. scrollCore either hands the content to Compose's own
 * scroll modifiers when there is no layout emission stack, or emits a layout that reads a
 * direction-constrained view of the cell. scrollTo walks from a layout node up through its
 * enclosing ScrollNodes (scrollTargets), computes a position for each (computeScrollPosition,
 * nextPoint), then writes all of them at once (scrollUnanimated) or frame by frame over 200 ms
 * (scrollAnimated). Each scrollTo first checks and stamps latestAuthor, then stamps a cookie, and
 * animation steps write only into states whose cookie still matches, so a later scrollTo takes
 * over the states from an earlier one.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package elnovia.ui.core

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.foundation.gestures.LocalScrollConfig
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.gestures.ScrollConfig
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.runtime.withFrameMillis
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollDispatcher
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEvent
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.positionInParent
import androidx.compose.ui.noriaComposed
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.DpRect
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.coerceAtLeast
import androidx.compose.ui.unit.coerceIn
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.max
import androidx.compose.ui.unit.min
import androidx.compose.ui.unit.round
import androidx.compose.ui.unit.toOffset
import androidx.compose.ui.unit.toSize

import fleet.compose.theme.components.ScrollTarget
import fleet.util.AtomicRef
import fleet.util.nextLongValue

import elnovia.ArrayValue
import elnovia.ID
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.lens
import elnovia.readNonReactive
import kotlinx.coroutines.launch
import elnovia.scope
import elnovia.state
import elnovia.model.Propagate
import elnovia.model.components.ScrollKind
import elnovia.model.components.ScrollKind.Center
import elnovia.model.components.ScrollKind.FixedPartOfTarget
import elnovia.model.components.ScrollKind.Ratio
import elnovia.ui.withModifier
import elnovia.ui.components.CommonScrollCommand
import elnovia.ui.components.IslandsLayoutLocals
import elnovia.ui.components.ScrollbarStyle
import elnovia.ui.core.animation.localIsAnimationEnabled
import elnovia.ui.loop.tryToInvalidateCurrentFrame

internal val defaultScrollBarThickness = 6.dp

internal val thinScrollBarThickness = 2.dp

/**
 * Content outside any scrollAnchorPreserver reads this default ref, which starts empty; each
 * scrollAnchorPreserver provides its own ref instead.
 */
internal val LocalScrollPreserverAnchor =
  staticCompositionLocalOf<AtomicRef<ScrollAnchor?>> { AtomicRef<ScrollAnchor?>(null) }

/**
 * Thickness of a hovered scroll bar, chosen by the scroll bar style in effect: 8 dp for Round and
 * 10 dp for Rectangular, against 6 dp default and 2 dp thin.
 */
@Composable
fun ElnoviaContext.hoverScrollBarThickness(): Dp =
  when (IslandsLayoutLocals.localScrollbarStyle.current) {
    ScrollbarStyle.Round -> 8.dp
    ScrollbarStyle.Rectangular -> 10.dp
  }

/**
 * Resolves [point] given in the coordinates of this node into the coordinates of [parent],
 * or returns null if [parent] is not an ancestor.
 */
internal tailrec fun LayoutCoordinates.coordinatesRelativeTo(
  parent: LayoutCoordinates,
  point: IntOffset = IntOffset.Zero,
): IntOffset? {
  // Reaching parent ends the walk, and the point accumulated so far is the answer.
  if (this == parent) return point
  // Running out of ancestors before meeting parent means parent is not an ancestor.
  val parentCoordinates = parentCoordinates ?: return null
  // Each level adds this node's rounded position in its parent; e.g. a point (3, 4) in a node
  // placed at (10, 20) becomes (13, 24) one level up.
  return parentCoordinates.coordinatesRelativeTo(parent, point + positionInParent().round())
}

/**
 * Visible part of [scrollViewport] in content coordinates, clipped to the scroll and content bounds when known.
 */
private fun contentViewport(
  scrollPosition: IntOffset,
  contentSize: IntSize?,
  scrollSize: IntSize?,
  scrollViewport: IntRect,
): IntRect? {
  // With a known scroll size, the viewport is first clipped to the scroll area, and a viewport
  // wholly outside that area gives null.
  val visibleViewport = if (scrollSize != null) {
    val scrollRect = IntRect(IntOffset.Zero, scrollSize)
    if (scrollViewport.overlaps(scrollRect)) scrollViewport.intersect(scrollRect) else null
  } else {
    scrollViewport
  }
  // Shifting by the scroll position turns scroll-area coordinates into content coordinates; e.g. a
  // viewport (0,0)-(100,50) at scroll position (0,200) covers content (0,200)-(100,250).
  val rect = visibleViewport?.translate(scrollPosition) ?: return null
  if (contentSize != null) {
    val contentRect = IntRect(IntOffset.Zero, contentSize)
    // A viewport that misses the content entirely gives null rather than an empty rectangle.
    return if (rect.overlaps(contentRect)) rect.intersect(contentRect) else null
  }
  return rect
}

private fun clampScrollPosition(scrollPosition: IntOffset, contentSize: IntSize, scrollSize: IntSize): IntOffset {
  // The largest valid position on each axis is content size minus scroll size, floored at 0, so
  // content smaller than the viewport allows only 0; e.g. content 1000x300 with scroll 400x300
  // gives a maximum of (600, 0).
  val maxScroll = IntOffset(
    (contentSize.width - scrollSize.width).coerceAtLeast(0),
    (contentSize.height - scrollSize.height).coerceAtLeast(0),
  )
  // A position already in range is returned as is; otherwise each axis is clamped separately, so
  // (700, -5) with the maximum above becomes (600, 0).
  return if (scrollPosition.x in 0..maxScroll.x && scrollPosition.y in 0..maxScroll.y) {
    scrollPosition
  } else {
    IntOffset(scrollPosition.x.coerceIn(0, maxScroll.x), scrollPosition.y.coerceIn(0, maxScroll.y))
  }
}

@Composable
internal fun ElnoviaContext.scrollAnchorPreserver(
  scrollState: StateCell<ScrollState>,
  builder: @Composable ElnoviaContext.() -> Unit,
) {
  // Both refs are kept for the life of this call site. anchorRef is exposed to the content through
  // LocalScrollPreserverAnchor, and oldAnchorRef goes only to the layout;
  // scrollAnchorPreserverContent receives both with the scroll state.
  val oldAnchorRef = remember(Unit) { AtomicRef<ScrollAnchor?>(null) }
  val anchorRef = remember(Unit) { AtomicRef<ScrollAnchor?>(null) }
  CompositionLocalProvider(LocalScrollPreserverAnchor provides anchorRef) {
    if (!hasLayoutEmissionStack) {
      // Outside an elnovia layout root the content is laid out by Compose, which keeps no anchor to preserve.
      builder()
      return@CompositionLocalProvider
    }
    // Collecting the builder first lets the emitted layout measure the content under whatever
    // constraints it is given.
    val layoutBuilder = collectLayoutBuilder(builder)
    val id = ID()
    val extendedLayoutEmissionStack = layoutEmissionStack
      .child(DebugLocation(builder), "scrollAnchorPreserver")
    // The layout gets its own ID and an emission stack extended by a debug entry for this builder.
    emitLayout(
      LayoutBuilder(id, extendedLayoutEmissionStack) { constraints ->
        scrollAnchorPreserverContent(
          layoutBuilder = layoutBuilder,
          id = id,
          oldAnchorRef = oldAnchorRef,
          anchorRef = anchorRef,
          scrollState = scrollState,
          constraints = constraints,
        )
      }
    )
  }
}

@Composable
internal fun ElnoviaContext.scrollCore(
  direction: ScrollDirection = ScrollDirection.BOTH,
  scrollHandlingPolicy: ScrollHandlingPolicy = ScrollHandlingPolicy.DEFAULT,
  propagate: Propagate = Propagate.CONTINUE,
  scrollStateModel: StateCell<ScrollState>,
  builder: @Composable ElnoviaContext.() -> Unit,
) {
  if (!hasLayoutEmissionStack) {
    // Outside an elnovia layout root (in a window that Compose lays out) there is no emission stack to collect the
    // content's layout into: Compose scrolls the content in the directions asked for, to the position of
    // scrollStateModel; where the user scrolls it, the position goes back into scrollStateModel. A position past the
    // end is applied again when the scrollable range changes, so that it keeps to the end as content is measured later.
    val context = this
    // One Compose scroll state per axis; an axis that does not scroll still gets a state, but no
    // modifier is attached to it.
    val vertical = androidx.compose.foundation.rememberScrollState()
    val horizontal = androidx.compose.foundation.rememberScrollState()
    val density = LocalDensity.current
    LaunchedEffect(scrollStateModel) {
      // applied holds the last pixel position exchanged in either direction, so a change that one
      // flow causes is not written back by the other.
      var applied = IntOffset(horizontal.value, vertical.value)
      launch {
        // From user scrolling to the model: pixel offsets are converted to dp and stored, but only
        // when they differ from applied.
        androidx.compose.runtime.snapshotFlow { IntOffset(horizontal.value, vertical.value) }.collect { offset ->
          if (offset != applied) {
            applied = offset
            val position = with(density) { DpOffset(offset.x.toDp(), offset.y.toDp()) }
            scrollStateModel.update { it.copy(position = position) }
          }
        }
      }
      // The sizes go into scrollStateModel as the layout of an elnovia layout root writes them (a split diff's side
      // follows the other only within its sizes); an axis that does not scroll keeps its sizes.
      launch {
        // Each change of a viewport size or max value recomputes the content size as viewport plus
        // max scroll; e.g. a viewport of 300 px with maxValue 700 gives content of 1000 px.
        androidx.compose.runtime.snapshotFlow { listOf(horizontal.viewportSize, horizontal.maxValue, vertical.viewportSize, vertical.maxValue) }.collect { (w, maxX, h, maxY) ->
          val x = direction != ScrollDirection.VERTICAL
          val y = direction != ScrollDirection.HORIZONTAL
          scrollStateModel.update { s ->
            with(density) {
              s.copy(contentSize = DpSize(if (x) (w + maxX).toDp() else s.contentSize?.width ?: 0.dp, if (y) (h + maxY).toDp() else s.contentSize?.height ?: 0.dp),
                     scrollSize = DpSize(if (x) w.toDp() else s.scrollSize?.width ?: 0.dp, if (y) h.toDp() else s.scrollSize?.height ?: 0.dp))
            }
          }
        }
      }
      // From the model to Compose: the dp position is rounded to pixels. The max values are part
      // of the emitted pair, so a change in the scrollable range emits the same target again.
      androidx.compose.runtime.snapshotFlow {
        val position = context.read(scrollStateModel).position
        with(density) { IntOffset(position.x.roundToPx(), position.y.roundToPx()) } to IntOffset(horizontal.maxValue, vertical.maxValue)
      }.collect { (target, _) ->
        if (target != applied) {
          applied = target
          horizontal.scrollTo(target.x)
          vertical.scrollTo(target.y)
          // Reading the actual values back records where Compose clamped the position. A target
          // past the end then still differs from applied and is retried once maxValue grows.
          applied = IntOffset(horizontal.value, vertical.value)
        }
      }
    }
    // The vertical modifier is attached unless the direction is HORIZONTAL, and the horizontal one
    // unless it is VERTICAL.
    androidx.compose.foundation.layout.Box(
      Modifier
        .then(if (direction != ScrollDirection.HORIZONTAL) Modifier.verticalScroll(vertical) else Modifier)
        .then(if (direction != ScrollDirection.VERTICAL) Modifier.horizontalScroll(horizontal) else Modifier),
      // the content is at least as large as the viewport, as in the layout of an elnovia layout root
      propagateMinConstraints = true
    ) { context.builder() }
    return
  }
  boundary {
    // The content sees a cell whose position is zeroed on the axis that does not scroll; writes
    // pass through unchanged.
    val constrainedScrollStateModel = constrainScrollPositionByDirection(scrollStateModel, direction)

    val contentLayoutBuilder = collectLayoutBuilder(builder)
    val scrollContainerId: ID = ID()
    val extendedLayoutEmissionStack = layoutEmissionStack
      .child(DebugLocation(builder), "scrollCore")
    val density = LocalDensity.current
    // Remembered with a Unit key, so the connection keeps the density and propagate value of the
    // first composition.
    val connection = remember(Unit) {
      scrollableNestedScrollConnection(constrainedScrollStateModel, density, consumeAll = propagate == Propagate.STOP)
    }
    // The dispatcher is kept in state so that the nestedScroll modifier receives the same instance
    // across recompositions.
    val nestedScrollDispatcher = remember(Unit) { mutableStateOf(NestedScrollDispatcher()) }

    // Wheel deltas move the unconstrained scrollStateModel, converted to dp with the density that
    // the input handler supplies. The event is consumed when anything moved, or always when
    // propagate is STOP, so outer scrollables do not see it.
    withModifier(
      Modifier
        .mouseWheelInput(
          scrollConfig = LocalScrollConfig.current,
          scrollHandlingPolicy = scrollHandlingPolicy,
        ) { wheelDensity, delta ->
          val consumed = with(wheelDensity) { scrollByDelta(scrollStateModel, delta.x.toDp(), delta.y.toDp()) }
          consumed != DpOffset.Zero || propagate == Propagate.STOP
        }
        .nestedScroll(connection, nestedScrollDispatcher.value)
    ) {
      // The content layout gets the constrained cell, so it reads 0 on an axis that does not
      // scroll.
      scrollCoreContent(
        scrollContainerId = scrollContainerId,
        layoutEmissionStack = extendedLayoutEmissionStack,
        direction = direction,
        contentLayoutBuilder = contentLayoutBuilder,
        density = density,
        scrollStateModel = constrainedScrollStateModel,
      )
    }
  }
}

/** [scrollCore] whose state cell is named [scrollState]; the unused vararg keeps this form apart from the other one. */
@Composable
internal fun ElnoviaContext.scrollCore(
  direction: ScrollDirection = ScrollDirection.BOTH,
  vararg noClash: Unit,
  scrollState: StateCell<ScrollState>,
  builder: @Composable ElnoviaContext.() -> Unit,
) = scrollCore(direction, scrollStateModel = scrollState, builder = builder)

/**
 * The read side of the lens zeroes the coordinate that does not scroll; e.g. (40 dp, 120 dp) reads
 * as (0 dp, 120 dp) for VERTICAL. The write side stores the new state as given.
 */
@Composable
private fun ElnoviaContext.constrainScrollPositionByDirection(
  scrollState: StateCell<ScrollState>,
  scrollDirection: ScrollDirection,
): StateCell<ScrollState> = lens(
  scrollState,
  {
    when (scrollDirection) {
      ScrollDirection.HORIZONTAL -> it.copy(position = DpOffset(it.position.x, 0.dp))
      ScrollDirection.VERTICAL -> it.copy(position = DpOffset(0.dp, it.position.y))
      ScrollDirection.BOTH -> it
    }
  },
  { _, new -> new },
)

/**
 * Turns pointer scroll events into a delta for onMouseWheel and consumes all changes of the event
 * when the callback returns true. rememberUpdatedState lets the long-running pointer loop call the
 * latest callback, and the loop restarts only when scrollHandlingPolicy or scrollConfig change.
 */
internal fun Modifier.mouseWheelInput(
  scrollConfig: ScrollConfig,
  scrollHandlingPolicy: ScrollHandlingPolicy = ScrollHandlingPolicy.DEFAULT,
  onMouseWheel: (density: Density, Offset) -> Boolean
): Modifier = noriaComposed { elnoviaContext ->
  with(elnoviaContext) {
    val currentOnMouseWheel by rememberUpdatedState(onMouseWheel)

    // When the config skips over nested scrollables, the delta is computed by scrollConfig from
    // the event and the node size.
    if (scrollConfig.isSkippingOverNestedScrollablesEnabled()) {
      // Whether the previous event was handled here; while it is true, the next event is taken
      // even if a nested scrollable already consumed it.
      val consumedLatestRelevantScrollEvent = remember { mutableStateOf(false) }

      this@noriaComposed.pointerInput(scrollHandlingPolicy, scrollConfig) {
        awaitPointerEventScope {
          while (true) {
            // once we handled a scroll, keep handling it even if a nested scrollable consumed it
            val event = awaitScrollEvent(requireUnconsumed = !consumedLatestRelevantScrollEvent.value)
            val scrollDelta = with(scrollConfig) { calculateMouseWheelScroll(event, size) }
            consumedLatestRelevantScrollEvent.value = currentOnMouseWheel(this@pointerInput, scrollDelta)
            if (consumedLatestRelevantScrollEvent.value) {
              event.changes.forEach { it.consume() }
            }
          }
        }
      }
    } else {
      // Otherwise only unconsumed scroll events are taken, and their raw deltas are used.
      this@noriaComposed.pointerInput(scrollHandlingPolicy, scrollConfig) {
        awaitPointerEventScope {
          while (true) {
            val event = awaitScrollEvent()
            // The deltas of all changes in the event are summed; e.g. changes of (0, 3) and (0,
            // -1) give (0, 2).
            val scrollDelta = event.changes.fold(Offset.Zero) { acc, change -> acc + change.scrollDelta }
            if (currentOnMouseWheel(this@pointerInput, scrollDelta)) {
              event.changes.forEach { it.consume() }
            }
          }
        }
      }
    }
  }
}

/**
 * Suspends on the given pass until a scroll event arrives, skipping every other event. When
 * requireUnconsumed is true, it also skips scroll events with any consumed change.
 */
internal suspend fun AwaitPointerEventScope.awaitScrollEvent(
  pass: PointerEventPass = PointerEventPass.Main,
  requireUnconsumed: Boolean = true,
): PointerEvent {
  while (true) {
    val event = awaitPointerEvent(pass)
    if (event.isScroll(requireUnconsumed)) return event
  }
}

/**
 * An event counts only when its type is Scroll and, if requireUnconsumed is set, none of its
 * changes is consumed.
 */
private fun PointerEvent.isScroll(
  requireUnconsumed: Boolean = true
): Boolean = when {
  (type != PointerEventType.Scroll) -> false
  requireUnconsumed -> {
    when {
      !changes.none { it.isConsumed } -> false
      else -> true
    }
  }

  else -> true
}

/**
 * Only onPostScroll is overridden, so this state moves by whatever delta its children left
 * unconsumed, converted to dp.
 */
private fun scrollableNestedScrollConnection(
  scrollStateModel: StateCell<ScrollState>,
  density: Density,
  consumeAll: Boolean,
): NestedScrollConnection {
  return object : NestedScrollConnection {
    override fun onPostScroll(consumed: Offset, available: Offset, source: NestedScrollSource): Offset {
      val newlyConsumed = density.run {
        scrollByDelta(
          scrollStateModel,
          dx = available.x.toDp(),
          dy = available.y.toDp(),
        ).toOffset()
      }
      // With consumeAll, the whole available delta is reported as consumed, so parents receive
      // nothing even when this state could not move.
      return (if (consumeAll) available else newlyConsumed)
    }
  }
}

/**
 * This overload does not move the state. It asks for a scroll by writing a CommonScrollCommand
 * whose target is a viewport-sized rectangle at the clamped position, with a cookie taken from
 * nextLongValue.
 */
internal fun scrollByDelta(state: StateCell<ScrollState>, dx: Dp, dy: Dp, command: StateCell<CommonScrollCommand?>) {
  val scroll = state.readNonReactive()
  command.update {
    val clampedScrollPosition: DpOffset = scroll.clampedScrollPosition(dx, dy)
    CommonScrollCommand(
      target = DpRect(
        clampedScrollPosition,
        scroll.scrollSize ?: DpSize.Zero
      ),
      cookie = nextLongValue(),
    )
  }
}

/**
 * Returns the difference between the scroll position before the change and the scroll position after the change.
 */
internal fun scrollByDelta(scrollStateModel: StateCell<ScrollState>, dx: Dp, dy: Dp): DpOffset {
  // The state is read without subscribing, and the clamped target is compared with the current
  // position.
  val scrollState = scrollStateModel.readNonReactive()
  val rawTargetDpOffset: DpOffset = scrollState.clampedScrollPosition(dx, dy)
  // When the clamped target equals the current position, e.g. scrolling up at position 0, nothing
  // moved. Zero is returned, which lets the wheel handler leave the event unconsumed unless
  // propagate is STOP.
  if (rawTargetDpOffset == scrollState.position) {
    return DpOffset.Zero
  }
  // Inside update, the position is clamped again from the cell's current value. latestAuthor gets
  // a fresh object, so a later scrollTo whose expectedAuthor names an earlier author fails its
  // check.
  scrollStateModel.update {
    it.copy(
      position = it.clampedScrollPosition(dx, dy),
      latestAuthor = Any()
    )
  }

  // Computed from the state read before the update, as before minus after; e.g. a move from 100 dp
  // to 130 dp returns -30 dp.
  val consumed = scrollState.position - rawTargetDpOffset

  return consumed
}

/**
 * Raises the maximum on each scrolling axis to Int.MAX_VALUE so the content can measure larger
 * than the viewport. Minimums and the maximum of the axis that does not scroll keep the incoming
 * values.
 */
private fun relaxedConstraints(
  direction: ScrollDirection,
  constraints: Constraints,
): Constraints {
  return when (direction) {
    ScrollDirection.HORIZONTAL -> Constraints(
      minWidth = constraints.minWidth,
      maxWidth = Int.MAX_VALUE,
      minHeight = constraints.minHeight,
      maxHeight = constraints.maxHeight,
    )

    ScrollDirection.VERTICAL -> Constraints(
      minWidth = constraints.minWidth,
      maxWidth = constraints.maxWidth,
      minHeight = constraints.minHeight,
      maxHeight = Int.MAX_VALUE,
    )

    ScrollDirection.BOTH -> Constraints(
      minWidth = constraints.minWidth,
      maxWidth = Int.MAX_VALUE,
      minHeight = constraints.minHeight,
      maxHeight = Int.MAX_VALUE,
    )
  }
}

/**
 * Walks up from layoutNode to the nearest ScrollNode ancestor. On the way, the command's target is
 * shifted by the position of each node whose parent is not that ScrollNode, which leaves it in the
 * coordinates of the ScrollNode's direct child. Reaching the root or a
 * ScrollPropagationBlockerNode first gives null.
 */
private fun toParentScroll(
  scrollCommand: ScrollCommand,
  layoutNode: LayoutNode,
  density: Density,
): Pair<ScrollCommand, ScrollNode>? {
  var currentCommand = scrollCommand
  var node: LayoutNode = layoutNode
  while (true) {
    val parent = node.parent ?: return null
    if (parent is ScrollPropagationBlockerNode) return null
    if (parent is ScrollNode) return currentCommand to parent
    currentCommand = currentCommand.offset(
      with(density) { node.position.toOffset().toDpOffset() }
    )
    node = parent
  }
}

/**
 * Collects, innermost first, the position that each enclosing ScrollNode should take for the
 * command, stopping at the root or at a blocker.
 */
private tailrec fun scrollTargets(
  layoutNode: LayoutNode?,
  density: Density,
  scrollCommand: ScrollCommand,
  acc: MutableList<Pair<DpOffset, ScrollNode>> = mutableListOf(),
): List<Pair<DpOffset, ScrollNode>> {
  if (layoutNode == null) return acc
  val (currentCommand, parent) = toParentScroll(scrollCommand, layoutNode, density) ?: return acc
  // The command is shifted back by the position just computed for the previous ScrollNode, so the
  // next outer level sees the target where it will appear after that inner scroll; e.g. y = 500 in
  // inner content scrolled to 400 becomes y = 100 before the inner node's own offsets are added.
  val newCommand = currentCommand.offset(
    acc.lastOrNull()?.let { DpOffset.Zero - it.first } ?: DpOffset.Zero
  )
  // The position is computed against the ScrollNode's current position and sizes, read without
  // subscribing.
  val scrollPosition = computeScrollPosition(parent, newCommand, density)
  val newAcc = acc.apply {
    add(
      scrollPosition to parent
    )
  }
  return scrollTargets(parent, density, newCommand, newAcc)
}

/**
 * Content size comes from the node's single child, and is zero when it has none or several.
 */
private fun computeScrollPosition(
  scrollNode: ScrollNode,
  scrollCommand: ScrollCommand,
  density: Density,
): DpOffset = with(density) {
  computeScrollPosition(
    scrollPos = scrollNode.scrollState.readNonReactive().position,
    scrollCommand = scrollCommand,
    viewportSize = scrollNode.size.toSize().toDpSize(),
    contentSize = scrollNode.children.singleOrNull()?.let { it.size.toSize().toDpSize() } ?: DpSize.Zero
  )
}

/**
 * Each axis is solved separately. The scroll kind gives a padding to keep before and after the
 * target, and nextPoint turns the target range, paddings, position and sizes into the new position
 * on that axis.
 */
private fun computeScrollPosition(
  scrollPos: DpOffset,
  scrollCommand: ScrollCommand,
  viewportSize: DpSize,
  contentSize: DpSize,
): DpOffset {
  // The target counts as in view only when it lies wholly between the position and position plus
  // viewport width.
  val isXInViewport =
    when {
      scrollPos.x > scrollCommand.target.left -> false
      scrollCommand.target.right > scrollPos.x + viewportSize.width -> false
      else -> true
    }
  // FixedPartOfTarget narrows the range to the first part of the target; every other kind uses the
  // whole target.
  val partPointsX = when (val xAxisKind = scrollCommand.xAxisKind) {
    is FixedPartOfTarget -> scrollCommand.target.left to (scrollCommand.target.left + xAxisKind.part)
    else -> scrollCommand.target.left to scrollCommand.target.right
  }

  val beginX: Dp = when (val xAxisKind = scrollCommand.xAxisKind) {
    is Center -> {
      val alreadyInViewport = isXInViewport && !xAxisKind.centerIfInViewport
      if (alreadyInViewport) {
        0.dp
      } else {
        // Centering pads both sides by half the free space; e.g. a viewport of 400 and a target
        // width of 100 give 150 before and 150 after.
        val targetCenterX = (scrollCommand.target.right - scrollCommand.target.left)
        (viewportSize.width - targetCenterX) / 2
      }
    }

    is Ratio -> {
      val alreadyInViewport = isXInViewport && !xAxisKind.centerIfInViewport
      if (alreadyInViewport) {
        0.dp
      } else {
        val targetCenterX = (scrollCommand.target.right - scrollCommand.target.left)
        // Viewport minus viewport × (1 − ratio) equals viewport × ratio. With viewport 400, ratio
        // 0.25 and target width 100, the leading pad is 100 − 50 = 50, and the trailing pad
        // computed below is 300 − 50 = 250.
        val center = viewportSize.width - viewportSize.width * (1 - xAxisKind.ratio)
        center - targetCenterX / 2
      }
    }

    // Gravitate pads before with the room left after the target, floored at 0, and pads nothing
    // after.
    ScrollKind.Gravitate -> (viewportSize.width - (scrollCommand.target.right - scrollCommand.target.left)).coerceAtLeast(
      0.dp
    )

    ScrollKind.None -> 0.dp
    ScrollKind.Exact -> 0.dp
    ScrollKind.Smallest -> 0.dp
    is ScrollKind.Padded -> xAxisKind.padBefore
    is FixedPartOfTarget -> 0.dp
  }
  val endX: Dp = when (val xAxisKind = scrollCommand.xAxisKind) {
    is Center -> {
      val alreadyInViewport = isXInViewport && !xAxisKind.centerIfInViewport
      if (alreadyInViewport) {
        0.dp
      } else {
        val centerTargetX = (scrollCommand.target.right - scrollCommand.target.left)
        (viewportSize.width - centerTargetX) / 2
      }
    }

    is Ratio -> {
      val alreadyInViewport = isXInViewport && !xAxisKind.centerIfInViewport
      if (alreadyInViewport) {
        0.dp
      } else {
        val targetCenterX = (scrollCommand.target.right - scrollCommand.target.left)
        val center = viewportSize.width * (1 - xAxisKind.ratio)
        center - targetCenterX / 2
      }
    }

    ScrollKind.Gravitate -> 0.dp
    ScrollKind.None -> 0.dp
    // Exact pairs 0 before with the full viewport after, which nextPoint treats as aligning the
    // target's start.
    ScrollKind.Exact -> viewportSize.width
    ScrollKind.Smallest -> 0.dp
    is ScrollKind.Padded -> xAxisKind.padAfter
    is FixedPartOfTarget -> 0.dp
  }

  // y starts at 0 and is replaced at the end by the result for the vertical axis.
  var targetScrollPosition = DpOffset(
    x = nextPoint(
      targetRange = partPointsX,
      scrollPosition = scrollPos.x,
      viewportSize = viewportSize.width,
      contentSize = contentSize.width,
      padBefore = beginX,
      padAfter = endX,
    ),
    y = 0.dp,
  )

  val isYInViewport =
    when {
      scrollPos.y > scrollCommand.target.top -> false
      scrollCommand.target.bottom > scrollPos.y + viewportSize.height -> false
      else -> true
    }
  val partPointsY = when (val yAxisKind = scrollCommand.yAxisKind) {
    is FixedPartOfTarget -> scrollCommand.target.top to (scrollCommand.target.top + yAxisKind.part)
    else -> scrollCommand.target.top to scrollCommand.target.bottom
  }
  // On this axis, FixedPartOfTarget centres its part; e.g. viewport 300 and part 40 give a leading
  // pad of 130, where the horizontal axis uses 0.
  val beginY: Dp = when (val yAxisKind = scrollCommand.yAxisKind) {
    ScrollKind.Gravitate -> (viewportSize.height - (scrollCommand.target.bottom - scrollCommand.target.top)).coerceAtLeast(
      0.dp
    )

    ScrollKind.None -> 0.dp
    is FixedPartOfTarget -> (viewportSize.height - yAxisKind.part) / 2

    ScrollKind.Exact -> 0.dp

    ScrollKind.Smallest -> 0.dp

    is Center -> {
      val alreadyInViewport = isYInViewport && !yAxisKind.centerIfInViewport
      if (alreadyInViewport) {
        0.dp
      } else {
        val centerTargetY = (scrollCommand.target.bottom - scrollCommand.target.top)
        (viewportSize.height - centerTargetY) / 2
      }
    }

    is Ratio -> {
      val alreadyInViewport = isYInViewport && !yAxisKind.centerIfInViewport
      if (alreadyInViewport) {
        0.dp
      } else {
        val targetCenterY = (scrollCommand.target.bottom - scrollCommand.target.top)
        val center = viewportSize.height - viewportSize.height * (1 - yAxisKind.ratio)
        center - targetCenterY / 2
      }
    }

    is ScrollKind.Padded -> yAxisKind.padBefore
  }

  val endY: Dp = when (val yAxisKind = scrollCommand.yAxisKind) {
    ScrollKind.Gravitate -> 0.dp
    ScrollKind.None -> 0.dp
    is FixedPartOfTarget -> 0.dp

    ScrollKind.Exact -> viewportSize.height

    ScrollKind.Smallest -> 0.dp

    is Center -> {
      val alreadyInViewport = isYInViewport && !yAxisKind.centerIfInViewport
      if (alreadyInViewport) {
        0.dp
      } else {
        val centerTargetY = (scrollCommand.target.bottom - scrollCommand.target.top)
        (viewportSize.height - centerTargetY) / 2
      }
    }

    is Ratio -> {
      val alreadyInViewport = isYInViewport && !yAxisKind.centerIfInViewport
      if (alreadyInViewport) {
        0.dp
      } else {
        val targetCenterY = (scrollCommand.target.bottom - scrollCommand.target.top)
        val center = viewportSize.height * (1 - yAxisKind.ratio)
        center - targetCenterY / 2
      }
    }

    is ScrollKind.Padded -> yAxisKind.padAfter
  }

  return targetScrollPosition.copy(
    y = nextPoint(
      targetRange = partPointsY,
      scrollPosition = scrollPos.y,
      viewportSize = viewportSize.height,
      contentSize = contentSize.height,
      padBefore = beginY,
      padAfter = endY,
    )
  )
}

/**
 * Returns the new position on one axis from the target range, the current position and the
 * paddings the scroll kind asks for.
 */
private fun nextPoint(
  targetRange: Pair<Dp, Dp>,
  scrollPosition: Dp,
  padBefore: Dp,
  padAfter: Dp,
  viewportSize: Dp,
  contentSize: Dp,
): Dp {
  // The Exact pairing jumps to the target's start, clamped to 0..content − viewport; e.g. start
  // 900 with content 1000 and viewport 300 gives 700.
  if (padBefore == 0.dp && padAfter == viewportSize) {
    return max(min(targetRange.first, contentSize - viewportSize), 0.dp)
  }
  // For a target past position + padBefore that fits the viewport, the position advances just
  // enough to show its end plus padAfter; e.g. position 0, viewport 300, padAfter 0 and target
  // 400..450 give 150, capped at content − viewport.
  return if (targetRange.first > scrollPosition + padBefore) {
    // target starts after the leading padding:
    val targetFitsViewport = targetRange.second - targetRange.first < viewportSize
    if (targetFitsViewport) {
      // target is smaller than the viewport

      if (scrollPosition < (targetRange.second + padAfter - viewportSize)) {
        // the end of the target is not visible yet
        max(min(targetRange.second - viewportSize + padAfter, contentSize - viewportSize), 0.dp)
      } else {
        // keep the scroll position
        scrollPosition
      }
    } else {
      // target is not smaller than the viewport: align its start

      max(targetRange.first - padBefore, 0.dp)
    }
  } else {

    // target starts before the leading padding
    max(targetRange.first - padBefore, 0.dp)
  }
}

/** [scrollTo] with one [scrollKind] for both axes. */
@Composable
public fun ElnoviaContext.scrollTo(
  target: ScrollTarget,
  density: Density,
  scrollKind: ScrollKind,
  animate: Boolean = true,
  onScrollFinished: (() -> Unit)? = null,
) {
  scrollTo(target, density, xAxisKind = scrollKind, yAxisKind = scrollKind, animate = animate, onScrollFinished = onScrollFinished)
}

/**
 * Scrolls every ScrollNode above scrollTarget's layout so that target, or the whole node when
 * target is null, comes into view with the given kind per axis.
 */
@Composable
public fun ElnoviaContext.scrollTo(
  scrollTarget: ScrollTarget,
  density: Density,
  target: DpRect? = null,
  xAxisKind: ScrollKind = ScrollKind.Smallest,
  yAxisKind: ScrollKind = ScrollKind.Smallest,
  animate: Boolean = true,
  cookie: Any = 0,
  author: Any? = null,
  expectedAuthor: Any? = null,
  onScrollFinished: (() -> Unit)? = null,
) {
  val layoutRef = scrollTarget.layoutRef
  val id = ID()
  // The state cookie pairs the caller's cookie with the ID created here.
  val scrollStateCookie = cookie to id

  // The scroll is animated only when asked for and animations are enabled locally; otherwise it
  // happens at once.
  if (animate && localIsAnimationEnabled.current) {
    // The effects below are placed in a scope keyed by target, both kinds and cookie.
    scope(ArrayValue(arrayOf<Any?>(target, xAxisKind, yAxisKind, cookie))) {
      LaunchedEffect(Unit) {
        val states = scrollStates(layoutRef, density, target, xAxisKind, yAxisKind)
        if (checkExpectedAuthorMatch(states, author, expectedAuthor)) {
          updateScrollCookie(states, scrollStateCookie)
          scrollAnimated(layoutRef, density, target, xAxisKind, yAxisKind, scrollStateCookie)
          onScrollFinished?.invoke()
        }
      }
      // When this scope leaves composition, the scroll is completed at once. Because the write
      // checks the cookie, it has no effect on states that another scroll has since stamped.
      DisposableEffect(Unit) {
        onDispose {
          scrollUnanimated(layoutRef, density, target, xAxisKind, yAxisKind, scrollStateCookie)
        }
      }
    }
  } else {
    // The immediate path runs inside tryToInvalidateCurrentFrame: the author check, the cookie
    // stamp, a one-step scroll, then the callback.
    tryToInvalidateCurrentFrame {
      val states = scrollStates(layoutRef, density, target, xAxisKind, yAxisKind)
      if (checkExpectedAuthorMatch(states, author, expectedAuthor)) {
        updateScrollCookie(states, scrollStateCookie)
        scrollUnanimated(layoutRef, density, target, xAxisKind, yAxisKind, scrollStateCookie)
        onScrollFinished?.invoke()
      }
    }
  }
}

/**
 * With an expectedAuthor, every state must still carry it as latestAuthor; otherwise nothing
 * changes and false is returned. On success each state is stamped with author, or with a fresh
 * object that no expectation can match. An empty list passes the check.
 */
internal fun checkExpectedAuthorMatch(scrollStates: List<StateCell<ScrollState>>, author: Any?, expectedAuthor: Any?): Boolean {
  if (expectedAuthor != null && !scrollStates.all { it.readNonReactive().latestAuthor == expectedAuthor }) {
    return false
  }
  scrollStates.forEach { sc ->
    sc.update {
      it.copy(
        latestAuthor = author ?: Any()
      )
    }
  }
  return true
}

/**
 * After this stamp, animation steps of any scroll with a different cookie leave these states
 * alone.
 */
internal fun updateScrollCookie(scrollStates: List<StateCell<ScrollState>>, scrollStateCookie: Pair<Any, ID>) {
  for (scrollState in scrollStates) {
    scrollState.update {
      it.copy(cookie = scrollStateCookie)
    }
  }
}

/**
 * The scroll states that scrollTo will move, innermost first; empty when the layout has no node.
 */
internal fun scrollStates(
  layoutRef: LayoutRef,
  density: Density,
  target: DpRect?,
  xAxisKind: ScrollKind,
  yAxisKind: ScrollKind,
): List<StateCell<ScrollState>> {
  val node = layoutRef.node ?: return emptyList()
  // Without a target rectangle, the whole node from its origin is the target.
  val theTarget = target ?: DpRect(
    DpOffset.Zero,
    with(density) { node.size.toSize().toDpSize() },
  )
  return scrollTargets(node, density, ScrollCommand(theTarget, xAxisKind, yAxisKind)).map { (_, node) ->
    node.scrollState
  }
}

/**
 * A single step, numbered 1 of 1, which approachScrollTarget treats as the final step and so
 * writes the target itself.
 */
internal fun scrollUnanimated(
  layoutRef: LayoutRef,
  density: Density,
  target: DpRect? = null,
  xAxisKind: ScrollKind,
  yAxisKind: ScrollKind,
  cookie: Any,
) {
  val animationData = calculateAnimationData(
    layoutRef = layoutRef,
    density = density,
    target = target,
    xAxisKind = xAxisKind,
    yAxisKind = yAxisKind,
  ) ?: return

  animationStep(
    animationDataList = animationData,
    xAxisKind = xAxisKind,
    yAxisKind = yAxisKind,
    currentStep = 1,
    stepsCount = 1,
    cookie = cookie
  )
}

/**
 * Null when the layout has no node; otherwise one entry per enclosing ScrollNode, each starting
 * with current equal to initial.
 */
private fun calculateAnimationData(
  layoutRef: LayoutRef,
  density: Density,
  target: DpRect?,
  xAxisKind: ScrollKind,
  yAxisKind: ScrollKind,
): List<ScrollAnimationData>? {
  val node = layoutRef.node ?: return null
  val theTarget = target ?: DpRect(
    DpOffset.Zero,
    with(density) { node.size.toSize().toDpSize() },
  )

  return scrollTargets(
    layoutNode = node,
    density = density,
    scrollCommand = ScrollCommand(theTarget, xAxisKind, yAxisKind)
  ).map { (target, node) ->
    val scrollState = node.scrollState.readNonReactive()
    ScrollAnimationData(
      initial = scrollState.position,
      current = scrollState.position,
      target = target,
      scrollState = node.scrollState,
    )
  }
}

/**
 * Computes the next position for each entry, dropping entries that are already at their target. A
 * state is written only while its cookie equals this scroll's, so a newer scroll stops the writes
 * of an older one.
 */
private fun animationStep(
  animationDataList: List<ScrollAnimationData>,
  xAxisKind: ScrollKind,
  yAxisKind: ScrollKind,
  currentStep: Int,
  stepsCount: Int,
  cookie: Any,
) {
  val nextAnimationData =
    animationDataList
      .mapNotNull { animationData ->
        approachScrollTarget(
          animationData = animationData,
          currentStep = currentStep,
          stepsCount = stepsCount,
          xAxisKind = xAxisKind,
          yAxisKind = yAxisKind,
        )
      }
  for (animationData in nextAnimationData) {
    animationData.scrollState.update {
      if (it.cookie == cookie) {
        it.copy(position = animationData.current, cookie = cookie)
      } else it
    }
  }
}

internal suspend fun scrollAnimated(
  layoutRef: LayoutRef,
  density: Density,
  target: DpRect? = null,
  xAxisKind: ScrollKind,
  yAxisKind: ScrollKind,
  cookie: Any,
) {
  // The duration is fixed at 200 ms; elapsed milliseconds serve as the step and the duration as
  // the step count.
  val animationTime = 200

  // The start time is the time of the first awaited frame.
  val startTime = withFrameMillis { it }
  var ellapsedTime = 0

  val animationData = calculateAnimationData(
    layoutRef = layoutRef,
    density = density,
    target = target,
    xAxisKind = xAxisKind,
    yAxisKind = yAxisKind,
  ) ?: return

  // Runs one frame per iteration until 200 ms have passed. The step always uses the elapsed time
  // from the previous frame, so the first step is at 0 ms. The elapsed time is capped at 200 ms, and
  // the loop ends after the step at 200 ms.
  while (ellapsedTime <= animationTime) {
    val millis = withFrameMillis { it }
    // The same list is passed on every frame, so each step interpolates from the starting position
    // by the eased fraction of elapsed time, not from the previous frame's position.
    animationStep(
      animationDataList = animationData,
      xAxisKind = xAxisKind,
      yAxisKind = yAxisKind,
      currentStep = ellapsedTime,
      stepsCount = animationTime,
      cookie = cookie
    )
    if (ellapsedTime == animationTime) break
    ellapsedTime = (millis - startTime).toInt().coerceAtMost(animationTime)
  }
}

/**
 * Returns the next step of animation, or null if we did hit the target.
 */
private fun approachScrollTarget(
  animationData: ScrollAnimationData,
  currentStep: Int, stepsCount: Int, xAxisKind: ScrollKind, yAxisKind: ScrollKind,
): ScrollAnimationData? {
  val target = animationData.target
  val current = animationData.current
  val initial = animationData.initial

  // Direction is taken from current towards target, and the entry is finished when both
  // differences are zero.
  val initialTargetSignX = (target.x - current.x).compareTo(0.dp)
  val initialTargetSignY = (target.y - current.y).compareTo(0.dp)

  // When the kind of an axis is None, its direction is NONE, which sets that axis straight to the
  // target.
  if (initialTargetSignX == 0 && initialTargetSignY == 0) return null
  val verticalDirection =
    when {
      (yAxisKind == ScrollKind.None) -> ScrollVerticalAnimationDirection.NONE
      initialTargetSignY > 0 -> ScrollVerticalAnimationDirection.DOWN
      initialTargetSignY < 0 -> ScrollVerticalAnimationDirection.UP
      else -> ScrollVerticalAnimationDirection.NONE
    }

  val horizontalDirection = when {
    (xAxisKind == ScrollKind.None) -> ScrollHorizontalAnimationDirection.NONE
    initialTargetSignX > 0 -> ScrollHorizontalAnimationDirection.RIGHT
    initialTargetSignX < 0 -> ScrollHorizontalAnimationDirection.LEFT
    else -> ScrollHorizontalAnimationDirection.NONE
  }

  val intermediateY =
    if (currentStep == stepsCount) {
      target.y
    } else {
      // Interpolates by the eased fraction; e.g. from 0 to 200 dp at step 100 of 200, the position
      // is 200 dp × FastOutSlowInEasing(0.5).
      current.y + (target.y - current.y) * FastOutSlowInEasing.transform(currentStep.toFloat() / stepsCount)
    }
  val nextY =
    when (verticalDirection) {
      // Clamping keeps the eased value from passing the target: between 0 and the target when
      // moving down, and between the target and the initial position when moving up.
      ScrollVerticalAnimationDirection.DOWN -> intermediateY.coerceIn(0.dp, target.y)

      ScrollVerticalAnimationDirection.UP -> intermediateY.coerceIn(target.y, initial.y)

      ScrollVerticalAnimationDirection.NONE -> target.y
    }
  val intermediateX =
    if (currentStep == stepsCount) {
      target.x
    } else {
      current.x + (target.x - current.x) * FastOutSlowInEasing.transform(currentStep.toFloat() / stepsCount)
    }
  val nextX =
    when (horizontalDirection) {
      ScrollHorizontalAnimationDirection.RIGHT -> intermediateX.coerceIn(0.dp, target.x)

      ScrollHorizontalAnimationDirection.LEFT -> intermediateX.coerceIn(target.x, initial.x)

      ScrollHorizontalAnimationDirection.NONE -> target.x
    }

  // A new entry is returned only while some axis moving in its direction has not yet reached the
  // target; otherwise null drops the entry.
  if ((current.y < target.y && verticalDirection == ScrollVerticalAnimationDirection.DOWN) // going down
    || (current.y > target.y && verticalDirection == ScrollVerticalAnimationDirection.UP) // going up
    || (current.x < target.x && horizontalDirection == ScrollHorizontalAnimationDirection.RIGHT) // going right
    || (current.x > target.x && horizontalDirection == ScrollHorizontalAnimationDirection.LEFT) // going left
  ) {
    return animationData.copy(
      current = DpOffset(
        nextX,
        nextY
      )
    )
  }
  return null
}

/**
 * A derived cell whose read adds the scroll range (content size minus scroll size) to the position
 * on each reversed axis, counting missing sizes as 0; e.g. content height 1000, viewport 300 and
 * position 100 read as 800. Writes are mapped by reversedScrollStateUpdate onto originalState.
 */
@Composable
internal fun ElnoviaContext.reversedScrollState(
  originalState: StateCell<ScrollState>,
  reverseVertically: Boolean,
  reverseHorizontally: Boolean,
): StateCell<ScrollState> = state(
  {
    val s = originalState.read()
    var position = s.position
    if (reverseHorizontally) {
      position += DpOffset(s.contentSize?.width ?: 0.dp, 0.dp)
      position += DpOffset(-(s.scrollSize?.width ?: 0.dp), 0.dp)
    }
    if (reverseVertically) {
      position += DpOffset(0.dp, s.contentSize?.height ?: 0.dp)
      position += DpOffset(0.dp, -(s.scrollSize?.height ?: 0.dp))
    }
    s.copy(position = position)
  },
  { f ->
    originalState
      .update(reversedScrollStateUpdate(reverseHorizontally = reverseHorizontally, reverseVertically = reverseVertically, f))
  },
)

@Composable
internal fun ElnoviaContext.scrollPropagationBlocker(builder: @Composable ElnoviaContext.() -> Unit) {
  // Outside an elnovia layout root (an input fold drawn in an editor's text, which Compose lays out) Compose lays the
  // content out, and no scroll of the elnovia layouts comes through it to block
  if (!hasLayoutEmissionStack) return builder()
  val layoutBuilder = collectLayoutBuilder(builder)
  val id = ID()
  val extendedLayoutEmissionStack = layoutEmissionStack
    .child(DebugLocation(builder), "scrollPropagationBlocker")
  emitLayout(
    LayoutBuilder(id, extendedLayoutEmissionStack) { constraints ->
      val childThunk = performLayout(layoutBuilder, constraints)
      // The layout measures the content under the incoming constraints and reports the child's
      // width and height as its own.
      LayoutThunk(id, childThunk.width, childThunk.height, constraints) {
        scrollPropagationBlockerContent(childThunk, id)
      }
    }
  )
}
