package fleet.frontend.ui.editor

import andel.AnchorStorage
import andel.EditLog
import andel.editor.EditorFocusPlace
import andel.intervals.Intervals
import andel.lines.LinesCache
import andel.text.Text
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.remember
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.unit.dp
import com.jetbrains.rhizomedb.asOf
import elnovia.ElnoviaContext
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import fleet.common.document.DocumentComponentEntity
import fleet.common.document.DocumentEntity
import fleet.common.document.EditLogEntity
import fleet.common.document.EditorEntity
import fleet.compose.foundation.FocusBinding
import fleet.compose.foundation.focusBinding
import fleet.compose.foundation.focusBindingGroup
import fleet.frontend.editor.EditorComponentEntity
import fleet.frontend.editor.EditorLayoutEntity
import fleet.frontend.editor.EditorLayoutFocusPlace
import fleet.frontend.editor.EditorMarkup
import fleet.frontend.navigation.ViewEntity
import fleet.frontend.ui.FrontendUiPlugin
import fleet.frontend.ui.db.withKernel
import fleet.kernel.Transactor
import fleet.kernel.plugins.PluginScope
import fleet.util.openmap.BoundedOpenMap
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertNotEquals

class EditorRefocusMarksTabTest {
  // Two splits, beta.txt on the left, gamma.txt opened on the right, then a click into beta's text and Ctrl+Tab: the
  // switcher listed gamma first, as the current file, and went to beta again. The switcher lists the tabs by their show
  // counters, which an editor's focus binding bumps for its tab as the focus comes into the editor.
  @Test
  fun `the focus coming back into an editor marks its tab as the last shown one`() {
    val kernel = Transactor()
    val pluginScope = PluginScope(FrontendUiPlugin, kernel)
    val (editor, tab) = kernel.changeBlocking {
      val document = new(DocumentEntity) {
        it[DocumentEntity.textAttr] = Text.makeText("beta")
        it[DocumentEntity.writableAttr] = true
        it[DocumentEntity.editLogAttr] = new(EditLogEntity) { l -> l[EditLogEntity.editLogAttr] = EditLog.empty() }
        it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
      }
      val editor = new(EditorEntity::class) { this.document = document; visible = true; focused = true }
      val layout = new(EditorLayoutEntity) {
        it[EditorComponentEntity.editorAttr] = editor
        it[DocumentComponentEntity.documentAttr] = document
        it[EditorLayoutEntity.editorFocusPlaceAttr] = EditorFocusPlace.EditorText
        it[EditorLayoutEntity.editorLayoutFocusPlaceAttr] = EditorLayoutFocusPlace.Editor
        it[EditorLayoutEntity.editorSettingsAttr] = BoundedOpenMap.empty()
        it[EditorLayoutEntity.modalEntitiesAttr] = mutableMapOf()
        it[EditorLayoutEntity.linesCacheAttr] = LinesCache.fromText(document.text)
        it[EditorLayoutEntity.editorMarkupAttr] = EditorMarkup(Intervals.keepingCollapsed<Long, andel.lines.Interline>().empty(),
          Intervals.keepingCollapsed<Long, andel.lines.Inlay>().empty(), Intervals.keepingCollapsed<Long, andel.lines.Postline>().empty(),
          Intervals.droppingCollapsed<Long, andel.lines.Fold>().empty(), false,
          Intervals.keepingCollapsed<Long, Unit>().empty(), Intervals.keepingCollapsed<Long, Unit>().empty())
      }
      editor to new(ViewEntity::class) { userEntity = layout; displayName = "beta.txt" }
    }
    val editorRequester = FocusRequester()
    val otherRequester = FocusRequester()
    lateinit var scene: ImageComposeScene
    fun frames() = repeat(3) { SwingUtilities.invokeAndWait { asOf(kernel.lastKnownDb) { scene.render() } }; Thread.sleep(50) }
    SwingUtilities.invokeAndWait {
      asOf(kernel.lastKnownDb) {
        scene = ImageComposeScene(200, 200)
        scene.setContent {
          ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { root ->
            root.withKernel(kernel) {
              // the editor's binding and its text's place, as the file's editor view lays them out; the other split beside
              val binding = remember { FocusBinding(selectedId = focusBindingOnFocus(editor), onFocusChanged = focusBindingOnKey(pluginScope, editor)) }
              Column {
                Box(Modifier.focusBinding(binding)) {
                  Box(Modifier.focusBindingGroup(EditorLayoutFocusPlace.Editor)) { Box(Modifier.size(10.dp).focusRequester(editorRequester).focusable()) }
                }
                Box(Modifier.size(10.dp).focusRequester(otherRequester).focusable())
              }
            }
          }
        }
        scene.render()
      }
    }
    frames()
    SwingUtilities.invokeAndWait { otherRequester.requestFocus() }
    frames()
    val before = asOf(kernel.lastKnownDb) { tab.useCounter }
    SwingUtilities.invokeAndWait { editorRequester.requestFocus() }
    frames()
    val after = asOf(kernel.lastKnownDb) { tab.useCounter }
    SwingUtilities.invokeAndWait { scene.close() }
    kernel.close()
    assertNotEquals(before, after, "the tab's show counter after a click into its editor")
  }
}
