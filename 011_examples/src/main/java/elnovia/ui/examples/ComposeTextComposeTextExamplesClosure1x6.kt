/*
 * Wraps "Jetpack Compose" in an AnnotatedString and attaches three styles by character index. The
 * result is shown in a 300 dp wide BasicText at 24 sp. Indices are end-exclusive and must stay
 * within the text's 15 characters.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.BasicText
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.ParagraphStyle
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import elnovia.ElnoviaContext

internal object ComposeTextComposeTextExamplesClosure1x6 : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(context: ElnoviaContext) {
        val rawText = "Jetpack Compose"
        val text = buildAnnotatedString {
            append(rawText)

            // Range 0 to 3 covers "Jet", which becomes bold red.
            addStyle(
                style = SpanStyle(color = Color.Red, fontWeight = FontWeight.Bold),
                start = 0,
                end = 3
            )

            // Indices 8 to 15 select "Compose". Because a ParagraphStyle range forms its own
            // paragraph, "Compose" is laid out apart from "Jetpack " and aligned to the end of the
            // 300 dp box.
            addStyle(
                style = ParagraphStyle(textAlign = TextAlign.End),
                start = 8,
                end = 15
            )

            // This reuses the paragraph's range, so "Compose" is also green and underlined. Span
            // styles layer on top of paragraph styles independently.
            addStyle(
                style = SpanStyle(
                    color = Color.Green,
                    textDecoration = TextDecoration.Underline
                ),
                start = 8,
                end = 15
            )
        }

        with(context) {
            BasicText(
                text = text,
                style = TextStyle(fontSize = 24.sp),
                modifier = Modifier.width(300.dp)
            )
        }
    }
}
