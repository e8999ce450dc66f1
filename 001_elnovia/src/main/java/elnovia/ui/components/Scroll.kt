/*
 * Builds a scroll container and helpers around a `StateCell<ScrollState>`. `scroll` checks the
 * policy against the direction, then stacks the scrolled content from `scrollCore` under an
 * overlay box that holds the scrollbars, with their visibility, position and thickness chosen per
 * axis. The other helpers either derive new state cells from an existing one (shifted by a
 * widget's height, or mirrored through a lens) or attach behaviour to it: page context actions,
 * and a fast-scroll button shown once the position leaves the origin. `invert` is the pure
 * position mirror that clamps to the scrollable range.
 */
package elnovia.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.noriaComposed
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp

import fleet.compose.foundation.contextActions
import fleet.compose.theme.components.ScrollBarPosition
import fleet.compose.theme.components.ScrollTarget
import fleet.compose.theme.components.ShyButton
import fleet.compose.theme.components.ShyButtonColors
import fleet.compose.theme.density

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.lens
import elnovia.state
import elnovia.model.Propagate
import elnovia.ui.core.ScrollDirection
import elnovia.ui.core.ScrollHandlingPolicy
import elnovia.ui.core.ScrollState
import elnovia.ui.core.hoverScrollBarThickness
import elnovia.ui.core.scrollCore

import org.jetbrains.annotations.Nls

/**
 * By default the horizontal bar appears only while scrolling and the vertical bar only on hover,
 * and both sit at the End side of their axis.
 */
@Composable
fun ElnoviaContext.scroll(
    direction: ScrollDirection = ScrollDirection.BOTH,
    scrollHandlingPolicy: ScrollHandlingPolicy = ScrollHandlingPolicy.DEFAULT,
    propagate: Propagate = Propagate.CONTINUE,
    horizontalScrollBarVisibility: ScrollBarVisibility = ScrollBarVisibility.SHOW_ON_SCROLL,
    verticalScrollBarVisibility: ScrollBarVisibility = ScrollBarVisibility.SHOW_ON_HOVER,
    horizontalScrollBarPosition: ScrollBarPosition = ScrollBarPosition.End,
    verticalScrollBarPosition: ScrollBarPosition = ScrollBarPosition.End,
    scrollbarThickness: Dp = hoverScrollBarThickness(),
    scrollState: StateCell<ScrollState> = state(ScrollScrollClosure),
    modifier: Modifier = Modifier,
    state: StateCell<ScrollState>? = null,
    thickness: Dp? = null,
    content: @Composable ElnoviaContext.() -> Unit
) {
    // Some callers name the scroll state `state`; it takes the place of scrollState.
    val scrollState = state ?: scrollState
    // Some callers name the scrollbar thickness `thickness`; it takes the place of scrollbarThickness.
    val scrollbarThickness = thickness ?: scrollbarThickness
    // This fails with IllegalArgumentException before anything is laid out, so an incompatible
    // pair never reaches `scrollCore`.
    require(scrollHandlingPolicy.isCompatibleWith(direction)) { "$scrollHandlingPolicy can't be used with $direction" }
    Box(
        modifier,
        propagateMinConstraints = true
    ) {
        // `scrollCore` comes first in the outer Box, so the scrollbar box that follows is drawn on
        // top of the content. `matchParentSize` sizes that overlay to the outer box without taking
        // part in its measurement.
        scrollCore(direction, scrollHandlingPolicy, propagate, scrollState, content)
        Box(
            Modifier.matchParentSize(),
            propagateMinConstraints = true,
            content = ScrollScrollClosure3x1(
                this@scroll,
                horizontalScrollBarVisibility,
                scrollState,
                scrollbarThickness,
                horizontalScrollBarPosition,
                verticalScrollBarVisibility,
                verticalScrollBarPosition
            )
        )
    }
}

@Composable
fun Modifier.pageScrollContextActions(scrollState: StateCell<ScrollState>, target: ScrollTarget): Modifier {
    return this.noriaComposed { cx ->
        with(cx) {
            // The actions below are remembered once, so they see later density changes only
            // through this updated state, not by being rebuilt.
            val densityM = rememberUpdatedState(density)
            val pageCommand = state(ScrollPageScrollContextActionsCommandClosure1x1x1)

            // There are no keys, so `ScrollActions` is built once per position in the composition
            // and keeps the first `scrollState` and `pageCommand` it was given.
            val actions = remember {
                ScrollActions(scrollState, densityM, pageCommand)
            }
            // scrollTo is composable and runs its scroll in an effect, so the command is read here.
            ScrollPageScrollContextActionsClosure1x1x1(pageCommand, target, densityM).invoke(this)

            // Context actions are added to the receiver modifier, so any actions already on it
            // stay in the chain ahead of these.
            this@pageScrollContextActions.contextActions(actions.all)
        }
    }
}

@Composable
fun ElnoviaContext.fastScrollButtons(
    scrollState: StateCell<ScrollState>,
    @Nls(capitalization = Nls.Capitalization.Title) buttonText: String,
    colors: ShyButtonColors,
    content: @Composable ElnoviaContext.() -> Unit
) {
    overlayButton(
        buttonBuilder = {
            val scrollValue = read(scrollState)
            if (scrollValue.position != DpOffset.Zero) {
                // The click closure receives both the cell and the value read during this
                // composition.
                ShyButton(
                    "↑ $buttonText",
                    colors,
                    onClick = ScrollFastScrollButtonsClosure1x1(scrollState, scrollValue)
                )
            }
        },
        content = { content() }
    )
}

/**
 * Scroll state whose position is shifted down by the height of the widget.
 */
@Composable
fun ElnoviaContext.adjustVerticalScrollToPadding(widgetCoordinates: State<LayoutCoordinates?>,
                                               scrollState: StateCell<ScrollState>,
): StateCell<ScrollState> {
    val currentDensity = density
    // The derived cell reads through to `scrollState` and writes back via `scrollState.update`.
    // The closure gets the density, the incoming update and the coordinates, so it can work out
    // the update from the shifted position.
    return state(
        reader = { read(scrollState).let {
            // The widget height in pixels becomes dp at the current density and is added to y. For
            // example, 48 px at density 2 adds 24.dp. Before layout, when the coordinates are
            // null, 0 is added.
            it.copy(
                position = it.position + DpOffset(
                    x = 0.dp,
                    y = with(currentDensity) { (widgetCoordinates.value?.size?.height ?: 0).toDp() }
                )
            )
        }},
        updater = { update -> scrollState.update(ScrollAdjustVerticalScrollToPaddingClosure2x1(currentDensity, update, widgetCoordinates)) }
    )
}

@Composable
fun ElnoviaContext.invertedScroll(scrollState: StateCell<ScrollState>): StateCell<ScrollState>  {
    return lens(scrollState, ScrollInvertedScrollClosure, ScrollInvertedScrollClosure2)
}

/**
 * Mirrors the position so that it is measured from the end of the scrollable range.
 */
internal fun ScrollState.invert(): ScrollState {
    // Missing sizes count as 0.dp. For example, with content height 500, viewport 200 and y 100,
    // the result is 500 − 200 − 100 = 200, which is then clamped to [0, 300].
    val containerWidth = contentSize?.width ?: 0.dp
    val viewportWidth = scrollSize?.width ?: 0.dp
    val x = (containerWidth - viewportWidth - position.x)
    val containerHeight = contentSize?.height ?: 0.dp
    val viewportHeight = scrollSize?.height ?: 0.dp
    val y = (containerHeight - viewportHeight - position.y)
    return copy(
        position = DpOffset(
            x = x.coerceIn(0.dp, (containerWidth - viewportWidth).coerceAtLeast(0.dp)),
            y = y.coerceIn(0.dp, (containerHeight - viewportHeight).coerceAtLeast(0.dp))
        )
    )
}

/**
 * The state is ready only when both the content size and the viewport size are known; `invert`
 * treats missing sizes as zero instead.
 */
internal fun ScrollState.isInitialized(): Boolean {
    if (this.contentSize == null) return false
    if (this.scrollSize == null) return false
    return true
}

/**
 * [scroll] whose content is named [compose]. Its last parameter is no function, so that a call with a trailing lambda
 * stays with the form above; [noClash] is never passed.
 */
@Composable
fun ElnoviaContext.scroll(
    vararg noClash: Unit,
    direction: ScrollDirection = ScrollDirection.BOTH,
    compose: @Composable ElnoviaContext.() -> Unit,
    modifier: Modifier = Modifier,
) = scroll(direction, modifier = modifier, content = compose)
