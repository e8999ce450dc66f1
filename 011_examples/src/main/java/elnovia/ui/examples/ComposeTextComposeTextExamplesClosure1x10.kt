/*
 * Builds a clickable string whose bold blue word "here" carries a URL annotation. On click, it
 * looks up the annotation under the clicked character and opens that URL through the window
 * manager.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable
import androidx.compose.foundation.text.ClickableText
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import elnovia.ElnoviaContext
import elnovia.ui.loop.windowManager
import elnovia.windowManagement.extensions.openUrl

val ComposeTextComposeTextExamplesClosure1x10: @Composable ElnoviaContext.() -> Unit = {
  val annotatedString = buildAnnotatedString {
    // "Click " takes six characters, so the annotation starts at offset 6.
    append("Click ")
    // the "URL" annotation spans the styled link text
    pushStringAnnotation(
      tag = "URL",
      annotation = "https://sample.example",
    )
    withStyle(SpanStyle(color = Color.Blue, fontWeight = FontWeight.Bold)) { append("here") }
    // Closes the annotation at offset 10, so it covers only "here" (offsets 6 to 9).
    pop()
  }

  val wm = windowManager
  ClickableText(annotatedString, onClick = { offset ->
    annotatedString.getStringAnnotations(tag = "URL",
                                         start = offset, end = offset).firstOrNull()?.item?.let { url ->
      wm.openUrl(url)
    }
  })
}
