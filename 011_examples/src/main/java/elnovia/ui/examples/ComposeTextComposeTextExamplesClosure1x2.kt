/*
 * Builds two text styles that differ only in font size (24 sp and 18 sp) and one sample sentence.
 * It then passes all three to a separate closure object, which becomes the content of a horizontal
 * Row.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Row
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.sp
import elnovia.ElnoviaContext

internal object ComposeTextComposeTextExamplesClosure1x2 : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(context: ElnoviaContext) {
        val text = "Lorem ipsum dolor sit amet, consectetur adipiscing elit. Phasellus gravida massa laoreet ultrices porttitor."

        val bigTextStyle = TextStyle(fontSize = 24.sp)
        val smallTextStyle = TextStyle(fontSize = 18.sp)

        with(context) {
            Row(content = ComposeTextComposeTextExamplesClosure1x2x1(bigTextStyle, text, smallTextStyle))
        }
    }
}
