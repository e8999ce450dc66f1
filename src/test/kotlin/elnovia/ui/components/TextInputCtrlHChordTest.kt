package elnovia.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import elnovia.ElnoviaContext
import elnovia.model.Action
import elnovia.model.CommonTrigger
import elnovia.model.Propagate
import elnovia.readNonReactive
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import elnovia.ui.events.Chord
import elnovia.ui.events.Input
import elnovia.windowManagement.api.ModifierKey
import elnovia.windowManagement.api.ModifiersState
import elnovia.windowManagement.extensions.CONTROL
import fleet.compose.foundation.contextActions
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals

class TextInputCtrlHChordTest {
  @OptIn(InternalComposeUiApi::class)
  @Test
  fun `Ctrl+H in an input performs the keymap's Replace and leaves the text`() {
    // The find field: its place answers Replace, which the keymap binds to Ctrl+H.
    var replaced = 0
    val keymap = mapOf(Chord(listOf(Input.Keystroke(elnovia.windowManagement.api.Key("h"), ModifiersState(setOf(ModifierKey.CONTROL))))) to
                         setOf(CommonTrigger.Replace))
    val around = Modifier.contextActions(
      Action(elnovia.model.ActionId("expand-replace"), title = "Expand Replace Section", triggers = setOf(CommonTrigger.Replace)) { _, _ -> replaced++; Propagate.STOP })
    val requester = FocusRequester()
    lateinit var model: TextInputModel
    lateinit var scene: ImageComposeScene
    SwingUtilities.invokeAndWait {
      scene = ImageComposeScene(300, 100)
      scene.setContent {
        CompositionLocalProvider(LocalTriggerChords provides keymap) {
          ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context ->
            model = context.textInputModel("foo")
            Box(around) { context.textInput(model, Modifier.focusRequester(requester)) }
          }
        }
      }
      scene.render()
      requester.requestFocus()
      scene.render()
      scene.sendKeyEvent(KeyEvent(Key.H, KeyEventType.KeyDown, isCtrlPressed = true))
      scene.render()
      scene.close()
    }
    assertEquals(1 to "foo", replaced to model.state.readNonReactive().content)
  }
}
