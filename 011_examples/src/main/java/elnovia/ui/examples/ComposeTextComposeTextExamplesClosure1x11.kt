/*
 * Shows one selectable line of text made of escaped surrogate pairs, to test selection over
 * characters that span more than one UTF-16 unit.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.text.BasicText
import fleet.compose.foundation.text.selection.ElnoviaSelectionContainer
import elnovia.ElnoviaContext

val ComposeTextComposeTextExamplesClosure1x11: @Composable ElnoviaContext.() -> Unit = {
  Row {
    ElnoviaSelectionContainer {
      BasicText(
        text = "Hello \uD83E\uDEE0\uD83E\uDEF1\uD83C\uDFFC\u200D\uD83E\uDEF2\uD83C\uDFFF\uD83E\uDEF0\uD83C\uDFFD"
      )
    }
  }
}
