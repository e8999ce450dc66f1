package fleet.frontend.debug

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import com.jetbrains.rhizomedb.asOf
import elnovia.ElnoviaContext
import elnovia.model.ActionContext
import elnovia.readNonReactive
import elnovia.stateCellNoRemember
import elnovia.ui.components.createTextInputData
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import fleet.frontend.ui.gotoPanel.GotoMatcher
import fleet.frontend.ui.gotoPanel.SearchField
import fleet.kernel.Transactor
import fleet.protocol.debug.DebuggerId
import fleet.protocol.debug.ProcessArchitecture
import fleet.protocol.debug.ProcessAttachInfo
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals

class AttachPopupQueryKeepsFocusTest {
  // Attach to Process…: the popup's query had the focus as it opened, but the list of processes, which comes later (the
  // search asks the hosts), took it, so letters typed before a click on the query were lost.
  @OptIn(InternalComposeUiApi::class)
  @Test
  fun `letters typed after the processes came go into the popup's query`() {
    val provider = AttachDebugToProcessGotoProvider(ActionContext())
    val process = AttachToProcessGotoItem.ProcessItem(DebuggerId("LLDB"), ProcessAttachInfo.LocalProcessAttachInfo(7643, "loop", ProcessArchitecture.Other, "7643 loop"))
    val result = AttachToProcessGotoResult("", GotoMatcher(""), emptyList(), mapOf("LLDB" to listOf(process)), completed = true)
    val query = stateCellNoRemember(ElnoviaContext.Root.elnoviaState) { createTextInputData("") }
    val shown = mutableStateOf(false)
    val requester = FocusRequester()
    val kernel = Transactor()
    lateinit var scene: ImageComposeScene
    fun frame() { Thread.sleep(50); SwingUtilities.invokeAndWait { asOf(kernel.lastKnownDb) { scene.render() } } }
    SwingUtilities.invokeAndWait { asOf(kernel.lastKnownDb) {
      scene = ImageComposeScene(600, 300)
      // the goto panel's query with its results below it, in the query's focus target
      scene.setContent {
        ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) {
          it.SearchField(emptyList(), provider, query, emptyMap(), Modifier.focusRequester(requester)) {
            if (shown.value) with(provider) { resultContent(result, emptyMap()) { _, _ -> } }
          }
        }
      }
      scene.render()
      // the query takes the focus as the popup opens; the processes come after
      requester.requestFocus()
    } }
    frame()
    shown.value = true
    repeat(10) { frame() }
    SwingUtilities.invokeAndWait { asOf(kernel.lastKnownDb) {
      scene.sendKeyEvent(KeyEvent(Key.L, KeyEventType.KeyDown, codePoint = 'l'.code, nativeEvent = java.awt.event.KeyEvent(
        java.awt.Canvas(), java.awt.event.KeyEvent.KEY_TYPED, 0L, 0, java.awt.event.KeyEvent.VK_UNDEFINED, 'l')))
    } }
    repeat(5) { frame() }
    SwingUtilities.invokeAndWait { scene.close() }
    kernel.close()
    assertEquals("l", query.readNonReactive().content)
  }
}
