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
import fleet.compose.foundation.overrideContextActions
import fleet.frontend.keymap.KeymapOS
import fleet.frontend.keymap.KeymapSource
import fleet.plugins.keymap.frontend.KeymapChange
import fleet.plugins.keymap.frontend.applyBindings
import fleet.plugins.keymap.frontend.parseKeymap
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals

class TextInputAltUpHistoryChordTest {
  @OptIn(InternalComposeUiApi::class)
  @Test
  fun `Alt+Up and Alt+Down in the goto panel's query perform its history actions`() {
    // the bundled keymap, which binds alt-up and alt-down to the history triggers alone
    val text = KeymapChange::class.java.module.getResourceAsStream("fleet/keymap/fleet.json")!!.readAllBytes().decodeToString()
    val keymap = applyBindings(parseKeymap(text, KeymapSource.DEFAULT, KeymapOS.LINUX)).groupBy { it.chord }.mapValues { (_, b) -> b.map { it.trigger }.toSet() }
    val performed = mutableListOf<CommonTrigger>()
    // the goto panel puts its history actions around its query input (063 GotoPanelHistory.kt)
    val around = Modifier.overrideContextActions(
      Action(elnovia.model.ActionId("goto/previous-history-item"), title = "Previous History Item", triggers = setOf(CommonTrigger.GotoPrevHistoryItem)) { _, _ -> performed += CommonTrigger.GotoPrevHistoryItem; Propagate.STOP },
      Action(elnovia.model.ActionId("goto/next-history-item"), title = "Next History Item", triggers = setOf(CommonTrigger.GotoNextHistoryItem)) { _, _ -> performed += CommonTrigger.GotoNextHistoryItem; Propagate.STOP })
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
      scene.sendKeyEvent(KeyEvent(Key.DirectionUp, KeyEventType.KeyDown, isAltPressed = true))
      scene.sendKeyEvent(KeyEvent(Key.DirectionDown, KeyEventType.KeyDown, isAltPressed = true))
      scene.close()
    }
    assertEquals(listOf(CommonTrigger.GotoPrevHistoryItem, CommonTrigger.GotoNextHistoryItem), performed)
  }
}
