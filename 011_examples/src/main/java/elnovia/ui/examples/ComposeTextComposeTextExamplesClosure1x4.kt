/*
 * Renders one 24 sp BasicText whose string is joined from three appended pieces, and only the
 * first piece carries a color span.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.foundation.text.BasicText
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.unit.sp
import elnovia.ElnoviaContext

internal object ComposeTextComposeTextExamplesClosure1x4 : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(context: ElnoviaContext) {
        with(context) {
            BasicText(
                text = buildAnnotatedString {
                    // Appending an AnnotatedString brings its red span with it, covering only its
                    // own 15 characters. The '≠' char and the plain "String" appended after it
                    // keep the default color.
                    append(
                        AnnotatedString(
                            "AnnotatedString",
                            spanStyle = SpanStyle(color = Color.Red)
                        )
                    )
                    append('≠')
                    append("String")
                },
                style = TextStyle(fontSize = 24.sp)
            )
        }
    }
}
