/*
 * Builds a horizontal two-part split view, with each part tied to one of the two Boolean cells
 * passed in and holding a colored column of long text.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.UiText

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.components.split.SplitDirection
import elnovia.ui.components.split.SplitPart
import elnovia.ui.components.split.StretchPolicy
import elnovia.ui.components.split.splitView

internal class SplitSplitExamplesClosure1x1x1x2(
    private val firstVisibility: StateCell<Boolean>,
    private val secondVisibility: StateCell<Boolean>
) : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(context: ElnoviaContext) {
        context.splitView(
            direction = SplitDirection.HORIZONTAL,
            stretchPolicy = StretchPolicy.PartPreserve(
                part = SplitPart.SECOND,
                sizeMin = 200.dp,
                sizeMax = 200.dp
            )
        ) {
            // Each part has its own cell, so toggling one leaves the other's visibility unchanged.
            first(visibility = firstVisibility) {
                Column(modifier = Modifier.background(Color.Blue)) {
                    // Repeats "Long " ten times and appends Text, giving 54 characters: ten
                    // 5-character words plus 4.
                    UiText("Long ".repeat(10) + "Text")
                    // An infinite-size spacer takes all the space its constraints allow, so the
                    // colored background fills the whole part.
                    Spacer(Modifier.size(Dp.Infinity, Dp.Infinity))
                }
            }
            second(visibility = secondVisibility) {
                Column(modifier = Modifier.background(Color.Red)) {
                    UiText("Long ".repeat(10) + "Text")
                    Spacer(Modifier.size(Dp.Infinity, Dp.Infinity))
                }
            }
        }
    }
}
