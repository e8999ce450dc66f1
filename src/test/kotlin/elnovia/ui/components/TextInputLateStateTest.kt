package elnovia.ui.components

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import elnovia.ElnoviaContext
import elnovia.model.components.TextInputData
import elnovia.state
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals

class TextInputLateStateTest {
  @OptIn(InternalComposeUiApi::class)
  @Test
  fun `keys typed before a later written state holds the earlier ones are all kept`() {
    // The state is written later, as a db cell writes its change: the field redraws with the older text in between.
    val held = mutableStateOf(TextInputData())
    val writes = ArrayDeque<(TextInputData) -> TextInputData>()
    val requester = FocusRequester()
    SwingUtilities.invokeAndWait {
      val scene = ImageComposeScene(300, 100)
      scene.setContent {
        ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context ->
          val cell = context.state({ held.value }) { f -> writes.addLast(f) }
          context.textInput(textInputModel(cell), Modifier.focusRequester(requester))
        }
      }
      scene.render()
      requester.requestFocus()
      scene.render()
      for (c in "abc") {
        scene.sendKeyEvent(KeyEvent(Key.A, KeyEventType.KeyDown, codePoint = c.code, nativeEvent = java.awt.event.KeyEvent(java.awt.Canvas(), java.awt.event.KeyEvent.KEY_TYPED, 0L, 0, java.awt.event.KeyEvent.VK_UNDEFINED, c)))
        scene.render()
        if (writes.size > 1) held.value = writes.removeFirst()(held.value)
        scene.render()
      }
      while (writes.isNotEmpty()) { held.value = writes.removeFirst()(held.value); scene.render() }
      scene.close()
    }
    assertEquals("abc", held.value.content)
  }
}
