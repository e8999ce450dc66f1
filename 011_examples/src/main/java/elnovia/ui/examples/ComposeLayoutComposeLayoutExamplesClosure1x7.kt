/*
 * Contrasts a Column's shared alignment with per-child alignment: in a 160 by 160 dp area, a light
 * gray column spaces three texts evenly and centers each text that sets no alignment of its own.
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

internal object ComposeLayoutComposeLayoutExamplesClosure1x7 : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(context: ElnoviaContext) {
        context.withModifier(Modifier.size(160.dp, 160.dp)) {
            // SpaceEvenly leaves equal gaps before, between and after the children. For example,
            // in a column 160 dp tall whose texts take 60 dp, the other 100 dp becomes four gaps
            // of 25 dp.
            Column(
                verticalArrangement = Arrangement.SpaceEvenly,
                horizontalAlignment = Alignment.CenterHorizontally,
                modifier = Modifier.background(Color.LightGray),
            ) {
                // Both of the first two texts override the column's centering and sit at the start
                // edge.
                UiText(
                    text = "Color.Gray Alignment.Start",
                    modifier = Modifier.background(Color.Gray).align(Alignment.Start),
                )

                UiText(
                    text = "Alignment.Start Color.Cyan",
                    modifier = Modifier.align(Alignment.Start).background(Color.Cyan),
                )

                // Centered by the column's own horizontal alignment
                UiText(
                    text = "Alignment.CenterHorizontally",
                )
            }
        }
    }
}
