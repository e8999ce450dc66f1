package elnovia.ui.components.list

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import elnovia.ElnoviaContext

/**
 * The list of a focus target, its options given by name: [autofocus] asks for focus, [ignoreFocus]
 * keeps it from taking focus, [sizeByContent] makes it only as tall as its rows, [ignoreArrowsEvents]
 * leaves the arrow keys to others (an input above it moves the cursor), and without [withKeyboard]
 * it answers no keys at all.
 */
@Composable
fun <T> ElnoviaContext.InnerList(
  listModel: ListModel<T>,
  vararg noClash: Unit,
  modifier: Modifier = Modifier,
  autofocus: Boolean = false,
  ignoreFocus: Boolean = false,
  ignoreArrowsEvents: Boolean = false,
  sizeByContent: Boolean = false,
  withKeyboard: Boolean = true,
) {
  val keys = Modifier.onPreviewKeyEvent { event ->
    !withKeyboard || (ignoreArrowsEvents && event.key in arrowKeys)
  }
  listView(listModel, modifier.then(keys), autoFocus = autofocus && !ignoreFocus, focusable = !ignoreFocus, fitContent = sizeByContent)
}

private val arrowKeys = setOf(Key.DirectionUp, Key.DirectionDown, Key.DirectionLeft, Key.DirectionRight)
