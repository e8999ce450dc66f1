package fleet.compose.foundation.text.selection

import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext

/** Lets the user select and copy the text of content with the mouse and the usual shortcuts. */
@Composable
fun ElnoviaContext.ElnoviaSelectionContainer(modifier: Modifier = Modifier, content: @Composable ElnoviaContext.() -> Unit) {
  val context = this
  SelectionContainer(modifier) {
    content(context)
  }
}

/** The same, for calls that give the content first or name it children. */
@Composable
fun ElnoviaContext.ElnoviaSelectionContainer(content: @Composable ElnoviaContext.() -> Unit) {
  ElnoviaSelectionContainer(Modifier, content)
}

@Composable
fun ElnoviaContext.ElnoviaSelectionContainer(modifier: Modifier, children: @Composable ElnoviaContext.() -> Unit, key: Any? = null) {
  ElnoviaSelectionContainer(modifier, children)
}

/** [ElnoviaSelectionContainer] for places without a context receiver. */
@Composable
fun ElnoviaSelectionContainer(modifier: Modifier = Modifier, content: @Composable ElnoviaContext.() -> Unit) {
  ElnoviaContext.Root.ElnoviaSelectionContainer(modifier, content)
}
