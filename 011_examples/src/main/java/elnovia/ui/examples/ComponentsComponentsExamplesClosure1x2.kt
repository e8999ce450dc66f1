/*
 * Shows four popups nested inside each other, each anchored to a colored text label, inside
 * content given an 80 dp height modifier.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.UiText
import elnovia.ElnoviaContext
import elnovia.ui.components.PopupPosition
import elnovia.ui.components.withPopup
import elnovia.ui.withModifier

internal object ComponentsComponentsExamplesClosure1x2: @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(context: ElnoviaContext) {
        // Fixed 80 dp height handed to withModifier for everything built in the block below.
        val mod = Modifier.height(80.dp);
        withModifier(context, mod) {
            // Each popup is anchored to content that opens the next nested popup
            withPopup({
                withPopup({
                    withPopup({
                        // Innermost level: plain gray text with no further withPopup, so the chain
                        // stops at four.
                        UiText("Fourth Popup", modifier = Modifier.background(Color.Gray));
                    }, position = PopupPosition(DpOffset(0.dp, 20.dp))) {
                        UiText("Third Popup", modifier = Modifier.background(Color.Blue));
                    };
                }, position = PopupPosition(DpOffset(0.dp, 20.dp))) {
                    UiText("Second Popup", modifier = Modifier.background(Color.Green));
                };
            }, position = PopupPosition(DpOffset(0.dp, 20.dp))) {
                // Outermost anchor; every level passes the same DpOffset of 0 dp across and 20 dp
                // down as its popup position.
                UiText("First Popup", modifier = Modifier.background(Color.Red));
            };
        };
    }
}
