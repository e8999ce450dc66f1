/*
 * Renders a drop-down list of named cubic easings whose selection is held in the given state cell.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.animation.core.CubicBezierEasing
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.components.dropDownList

internal class AnimationsAnimationExamplesClosure1x6x1x1(
  private val cubicEasings: List<Pair<String, CubicBezierEasing>>,
  private val easingState: StateCell<Pair<String, CubicBezierEasing>>
  ) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    with(context) {
      // Each entry is labeled by the first element of its pair, the easing's name.
      dropDownList(cubicEasings, easingState) {
        it.first
      }
    }
  }
}
