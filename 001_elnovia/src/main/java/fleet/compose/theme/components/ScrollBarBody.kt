/*
 * Draws a scroll bar for one axis of a ScrollState. It sizes the thumb from the
 * scrollSize-to-contentSize ratio, maps the scroll position to a thumb offset, and animates
 * opacity and colors. It also feeds hover events into viewState, then hands everything to
 * scrollBarContent inside a padded Box. The side, length and withLength functions reduce sizes and
 * offsets to one Dp, so the same body serves either direction. The StateCells it receives are
 * passed on unchanged, so scrollBarContent and the helpers share them.
 */
package fleet.compose.theme.components

import androidx.compose.runtime.Composable

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.DpSize
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.lensNoRemember
import elnovia.memo
import elnovia.ui.components.DragDirection
import elnovia.ui.core.ScrollState

private class ScrollBarBody(
    private val length: (DpOffset) -> Dp,
    private val scrollState: StateCell<ScrollState>,
    private val scrolling: StateCell<ScrollBarState>,
    private val options: ScrollBarOptions,
    private val side: (DpSize) -> Dp,
    private val state: ScrollState,
    private val viewState: StateCell<ScrollBarViewState>,
    private val withLength: (DpOffset, Dp) -> DpOffset,
    private val dragStartPositionThunk: StateCell<Dp?>
) : @Composable (ElnoviaContext) -> Unit {
    /**
     * Both state.contentSize and state.scrollSize must be set, because the !! reads throw
     * otherwise.
     */
    @Composable override fun invoke(scope: ElnoviaContext): Unit = scope.run {
        memo(ScrollBarLengthMemo(length, scrollState, scrolling, options))
        val isScrollBarActive = isScrollBarActive(viewState, dragStartPositionThunk)
        val isScrollBarVisible = isScrollBarVisible(
            options,
            scrolling,
            viewState,
            dragStartPositionThunk,
            side(state.contentSize!!).value,
            side(state.scrollSize!!).value)

        // Example: scrollSize 200 and contentSize 800 give a ratio of 0.25 and an expected thumb
        // of 50.
        val ratio = side(state.scrollSize!!).value / side(state.contentSize!!).value

        val expectedBarLength = side(state.scrollSize!!).value * ratio
        // The thumb never gets shorter than options.minThumbLength, however long the content is.
        val barLength = Dp(expectedBarLength.coerceAtLeast(options.minThumbLength.value))
        val padding = options.startPadding.value + options.endPadding.value
        // Maps thumb travel to content travel, with both shortened by the padding. With sizes 200
        // and 800, a thumb of 50 and padding of 8, the scale is 592 / 142, about 4.17.
        val scrollBarToContentScale =
            (side(state.contentSize!!).value - side(state.scrollSize!!).value - padding) / (side(state.scrollSize!!).value - barLength.value - padding)
        // With equal sizes, no padding and a thumb filling the track, this is 0/0, so the scale is
        // NaN and nothing below is composed.
        if (scrollBarToContentScale.isNaN() || scrollBarToContentScale == 0.0f) return@run

        // Position 300 along the axis with a scale of 4.17 puts the thumb about 72 Dp from the
        // track start.
        val barOffset = Dp(length(state.position).value / scrollBarToContentScale)
        val scrollBarAlignment = scrollBarAlignment(options)

        // A cell that reads and writes only the position field of scrollState, copying the rest.
        val scrollPosition = scrollState.lensNoRemember({ it.position }, { current, position -> current.copy(position = position) })
        // Alpha animates to 1 when visible and 0 when hidden, and the spec also depends on
        // visibility.
        val alpha = animateFloatAsState(
            targetValue = if (isScrollBarVisible) 1f else 0f,
            animationSpec = scrollBarAnimation(isScrollBarVisible)
        )
        val thumbColor = animateColorAsState(
            targetValue = scrollThumbBackgroundColor(viewState, options),
            animationSpec = scrollBarAnimation(isScrollBarVisible)
        )
        val trackColor = animateColorAsState(
            targetValue = scrollTrackBackgroundColor(viewState, options),
            animationSpec = scrollBarAnimation(isScrollBarVisible)
        )
        val interactionSource = remember { MutableInteractionSource() }
        // Each hover interaction from the shared source updates viewState through
        // hoverCollectorBlock.
        LaunchedHoverCollector(interactionSource) { interaction ->
            viewState.update(hoverCollectorBlock(interaction))
        }

        val density = current(LocalDensity)
        // Padding goes only on the drag axis and matches the padding subtracted in the scale
        // above, so thumb travel fits the padded track.
        val paddingModifier = when (options.direction) {
            DragDirection.VERTICAL -> Modifier.padding(
                top = options.startPadding,
                bottom = options.endPadding
            )
            DragDirection.HORIZONTAL -> Modifier.padding(
                start = options.startPadding,
                end = options.endPadding
            )
        }
        Box(modifier = paddingModifier, alignment = scrollBarAlignment) {
            scrollBarContent(
                isScrollBarVisible = isScrollBarVisible,
                alpha = alpha,
                viewState = viewState,
                scrollPosition = scrollPosition,
                barLength = barLength,
                barOffset = barOffset,
                scrollBarToContentScale = scrollBarToContentScale,
                length = length,
                withLength = withLength,
                density = density,
                state = state,
                dragStartPositionThunk = dragStartPositionThunk,
                side = side,
                options = options,
                trackColor = trackColor,
                scrollState = scrollState,
                interactionSource = interactionSource,
                thumbColor = thumbColor,
                isScrollBarActive = isScrollBarActive
            )
        }
    }
}
