/*
 * Shows how modifier order shapes a single Spacer inside a Column. Each padding insets the content
 * from whatever background or border came before it.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.Thickness
import elnovia.ElnoviaContext

internal object ComposeLayoutComposeLayoutExamplesClosure1x3 : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(example: ElnoviaContext) {
        example.Column {
            // Modifiers apply from the outside in, and borders draw without adding size. The width
            // is 40 + 2 × (80 + 30 + 10) = 280 dp: green fills it all, the black border sits 10 dp
            // in, and the red border sits 30 dp further in.
            Spacer(
                Modifier
                    .background(Color.Green)
                    .padding(10.dp)
                    .border(Thickness.regular, Color.Black)
                    .padding(30.dp)
                    .border(Thickness.regular, Color.Red)
                    .padding(80.dp)
                    .size(40.dp, 40.dp)
            )
        }
    }
}
