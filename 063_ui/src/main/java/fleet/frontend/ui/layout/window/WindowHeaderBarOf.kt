package fleet.frontend.ui.layout.window

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext
import elnovia.StateCell

/**
 * A header bar rendered by [content], for callers that write WindowHeaderBar as a lambda; the
 * lambda gets the bar's shown-state cell as its parameter.
 */
fun WindowHeaderBar(content: @Composable ElnoviaContext.(shownState: StateCell<Boolean>) -> Unit): WindowHeaderBar =
  object : WindowHeaderBar {
    @Composable
    override fun ElnoviaContext.render(shownState: StateCell<Boolean>) {
      content(this, shownState)
    }
  }
