/*
 * Decorates another SegmentedButtonColors: each color query asks the wrapped colors for a target
 * and feeds it to animateColorAsState, returning the current animated value. A change in selection
 * or interaction state therefore fades over that role's spec.
 */
package fleet.compose.theme.components.segmented

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import fleet.compose.theme.InteractionState

class DefaultAnimatedSegmentedButtonColors(
  private val segmentedButtonColors: SegmentedButtonColors,
  private val containerAnimationSpec: AnimationSpec<Color>,
  private val contentAnimationSpec: AnimationSpec<Color>,
  private val iconAnimationSpec: AnimationSpec<Color>,
  private val borderAnimationSpec: AnimationSpec<Color>,
) : SegmentedButtonColors {

  /**
   * Reuses one spec for all four roles.
   */
  constructor(
    segmentedButtonColors: SegmentedButtonColors,
    animationSpec: AnimationSpec<Color>,
  ) : this(segmentedButtonColors, animationSpec, animationSpec, animationSpec, animationSpec)

  /**
   * animateColorAsState remembers its state per call site, so each role must be queried at a
   * stable place in composition for its animation to persist.
   */
  @Composable
  override fun containerColor(selected: Boolean, interactionState: InteractionState): Color = animateColorAsState(segmentedButtonColors.containerColor(selected, interactionState), containerAnimationSpec).value

  @Composable
  override fun contentColor(selected: Boolean, interactionState: InteractionState): Color = animateColorAsState(segmentedButtonColors.contentColor(selected, interactionState), contentAnimationSpec).value

  /**
   * When the target changes mid-animation, the color continues from its current value toward the
   * new target.
   */
  @Composable
  override fun iconColor(selected: Boolean, interactionState: InteractionState): Color = animateColorAsState(segmentedButtonColors.iconColor(selected, interactionState), iconAnimationSpec).value

  // A missing border animates from/to a transparent color
  @Composable
  override fun borderColor(selected: Boolean, interactionState: InteractionState): Color = animateColorAsState(
    segmentedButtonColors.borderColor(selected, interactionState)
      ?: getTransparent(),
    borderAnimationSpec
  ).value
}
