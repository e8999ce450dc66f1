/*
 * Places three texts in one Column wrapped by ElnoviaSelectionContainer inside the context's Row,
 * mixing left-to-right and right-to-left lines.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.text.BasicText

import fleet.compose.foundation.text.selection.ElnoviaSelectionContainer

import elnovia.ElnoviaContext

internal object ComposeTextComposeTextExamplesClosure1x14 : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(example: ElnoviaContext) {
    example.Row {
      ElnoviaSelectionContainer {
        Column {
          BasicText("Text 1")
          BasicText("Text 2")
          // This line is right-to-left Hebrew script, beside the two left-to-right lines above.
          BasicText("טקסט 3")
        }
      }
    }
  }
}
