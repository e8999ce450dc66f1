/*
 * Lays out three text lines in a 160 by 160 dp light gray Column. The vertical arrangement and
 * horizontal alignment come from the constructor, so one class can show each combination.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.UiText
import elnovia.ElnoviaContext
import elnovia.ui.withModifier

/**
 * Both parameters go unchanged to the Column, and each instance renders one arrangement and
 * alignment pairing.
 */
internal class ComposeLayoutComposeLayoutExamplesClosure1x4(
    private val vertical: Arrangement.Vertical,
    private val horizontal: Alignment.Horizontal
) : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(example: ElnoviaContext) {
        // The fixed 160 dp square leaves spare room around the three short lines, so the chosen
        // arrangement and alignment have a visible effect.
        withModifier(example, Modifier.size(160.dp, 160.dp)) {

            Column(
                this,
                Modifier.background(Color.LightGray),
                verticalArrangement = vertical,
                horizontalAlignment = horizontal
            ) {
                UiText(this, "Line1")
                UiText(this, "Line2")
                UiText(this, "Line3")
            }
        }
    }
}
