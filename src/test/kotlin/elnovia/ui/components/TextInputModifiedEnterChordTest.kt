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
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import elnovia.ui.events.Chord
import elnovia.ui.events.Input
import elnovia.windowManagement.api.ModifierKey
import elnovia.windowManagement.api.ModifiersState
import elnovia.windowManagement.extensions.ALT_OPTION
import fleet.compose.foundation.contextActions
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals

class TextInputModifiedEnterChordTest {
  @OptIn(InternalComposeUiApi::class)
  @Test
  fun `Alt+Enter in a one-line input performs the keymap's trigger, plain Enter confirms`() {
    // The Run & Debug popup: its query input over a view whose Debug answers the chord bound to quick fixes.
    val performed = mutableListOf<CommonTrigger>()
    val keymap = mapOf(Chord(listOf(Input.Keystroke(elnovia.windowManagement.api.Key("enter"), ModifiersState(setOf(ModifierKey.ALT_OPTION))))) to
                         setOf(CommonTrigger.QuickFixes))
    val around = Modifier.contextActions(
      Action(elnovia.model.ActionId("debug"), title = "Debug", triggers = setOf(CommonTrigger.QuickFixes)) { _, _ -> performed += CommonTrigger.QuickFixes; Propagate.STOP },
      Action(elnovia.model.ActionId("confirm"), title = "Confirm", triggers = setOf(CommonTrigger.Confirm)) { _, _ -> performed += CommonTrigger.Confirm; Propagate.STOP })
    val requester = FocusRequester()
    lateinit var scene: ImageComposeScene
    SwingUtilities.invokeAndWait {
      scene = ImageComposeScene(300, 100)
      scene.setContent {
        CompositionLocalProvider(LocalTriggerChords provides keymap) {
          ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context ->
            Box(around) { context.textInput(context.textInputModel(""), Modifier.focusRequester(requester)) }
          }
        }
      }
      scene.render()
      requester.requestFocus()
      scene.render()
      scene.sendKeyEvent(KeyEvent(Key.Enter, KeyEventType.KeyDown, isAltPressed = true))
      scene.sendKeyEvent(KeyEvent(Key.Enter, KeyEventType.KeyDown))
      scene.close()
    }
    assertEquals(listOf(CommonTrigger.QuickFixes, CommonTrigger.Confirm), performed)
  }
}
