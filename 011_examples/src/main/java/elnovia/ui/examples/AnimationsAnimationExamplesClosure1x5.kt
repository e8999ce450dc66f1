/*
 * Shows one box per easing in EasingInformation, all sliding between two widths when a shared
 * boolean state flips. That state sets both the 20dp or 100dp target of every 1000ms tween and the
 * wording of the header and button. The button gets a closure built from the state. Widths are
 * paired with easing names and laid out three per row, each cell 260dp wide.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.UiText
import elnovia.ElnoviaContext
import elnovia.scope
import elnovia.state
import elnovia.ui.withModifier

internal object AnimationsAnimationExamplesClosure1x5 : @Composable (ElnoviaContext) -> Unit {

  @Composable override fun invoke(example: ElnoviaContext) {
    with(example) {
      // True is the left position and maps to the 20dp target; false maps to 100dp.
      val boxesIsLeft = state { true }
      val easings = EasingInformation
      // With seven easings, chunked(3) below yields rows of 3, 3 and 1.
      val numberOfColumns = 3
      // One animated width per easing, each kept in its own scope
      val widths =
        easings
          .withIndex()
          .map { (index, pair) ->
            scope(index) {
              // Reading the state here changes every target at once; equal durations leave the
              // easing as the only difference between boxes.
              animateDpAsState(
                targetValue = if (read(boxesIsLeft)) 20.dp else 100.dp,
                animationSpec =
                  tween(
                    durationMillis = 1000,
                    easing = pair.second,
                  ),
              )
            }
          }
      Column(horizontalAlignment = Alignment.CenterHorizontally) {
        UiText("Boxes is on the ${if (read(boxesIsLeft)) "left" else "right"}")
        Spacer(Modifier.height(8.dp))
        Button(
          text = "Move to ${if (read(boxesIsLeft)) "right" else "left"}",
          onClick = AnimationsAnimationExamplesClosure1x5x1x1(boxesIsLeft),
        )
        Spacer(Modifier.height(20.dp))
        // zip pairs each width with the name at the same index; both lists come from easings, so
        // no entry is dropped.
        widths
          .zip(easings.map { it.first })
          .chunked(numberOfColumns)
          .forEachIndexed { rowIndex, row -> // Animation boxes
            scope(rowIndex) {
              Row(verticalAlignment = Alignment.CenterVertically) {
                Spacer(Modifier.width(20.dp))
                row.forEachIndexed { index, info ->
                  scope(index) {
                    withModifier(Modifier.width(260.dp), AnimationsAnimationExamplesClosure1x5x1x3x1x1x1(info))
                  }
                  Spacer(Modifier.width(8.dp))
                }
              }
            }
          }
      }
    }
  }
}
