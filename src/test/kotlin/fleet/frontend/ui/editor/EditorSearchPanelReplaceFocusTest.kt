package fleet.frontend.ui.editor

import andel.AnchorStorage
import andel.EditLog
import andel.text.Text
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.unit.dp
import com.jetbrains.rhizomedb.asOf
import elnovia.ElnoviaContext
import elnovia.impl.effectCoroutineContextCompositionLocal
import elnovia.ui.components.TextInputMode
import elnovia.ui.components.createTextInputData
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import elnovia.ui.withModifier
import fleet.common.document.DocumentEntity
import fleet.common.document.EditLogEntity
import fleet.common.document.EditorEntity
import fleet.compose.foundation.FocusBinding
import fleet.compose.foundation.focusBinding
import fleet.compose.foundation.focusBindingGroup
import fleet.frontend.LocalPluginScope
import fleet.frontend.editor.SearchMode
import fleet.frontend.editor.TextSearchEditor
import fleet.frontend.editor.TextSearchQuery
import fleet.frontend.editor.TextSearchSessionEntity
import fleet.frontend.editor.createEmptyTextSearchSession
import fleet.frontend.ui.FrontendUiPlugin
import fleet.kernel.Transactor
import fleet.kernel.plugins.PluginScope
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.swing.Swing
import kotlin.test.assertEquals

class EditorSearchPanelReplaceFocusTest {
  // Ctrl+H opened the search panel with the focus in its Replace field: the focus binding's group of the panel's place
  // took the focus (to Find) before the Replace field's autoFocus asked, which then moved it there.
  @OptIn(InternalComposeUiApi::class)
  @Test
  fun `text typed after the replace panel opens goes into Find`() {
    val kernel = Transactor()
    lateinit var session: TextSearchSessionEntity
    lateinit var editor: EditorEntity
    kernel.changeBlocking {
      val document = new(DocumentEntity) {
        it[DocumentEntity.textAttr] = Text.makeText("a line")
        it[DocumentEntity.writableAttr] = true
        it[DocumentEntity.editLogAttr] = new(EditLogEntity) { l -> l[EditLogEntity.editLogAttr] = EditLog.empty() }
        it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
      }
      editor = new(EditorEntity::class) { this.document = document; visible = true; focused = true }
      // as Ctrl+H makes it (runTextSearch); the query is already "x", so an x typed into Find searches nothing anew
      session = createEmptyTextSearchSession(editor, TextSearchQuery("x"), SearchMode.REPLACE,
                                             createTextInputData("", true, mode = TextInputMode.MultiLine(minLines = 1)),
                                             createTextInputData("", mode = TextInputMode.MultiLine(minLines = 1)))
    }
    // the editor's layout: its place and, once asked for, the search panel's (ScrollableEditor); the effects run after the
    // frame's layout, as in a window
    val binding = FocusBinding.unbound<String>("editor")
    var panelShown by mutableStateOf(false)
    val editorRequester = FocusRequester()
    lateinit var scene: ImageComposeScene
    fun frame() = SwingUtilities.invokeAndWait { asOf(kernel.lastKnownDb) { scene.render() } }
    SwingUtilities.invokeAndWait {
      asOf(kernel.lastKnownDb) {
        val searchEditor = mutableStateOf(TextSearchEditor(editor, ignoreClosedDocument = true))
        scene = ImageComposeScene(800, 200, coroutineContext = Dispatchers.Swing)
        scene.setContent {
          CompositionLocalProvider(LocalPluginScope provides PluginScope(FrontendUiPlugin, kernel), effectCoroutineContextCompositionLocal provides kernel) {
            ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context ->
              context.Column(Modifier.focusBinding(binding)) {
                Box(Modifier.focusBindingGroup("editor")) { Box(Modifier.size(10.dp).focusRequester(editorRequester).focusable()) }
                if (panelShown) context.withModifier(Modifier.focusBindingGroup("search")) { it.EditorSearchPanel(session, searchEditor) }
              }
            }
          }
        }
        scene.render()
        editorRequester.requestFocus()
      }
    }
    frame()
    // Ctrl+H: the panel opens and its place is selected at once
    SwingUtilities.invokeAndWait { binding.onFocusChanged(elnovia.ClosureContext.Companion, "search"); panelShown = true }
    repeat(3) { frame() }
    SwingUtilities.invokeAndWait {
      asOf(kernel.lastKnownDb) {
        scene.sendKeyEvent(KeyEvent(Key.X, KeyEventType.KeyDown, codePoint = 'x'.code, nativeEvent = java.awt.event.KeyEvent(
          java.awt.Canvas(), java.awt.event.KeyEvent.KEY_TYPED, 0L, 0, java.awt.event.KeyEvent.VK_UNDEFINED, 'x')))
        scene.render()
      }
    }
    var typed = "" to ""
    for (i in 0 until 40) {
      typed = asOf(kernel.lastKnownDb) { session.findInputData.content to session.replaceInputData.content }
      if (typed != "" to "") break
      Thread.sleep(50)
    }
    SwingUtilities.invokeAndWait { scene.close() }
    kernel.close()
    assertEquals("x" to "", typed, "Find and Replace")
  }
}
