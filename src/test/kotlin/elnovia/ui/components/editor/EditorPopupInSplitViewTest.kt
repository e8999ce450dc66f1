package elnovia.ui.components.editor

import andel.editor.SimpleEditorState
import andel.editor.simpleEditor
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.unit.Constraints
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.model.ActionOwnerData
import elnovia.model.Theme
import elnovia.state
import elnovia.ui.components.PopupFocusPolicy
import elnovia.ui.components.split.SplitChildContent
import elnovia.ui.components.split.SplitContext
import elnovia.ui.components.split.SplitDirection
import elnovia.ui.components.split.SplitModel
import elnovia.ui.components.split.SplitPart
import elnovia.ui.components.split.SplitState
import elnovia.ui.components.split.StretchPolicy
import elnovia.ui.components.split.defaultSplitViewOptions
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertTrue

class EditorPopupInSplitViewTest {
  // The markdown editor beside its preview showed no popup (its completion list): a parent on its way, as a split view's
  // part, lays out the first node of its content alone, and the editor put its popups beside its text area.
  @Test
  fun `an editor under a parent that lays out its first node alone shows its popups`() {
    val editor = simpleEditor("te")
    var shown = false
    val popup = EditorPopup(offset = 2L, key = "completion", ownerData = ActionOwnerData.ActionOwnerName("completion"),
                            onCloseRequested = { true }, focusBehavior = PopupFocusPolicy.NonFocusable) { shown = true }
    val cell = object : StateCell<SimpleEditorState> {
      override fun ReadScope.read() = editor
      override fun update(f: (SimpleEditorState) -> SimpleEditorState) {}
    }
    lateinit var scene: ImageComposeScene
    SwingUtilities.invokeAndWait {
      scene = ImageComposeScene(300, 200)
      scene.setContent {
        ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context -> with(context) {
          val model = SplitModel(SplitDirection.HORIZONTAL, StretchPolicy.Ratio(), defaultSplitViewOptions(), state { SplitState.Ratio(0.5f) }, state { null })
          val child = SplitContext.Child(state { true }) { Editor(editor.editorData(theme = Theme(emptyMap())).copy(popups = listOf(popup)), simpleEditorModel(cell)) }
          SplitChildContent(model, child, SplitPart.FIRST, false, Constraints(maxWidth = 300, maxHeight = 200))
        } }
      }
    }
    repeat(5) { SwingUtilities.invokeAndWait { scene.render(it * 50_000_000L) } }
    SwingUtilities.invokeAndWait { scene.close() }
    assertTrue(shown, "the popup was never shown")
  }
}
