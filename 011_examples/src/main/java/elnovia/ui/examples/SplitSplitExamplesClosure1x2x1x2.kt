/*
 * Lays out a horizontal split in which the first and second parts are each shown according to
 * their own Boolean state cell. It uses a PartPreserve stretch policy on the first part with a
 * SplitAnimation. The first part holds long text on gray and the second is red filler.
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
import elnovia.ui.components.split.SplitAnimation
import elnovia.ui.components.split.SplitDirection
import elnovia.ui.components.split.SplitPart
import elnovia.ui.components.split.splitView
import elnovia.ui.components.split.StretchPolicy

internal class SplitSplitExamplesClosure1x2x1x2(
    private val firstVisibility: StateCell<Boolean>,
    private val secondVisibility: StateCell<Boolean>,
) : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(context: ElnoviaContext) {
        context.splitView(
            SplitDirection.HORIZONTAL,
            StretchPolicy.PartPreserve(SplitPart.FIRST, 200.dp, 200.dp, animation = SplitAnimation())
        ) {
            first(firstVisibility) {
                Column(modifier = Modifier.background(Color.Gray)) {
                    // The string is "Long " ten times followed by "Text", 54 characters in all.
                    UiText("Long ".repeat(10) + "Text")
                    // Compose clamps Dp.Infinity to the incoming constraints, so this spacer fills
                    // whatever room the part gives it.
                    Spacer(Modifier.size(Dp.Infinity, Dp.Infinity))
                }
            }

            second(secondVisibility) {
                Spacer(Modifier.background(Color.Red).size(Dp.Infinity, Dp.Infinity))
            }
        }
    }
}
