/*
 * Draws a scrollbar, made of a track and a thumb, for a cell holding a ScrollState, along the axis
 * that options.direction picks. ScrollBar checks that both sizes are usable and keeps per-bar
 * cells for hover and press flags and for the drag origin. It then derives the thumb length, the
 * thumb-to-content scale and the thumb offset from the scroll position. Pressing on the track and
 * dragging the thumb both write the position back through a lens into the scroll state, clamped to
 * between zero and content minus viewport. The extract helpers turn the direction into axis
 * accessors, so the geometry is written once for both axes.
 */
package fleet.compose.theme.components

import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.TweenSpec
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.HoverInteraction
import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.noriaComposed
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.coerceIn
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.isFinite
import androidx.compose.ui.unit.max

import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.layout.outset
import fleet.compose.theme.theme

import java.util.LinkedHashSet

import elnovia.Cell
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.lens
import elnovia.readNonReactive
import elnovia.state
import elnovia.ui.components.DragDirection
import elnovia.ui.components.IslandsLayoutLocals
import elnovia.ui.components.ScrollBarVisibility
import elnovia.ui.components.ScrollbarStyle
import elnovia.ui.components.mouseInput
import elnovia.ui.core.ScrollState
import elnovia.ui.core.boundary
import elnovia.ui.core.defaultScrollBarThickness
import elnovia.ui.core.hoverScrollBarThickness
import elnovia.ui.withModifier

@Composable
fun ElnoviaContext.ScrollBar(
    scrollState: StateCell<ScrollState>,
    options: ScrollBarOptions,
) {
    boundary {
        val scrollData = read(scrollState)
        // This guard is what makes the later !! on contentSize and scrollSize hold.
        if (isValidSize(scrollData)) {
            val viewState = state {
                ScrollBarViewState(isTrackHovered = false, isThumbHovered = false, isThumbPressed = false)
            }
            // Holds how far into the thumb the pointer grabbed, or null when no drag is running;
            // while non-null the bar stays visible and counts as active.
            val dragStartPositionThunk = state<Dp?> { null }
            val scrolling = state { ScrollBarState.Idle }
            val length = extractLength(options)
            val side = extractSide(options)
            val withLength = extractWithLength(options)

            // Never visible when the content fits the viewport; otherwise shown if the options
            // always show it, scrolling is not idle, the track is hovered with hover visibility
            // on, the thumb is hovered, or a drag is running.
            fun ReadScope.isScrollBarVisible(
                contentSize: Dp,
                viewPortSize: Dp,
            ): Boolean =
                contentSize > viewPortSize && (options.visibility.always
                        || read(scrolling) != ScrollBarState.Idle
                        || (options.visibility.hover && read(viewState).isTrackHovered)
                        || read(viewState).isThumbHovered
                        || read(dragStartPositionThunk) != null)

            // Active is narrower than visible, and drives the wider hovered thickness of the
            // thumb.
            fun ReadScope.isScrollBarActive(): Boolean =
                read(viewState).isTrackHovered
                        || read(viewState).isThumbHovered
                        || read(dragStartPositionThunk) != null

            withModifier(Modifier.fillMaxSize()) {
                val contentLength = side(scrollData.contentSize!!)
                val viewPortLength = side(scrollData.scrollSize!!)
                if (isScrollBarVisible(contentLength, viewPortLength)) {
                    val position = lens(scrollState, { it.position }, { old, new -> old.copy(position = new) })
                    val density = LocalDensity.current
                    // Thumb length is the viewport share of the content, but at least minLength;
                    // for example a viewport of 200 dp and content of 800 dp give 200 × 0.25 = 50
                    // dp.
                    val barLength = max(viewPortLength * (viewPortLength / contentLength), options.minLength)
                    // Content dp scrolled per dp of thumb travel; with the numbers above, (800 −
                    // 200) / (200 − 50) = 4.
                    val scrollbarToContentScale = (contentLength - viewPortLength) / (viewPortLength - barLength)
                    // Maps the scroll position back onto the track; a position of 300 dp puts the
                    // thumb at 300 / 4 = 75 dp.
                    val barOffset = length(read(position)) / scrollbarToContentScale
                    val trackInteractionSource = remember { MutableInteractionSource() }
                    LaunchedHoverCollector(trackInteractionSource) { hovered ->
                        viewState.update { it.copy(isTrackHovered = hovered) }
                    }
                    // The cell starts at the default color and is overwritten with the hover or
                    // press color on each run, so scrollThumb only has to read it.
                    val thumbColor = state { options.defaultThumbColor }
                    val targetThumbColor = scrollThumbBackgroundColor(viewState, options)
                    thumbColor.update { targetThumbColor }
                    Box(contentAlignment = scrollBarAlignment(options)) {
                        // The track spans the whole axis, and a press on it jumps the scroll; the
                        // lambda passed here clamps any jump to between 0 and content minus
                        // viewport.
                        Box(
                            Modifier
                                .scrollTrackSize(options)
                                .background(scrollTrackBackgroundColor(viewState, options))
                                .hoverable(trackInteractionSource)
                                .mouseInputScrollPositionUpdate(
                                    viewState, position, barOffset, barLength, scrollbarToContentScale,
                                    length,
                                    { offset, newLength ->
                                        withLength(offset, newLength.coerceIn(0.dp, contentLength - viewPortLength))
                                    },
                                    density,
                                )
                        ) {
                            scrollThumbView(
                                Modifier
                                    .scrollThumbPosition(this, options, barOffset)
                                    .scrollThumbSize(isScrollBarActive(), barLength, options)
                                    .scrollThumb(viewState, thumbColor, options.borderRadius)
                                    .dragThumbInsideTrack(
                                        viewState, position, scrollData, dragStartPositionThunk,
                                        scrollbarToContentScale, barOffset, length, side, withLength,
                                    )
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Collects bar styling into ScrollBarOptions, taking colors from the theme; pressed thickness
 * falls back to the hovered one, and the radius and paddings follow the current scrollbar style.
 */
@Composable
fun ElnoviaContext.scrollBarOptions(
    direction: DragDirection,
    visibility: ScrollBarVisibility = ScrollBarVisibility.SHOW_ON_SCROLL,
    defaultThumbColor: Color = theme.get(ThemeKeys.scrollBarThumbDefault),
    defaultTrackColor: Color = theme.get(ThemeKeys.scrollBarTrackDefault),
    defaultThickness: Dp = defaultScrollBarThickness,
    hoveredThumbColor: Color = theme.get(ThemeKeys.scrollBarThumbHovered),
    hoveredTrackColor: Color = theme.get(ThemeKeys.scrollBarTrackHovered),
    hoveredThickness: Dp = hoverScrollBarThickness(),
    pressedThumbColor: Color = theme.get(ThemeKeys.scrollBarThumbPressed),
    pressedTrackColor: Color = theme.get(ThemeKeys.scrollBarTrackPressed),
    pressedThickness: Dp = hoveredThickness,
    minLength: Dp = 24.dp,
    borderRadius: Dp = when(IslandsLayoutLocals.LocalScrollbarStyle.current) {
        ScrollbarStyle.Rectangular -> 0.dp
        ScrollbarStyle.Round -> 20.dp
    },
    startPadding: Dp = scrollbarIslandPadding(),
    endPadding: Dp = scrollbarIslandPadding(),
    position: ScrollBarPosition = ScrollBarPosition.End,
): ScrollBarOptions =
    ScrollBarOptions(
        direction = direction,
        visibility = visibility,
        defaultThumbColor = defaultThumbColor,
        defaultTrackColor = defaultTrackColor,
        defaultThickness = defaultThickness,
        hoveredThumbColor = hoveredThumbColor,
        hoveredTrackColor = hoveredTrackColor,
        hoveredThickness = hoveredThickness,
        pressedThumbColor = pressedThumbColor,
        pressedTrackColor = pressedTrackColor,
        pressedThickness = pressedThickness,
        minLength = minLength,
        borderRadius = borderRadius,
        startPadding = startPadding,
        endPadding = endPadding,
        scrollbarPosition = position,
    )

/**
 * Both ways last 200 ms; growing eases out slowly, shrinking eases in.
 */
internal fun <T> scrollBarAnimation(isVisible: Boolean): TweenSpec<T> {
    val duration = 200
    val easing = if (isVisible) LinearOutSlowInEasing else FastOutLinearInEasing
    return tween(durationMillis = duration, easing = easing)
}

/**
 * The track always takes the hovered thickness, so its size stays fixed while the thumb thickness
 * animates inside it.
 */
internal fun Modifier.scrollTrackSize(options: ScrollBarOptions): Modifier = when (options.direction) {
    DragDirection.HORIZONTAL -> height(options.hoveredThickness).fillMaxWidth()
    DragDirection.VERTICAL -> width(options.hoveredThickness).fillMaxHeight()
}

@Composable
internal fun ElnoviaContext.scrollTrackBackgroundColor(
    viewState: Cell<ScrollBarViewState>,
    options: ScrollBarOptions
): Color = when {
    // Pressed wins over hovered, and hovered over default; hovering the thumb or the track counts
    // alike.
    read(viewState).isThumbPressed -> options.pressedTrackColor
    read(viewState).isThumbHovered || read(viewState).isTrackHovered -> options.hoveredTrackColor
    else -> options.defaultTrackColor
}

@Composable
internal fun ElnoviaContext.scrollThumbBackgroundColor(
    viewState: Cell<ScrollBarViewState>,
    options: ScrollBarOptions
): Color = when {
    // Same priority as the track color: pressed, then hovered, then default.
    read(viewState).isThumbPressed -> options.pressedThumbColor
    read(viewState).isThumbHovered || read(viewState).isTrackHovered -> options.hoveredThumbColor
    else -> options.defaultThumbColor
}

/**
 * Only the thickness animates, between default and hovered; the length along the axis is
 * barLength, applied as is.
 */
internal fun Modifier.scrollThumbSize(
    isActive: Boolean,
    barLength: Dp,
    options: ScrollBarOptions
): Modifier = noriaComposed { elnoviaContext ->
    with(elnoviaContext) {
        val animationTarget = when (isActive) {
            true -> options.hoveredThickness
            false -> options.defaultThickness
        }
        val thumbSide by animateDpAsState(animationTarget, scrollBarAnimation(isActive))
        val size = when (options.direction) {
            DragDirection.HORIZONTAL -> DpSize(barLength, thumbSide)
            DragDirection.VERTICAL -> DpSize(thumbSide, barLength)
        }
        Modifier.size(size.width, size.height)
    }
}

/**
 * Handles press and release on the track; a press also marks the thumb as pressed, so track and
 * thumb take their pressed colors until release or the end of a drag.
 */
private fun Modifier.mouseInputScrollPositionUpdate(
    viewState: StateCell<ScrollBarViewState>,
    position: StateCell<DpOffset>,
    barOffset: Dp,
    barLength: Dp,
    scrollbarToContentScale: Float,
    lengthOf: (DpOffset) -> Dp,
    withLength: (DpOffset, Dp) -> DpOffset,
    density: Density,
): Modifier = mouseInput(
    { release ->
        viewState.update { it.copy(isThumbPressed = false) }
        // Both handlers consume their events.
        release.consume()
    },
    { press ->
        val offset = with(density) { lengthOf(press.position.toDpOffset()) }
        // Both ends count as inside the thumb, so a press there leaves the position alone.
        val isInsideThumb = offset >= barOffset && offset <= barOffset + barLength
        // With the numbers above, a press at 150 dp gives (150 − 25) × 4 = 500 dp of scroll, and
        // the thumb then sits at 500 / 4 = 125 dp, centered on 150.
        if (!isInsideThumb) {
            // Center the thumb on the pressed point of the track.
            position.update { withLength(it, (offset - barLength / 2) * scrollbarToContentScale) }
        }
        viewState.update { it.copy(isThumbPressed = true) }
        press.consume()
    },
)

/**
 * When a drag starts, stores how far into the thumb the pointer grabbed; each drag step subtracts
 * it from the pointer offset, so the grabbed point stays under the pointer.
 */
private fun Modifier.dragThumbInsideTrack(
    viewState: StateCell<ScrollBarViewState>,
    scrollPositionState: StateCell<DpOffset>,
    state: ScrollState,
    dragOrigin: StateCell<Dp?>,
    scrollbarToContentScale: Float,
    barOffset: Dp,
    lengthOf: (DpOffset) -> Dp,
    sideOf: (DpSize) -> Dp,
    withLength: (DpOffset, Dp) -> DpOffset,
): Modifier = draggable(
    onDragStarted = { startPosition ->
        dragOrigin.update { lengthOf(startPosition.offset) - barOffset }
    },
    onDragStopped = {
        dragOrigin.update { null }
        viewState.update { it.copy(isThumbPressed = false) }
    },
    onDrag = { position ->
        scrollPositionState.update { scrollPosition ->
            val origin = dragOrigin.readNonReactive() ?: return@update scrollPosition
            // Taken from the ScrollState captured when the modifier was built; the !! holds
            // because ScrollBar checked the sizes first.
            val maxScroll = sideOf(state.contentSize!!) - sideOf(state.scrollSize!!)
            // For example, a pointer at 100 dp with an origin of 10 dp gives (100 − 10) × 4 = 360
            // dp, then clamped to between 0 and maxScroll.
            val scrollLength = (lengthOf(position.offset) - origin) * scrollbarToContentScale
            withLength(scrollPosition, scrollLength.coerceIn(0.dp, maxScroll))
        }
    },
)

/**
 * Tracks thumb hover into the shared view state and paints the thumb from the color cell with
 * rounded corners.
 */
internal fun Modifier.scrollThumb(
    viewState: StateCell<ScrollBarViewState>,
    color: Cell<Color>,
    radius: Dp,
): Modifier = noriaComposed { elnoviaContext ->
    with(elnoviaContext) {
        val thumbInteractionSource = remember { MutableInteractionSource() }
        LaunchedHoverCollector(thumbInteractionSource) { hovered ->
            viewState.update { it.copy(isThumbHovered = hovered) }
        }
        // Reading the color cell here ties the background to thumbColor's updates.
        this@noriaComposed.hoverable(thumbInteractionSource).background(read(color), RoundedCornerShape(radius))
    }
}

@Composable
internal fun scrollThumbView(
    modifier: Modifier,
) {
    // The thumb is an empty spacer; its size comes from the modifier chain passed in.
    Spacer(modifier.fillMaxSize())
}

/**
 * Aligns the thumb to the start of the track along the axis and to the bottom or end edge across
 * it, then shifts it by offset along the axis.
 */
internal fun Modifier.scrollThumbPosition(
    scope: BoxScope,
    options: ScrollBarOptions,
    offset: Dp,
) = when (options.direction) {
    DragDirection.HORIZONTAL -> DpOffset(x = offset, y = 0.dp) to Alignment.BottomStart
    DragDirection.VERTICAL -> DpOffset(x = 0.dp, y = offset) to Alignment.TopEnd
}.let { (trackOffset, alignment) ->
    // Positive offsets shift the thumb via padding, negative ones via an outset.
    val (xIn, xOut) = if (trackOffset.x > 0.dp) {
        trackOffset.x to 0.dp
    } else {
        0.dp to abs(trackOffset.x)
    }
    val (yIn, yOut) = if (trackOffset.y > 0.dp) {
        trackOffset.y to 0.dp
    } else {
        0.dp to abs(trackOffset.y)
    }
    // Align must run in the track's BoxScope, which is why the scope is passed in.
    with(scope) { this@scrollThumbPosition.align(alignment) }
        .outset(xOut, yOut)
        .padding(start = xIn, top = yIn)
}

/**
 * Start puts the bar at the top or start edge, End at the bottom or end edge, depending on
 * direction.
 */
internal fun scrollBarAlignment(
    options: ScrollBarOptions
): Alignment = when (options.direction) {
    DragDirection.HORIZONTAL -> when (options.scrollbarPosition) {
        ScrollBarPosition.Start -> Alignment.TopCenter
        ScrollBarPosition.End -> Alignment.BottomCenter
    }
    DragDirection.VERTICAL -> when (options.scrollbarPosition) {
        ScrollBarPosition.Start -> Alignment.CenterStart
        ScrollBarPosition.End -> Alignment.CenterEnd
    }
}

/**
 * Both sizes must be non-null, not DpSize.Zero, and finite in width and height.
 */
private fun isValidSize(scrollData: ScrollState): Boolean =
    scrollData.contentSize != null
            && scrollData.contentSize != DpSize.Zero
            && scrollData.contentSize.width.isFinite
            && scrollData.contentSize.height.isFinite
            && scrollData.scrollSize != null
            && scrollData.scrollSize != DpSize.Zero
            && scrollData.scrollSize.width.isFinite
            && scrollData.scrollSize.height.isFinite

/**
 * The three extract helpers pick the x or width axis for horizontal bars and y or height for
 * vertical ones.
 */
private fun extractLength(options: ScrollBarOptions): (DpOffset) -> Dp = when (options.direction) {
    DragDirection.HORIZONTAL -> { offset -> offset.x }
    DragDirection.VERTICAL -> { offset -> offset.y }
}

private fun extractSide(options: ScrollBarOptions): (DpSize) -> Dp = when (options.direction) {
    DragDirection.HORIZONTAL -> { size -> size.width }
    DragDirection.VERTICAL -> { size -> size.height }
}

/**
 * Replaces only the axis coordinate, keeping the other one of the offset unchanged.
 */
private fun extractWithLength(options: ScrollBarOptions): (DpOffset, Dp) -> DpOffset = when (options.direction) {
    DragDirection.HORIZONTAL -> { offset, length -> offset.copy(x = length) }
    DragDirection.VERTICAL -> { offset, length -> offset.copy(y = length) }
}

/**
 * Skips the lambda on the first composition and runs it on every later one.
 */
@Composable
internal fun skipFirstRenderInvocation(lambda: @Composable () -> Unit) {
    // A plain var rather than a state cell, so clearing the flag does not itself trigger
    // recomposition.
    class IsFirstInvocation {
        var value: Boolean = true
    }

    val isFirstInvocation = remember { IsFirstInvocation() }
    if (!isFirstInvocation.value) {
        lambda()
    }
    isFirstInvocation.value = false
}

/**
 * Reports whether the pointer hovers over the source, restarting collection whenever a different
 * interaction source is passed.
 */
@Composable
internal fun LaunchedHoverCollector(
    interactionSource: InteractionSource,
    onChange: (Boolean) -> Unit
) = LaunchedEffect(interactionSource) {
    // Keeps the Enter events that are still open; each Exit removes its own Enter, so overlapping
    // enters are counted correctly.
    val hoverInteractions = LinkedHashSet<HoverInteraction.Enter>()
    interactionSource.interactions.collect { interaction ->
        when (interaction) {
            is HoverInteraction.Enter -> hoverInteractions.add(interaction)
            is HoverInteraction.Exit -> hoverInteractions.remove(interaction.enter)
        }
        // Runs after every interaction, including unrelated kinds, and reports true while any
        // enter remains open.
        onChange(hoverInteractions.isNotEmpty())
    }
}

/**
 * Round scrollbars get 4 dp of padding; rectangular ones get none.
 */
@Composable
fun ElnoviaContext.scrollbarIslandPadding(): Dp = when(IslandsLayoutLocals.LocalScrollbarStyle.current) {
    ScrollbarStyle.Rectangular -> 0.dp
    ScrollbarStyle.Round -> 4.dp
}

/**
 * Absolute value for Dp, used to turn a negative thumb offset into an outset.
 */
private fun abs(dp: Dp): Dp = if (dp < 0.dp) -dp else dp
