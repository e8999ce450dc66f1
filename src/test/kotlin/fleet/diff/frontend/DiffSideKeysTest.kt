package fleet.diff.frontend

import andel.editor.SimpleEditorState
import andel.editor.simpleEditor
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.model.CommonDataKeys
import elnovia.model.Theme
import elnovia.state
import elnovia.ui.components.editor.EditorModel
import elnovia.ui.components.editor.editorData
import elnovia.ui.components.editor.simpleEditorModel
import elnovia.ui.core.FocusNode
import elnovia.ui.core.ScrollState
import elnovia.ui.core.actionContext
import elnovia.ui.core.withFocusNode
import elnovia.ui.withModifier
import fleet.compose.foundation.focusData
import fleet.frontend.ui.editor.GutterSide
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertSame

class DiffSideKeysTest {
  // The conflict view's three sides: the keys typed into the result (the middle side, clicked into) went to the actions
  // with the editor of the side laid out last (theirs, read-only), as the data of all the sides stood in one focus node.
  @Test
  fun `the keys act on the editor of the diff side that has the focus`() {
    val models = List(3) {
      simpleEditorModel(object : StateCell<SimpleEditorState> {
        override fun ReadScope.read(): SimpleEditorState = simpleEditor("line")
        override fun update(f: (SimpleEditorState) -> SimpleEditorState) {}
      })
    }
    val requesters = List(3) { FocusRequester() }
    var keysEditor: EditorModel? = null
    SwingUtilities.invokeAndWait {
      val root = FocusNode.Root("root", "test", isFocused = { true })
      val scene = ImageComposeScene(300, 100)
      scene.setContent {
        ElnoviaContext.Root.withFocusNode(root) { context ->
          Row {
            for (i in 0..2) context.diffSideEditorView(
              DiffSideEditor(simpleEditor("line").editorData(theme = Theme(emptyMap())), models[i], null),
              GutterSide.Left, context.state { ScrollState.empty() },
            ) { _, model, _, _ ->
              // as editorWithGutterView puts its editor's model into the focus hierarchy
              withModifier(Modifier.focusData { put(CommonDataKeys.editorModel, model) }) {
                Box(Modifier.size(20.dp).focusRequester(requesters[i]).focusable())
              }
            }
          }
        }
      }
      scene.render()
      requesters[1].requestFocus()
      scene.render()
      // the context that the window performs the keys in (WindowComposable's keyActionContext)
      keysEditor = actionContext(root.eventReceivers.first(), includeChildren = false)[CommonDataKeys.editorModel]
      scene.close()
    }
    assertSame(models[1], keysEditor)
  }
}
