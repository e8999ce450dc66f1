/*
 * Paints a long quote with BasicText, using a linear gradient brush in place of a solid text
 * color.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.foundation.text.BasicText
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.sp
import elnovia.ElnoviaContext

internal object ComposeTextComposeTextExamplesClosure1x7 : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(context: ElnoviaContext) {
        // The hex literals are ARGB with an alpha of FF, so both colors are fully opaque.
        val LightBlue = Color(0xFF0066FF)
        val Purple = Color(0xFF800080)
        val gradientColors: List<Color> = listOf(
            Color.Cyan,
            LightBlue,
            Purple
        )

        with(context) {
            // With no start or end given, linearGradient runs diagonally from the top-left to the
            // bottom-right of the drawn text. It blends cyan, then the blue, then purple, in list
            // order.
            BasicText(
                "Do not allow people to dim your shine because they are blinded. Tell them to put on some sunglasses",
                style = TextStyle(
                    brush = Brush.linearGradient(gradientColors),
                    fontSize = 24.sp
                )
            )
        }
    }
}
