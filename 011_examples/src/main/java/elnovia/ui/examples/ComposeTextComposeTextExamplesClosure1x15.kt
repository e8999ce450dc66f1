package elnovia.ui.examples

import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.text.selection.DisableSelection
import androidx.compose.runtime.Composable

import fleet.compose.foundation.text.selection.ElnoviaSelectionContainer

import elnovia.ElnoviaContext

/**
 * A selection container in which the middle texts opt out: a drag selects the first and last
 * lines and skips the two in between.
 */
internal object ComposeTextComposeTextExamplesClosure1x15 : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(example: ElnoviaContext) {
    example.ElnoviaSelectionContainer {
      val container = this
      androidx.compose.foundation.layout.Column {
        BasicText("This text is selectable")
        DisableSelection {
          ComposeTextComposeTextExamplesClosure1x15x1x1x1x1(container)
        }
        BasicText("This one is selectable again")
      }
    }
  }
}
