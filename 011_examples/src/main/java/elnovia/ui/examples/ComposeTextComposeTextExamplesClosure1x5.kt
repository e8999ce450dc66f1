/*
 * Displays one sentence in which pushStyle and pop calls inside buildAnnotatedString mark colored
 * runs, with plain text before and after them.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.foundation.text.BasicText
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.unit.sp
import elnovia.ElnoviaContext

internal object ComposeTextComposeTextExamplesClosure1x5 : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(context: ElnoviaContext) {
        with(context) {
            BasicText(
                text = buildAnnotatedString {
                    append("Hello, ")
                    // Everything appended from here until the matching pop is green, while "Hello,
                    // " before it keeps the base style.
                    pushStyle(SpanStyle(color = Color.Green))
                    append("this ")
                    append("is ")
                    append("example ")
                    append("of ")
                    append("pushStyle ")
                    pop()
                    // Each pop closes the most recent push, so red covers only "and pop ". After
                    // the second pop, "methods" falls back to the base style.
                    pushStyle(SpanStyle(color = Color.Red))
                    append("and ")
                    append("pop ")
                    pop()
                    append("methods")
                },
                style = TextStyle(fontSize = 24.sp)
            )
        }
    }
}
