/*
 * Emits two unstyled texts by calling BasicText on the disableSelection receiver, with no
 * modifiers.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable
import androidx.compose.foundation.text.BasicText

import elnovia.ElnoviaContext

internal object ComposeTextComposeTextExamplesClosure1x15x1x1x1x1 : @Composable (ElnoviaContext) -> Unit {
  @Composable
  override fun invoke(disableSelection: ElnoviaContext) {
    disableSelection.BasicText("But not this one")
    disableSelection.BasicText("Neither this oneBasic")
  }
}
