/*
 * Renders a scroll bar as a composable BoxScope lambda: a rounded track Box with a thumb Box
 * inside it. The track's background fades with alpha. It turns mouse wheel deltas into a new
 * ScrollState position using ScrollStatePosition and ScrollStateWithPosition, and it tracks hover
 * through trackInteractionSource. Click-to-position and thumb-drag modifiers get the same
 * viewState and scrollPosition cells, and they are attached only while the bar is visible or still
 * fading. The thumb is placed, shaped, faded and hidden by its own modifiers.
 */
package fleet.compose.theme.components

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.LocalScrollConfig
import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.DpSize

import fleet.compose.theme.graphics.applyAlpha

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.core.ScrollState
import elnovia.ui.core.mouseWheelInput

/* Draws the scroll bar track and, inside it, the thumb. */
internal class ScrollBarContent(
  private val isVisible: Boolean,
  private val alpha: State<Float>,
  private val viewState: StateCell<ScrollBarViewState>,
  private val scrollPosition: StateCell<DpOffset>,
  private val barOffset: Dp,
  private val barLength: Dp,
  private val scrollbarToContentScale: Float,
  private val length: (DpOffset) -> Dp,
  private val withLength: (DpOffset, Dp) -> DpOffset,
  private val density: Density,
  private val state: ScrollState,
  private val dragStartPositionThunk: StateCell<Dp>,
  private val side: (DpSize) -> Dp,
  private val options: ScrollBarOptions,
  private val trackColor: State<Color>,
  private val trackInteractionSource: MutableInteractionSource,
  private val thumbColor: State<Color>,
  private val isActive: Boolean,
  private val scrollState: StateCell<ScrollState>,
) : @Composable (BoxScope) -> Unit {
  /**
   * Reads alpha, trackColor and thumbColor through State.value, so changes to any of them
   * recompose the bar with the new colours and visibility.
   */
  @Composable
  override fun invoke(scope: BoxScope) {
    // Mouse and drag handling are only attached while the bar is shown or still fading out
    val thumb = if (isVisible || alpha.value > 0f) {
      // Both gesture modifiers receive the same viewState, scrollPosition, barOffset and
      // conversion lambdas, and the drag one also gets dragStartPositionThunk.
      Modifier
        .mouseInputScrollPositionUpdate(
          viewState, scrollPosition, barOffset, barLength, scrollbarToContentScale, length, withLength, density
        )
        .dragThumbInsideTrack(
          viewState,
          scrollPosition,
          state,
          dragStartPositionThunk,
          scrollbarToContentScale,
          barOffset,
          length,
          side,
          withLength
        )
        .scrollTrackSize(options)
    } else {
      // A hidden, fully faded bar keeps only its size, so the track still takes the same space but
      // ignores clicks and drags.
      Modifier
        .scrollTrackSize(options)
    }
    // The cast only succeeds when the receiving scope is also a ElnoviaContext, which the Box call
    // below requires; any other BoxScope throws here.
    val context = scope as ElnoviaContext
    // The thumb chain is appended last via then, after the background, wheel and hover modifiers.
    context.Box(
      Modifier
        .background(trackColor.value.applyAlpha(alpha.value), RoundedCornerShape(options.borderRadius))
        .mouseWheelInput(with(scope) { LocalScrollConfig.current }) { delta, _ ->
          scrollState
            .modify {
              // Subtracts the converted wheel delta with no clamping here, so a position with y =
              // 100dp and a delta with y = 20dp gives y = 80dp.
              ScrollStateWithPosition(it, ScrollStatePosition(it) - delta.toDpOffset())
            }
          // The handler returns true whether or not the position changed.
          true
        }
        .pointerHoverIcon(PointerIcon.Default)
        .hoverable(trackInteractionSource)
        .then(thumb)
    ) {
      // The thumb is always options.width wide and barLength long; only thumbPosition moves it
      // along the track.
      Box(
        Modifier
          .thumbPosition(options, barOffset, viewState)
          .thumbShape(thumbColor)
          .thumbAlpha(alpha)
          .thumbVisibility(isActive)
          .size(options.width, barLength)
      )
    }
  }
}
