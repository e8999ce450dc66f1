package fleet.frontend.ui.components

import com.jetbrains.rhizomedb.Database
import com.jetbrains.rhizomedb.delete
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.new
import fleet.api.FileAddress
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.frontend.navigation.EditorLocation
import fleet.frontend.navigation.ViewEntity
import fleet.plugins.markdown.frontend.preview.MarkdownSplitViewEntity
import kotlin.test.Test
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class SplitViewClosesWithEditorTest {
  @Test
  fun `closing the editor of a markdown split view closes the split view's tab alone`() {
    val db = Database()
    val address = FileAddress(FileAddress.INVALID.hostId, ProtocolPath.of("/ws/README.md", Os.Linux))
    val (editorView, splitTab, otherTab) = db.change {
      @Suppress("UNCHECKED_CAST")
      val editorView = new(ViewEntity::class) {} as ViewEntity<EditorLocation>
      // the split view as the markdown split view type makes it, and the tab that shows it
      val splitView = new(MarkdownSplitViewEntity) {
        it[MarkdownSplitViewEntity.addressAttr] = address
        it[SplitViewEntity.editorViewAttr] = editorView
        it[SplitViewEntity.splitModeEntityAttr] = new(PreviewSplitModeEntity) { m ->
          m[PreviewSplitModeEntity.fileAddressAttr] = address
          m[PreviewSplitModeEntity.previewSplitModeAttr] = PreviewSplitMode.SplitRight
          m[PreviewSplitModeEntity.selectedAttr] = true
        }
        it[SplitViewEntity.splitModeInPreviewEntityAttr] = new(PreviewSplitModeInPreviewEntity) { m ->
          m[PreviewSplitModeInPreviewEntity.fileAddressAttr] = address
          m[PreviewSplitModeInPreviewEntity.previewSplitModeAttr] = PreviewSplitMode.PreviewOnly
          m[PreviewSplitModeInPreviewEntity.selectedAttr] = false
        }
      }
      Triple(editorView, new(ViewEntity::class) { userEntity = splitView }, new(ViewEntity::class) {})
    }
    // the split view's closing policy is the editor's: it closes the editor view
    db.change { delete(editorView) }
    db.read {
      assertFalse(splitTab.exists())
      assertTrue(otherTab.exists())
    }
  }
}
