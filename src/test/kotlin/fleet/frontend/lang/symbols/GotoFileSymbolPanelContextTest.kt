package fleet.frontend.lang.symbols

import andel.AnchorStorage
import andel.EditLog
import andel.editor.EditorFocusPlace
import andel.intervals.Intervals
import andel.lines.LinesCache
import andel.text.Text
import androidx.compose.ui.ImageComposeScene
import com.jetbrains.rhizomedb.asOf
import elnovia.ElnoviaContext
import elnovia.model.ActionContext
import fleet.api.UserId
import fleet.common.document.DocumentComponentEntity
import fleet.common.document.DocumentEntity
import fleet.common.document.EditLogEntity
import fleet.common.document.EditorEntity
import fleet.common.user.UserEntity
import fleet.frontend.editor.EditorComponentEntity
import fleet.frontend.editor.EditorLayoutEntity
import fleet.frontend.editor.EditorLayoutFocusPlace
import fleet.frontend.editor.EditorMarkup
import fleet.frontend.navigation.ViewEntity
import fleet.frontend.navigation.ViewTypeDescriptor
import fleet.frontend.navigation.ViewTypeEntity
import fleet.frontend.navigation.editorViewTypeId
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.rpc.client.ClientId
import fleet.util.UID
import fleet.util.openmap.BoundedOpenMap
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.builtins.serializer

class GotoFileSymbolPanelContextTest {
  // The File Symbols toggle of the Go To panel opens the tab with the panel's own action context, which names no
  // editor: the tab said "No file is open in an editor" while one was open and shown.
  @Test
  fun `File Symbols opened from the panel finds the editor shown`() {
    val kernel = Transactor()
    kernel.changeBlocking {
      val document = new(DocumentEntity) {
        it[DocumentEntity.textAttr] = Text.makeText("# Title\n")
        it[DocumentEntity.writableAttr] = true
        it[DocumentEntity.editLogAttr] = new(EditLogEntity) { l -> l[EditLogEntity.editLogAttr] = EditLog.empty() }
        it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
      }
      val user = new(UserEntity::class) {
        userId = UserId(UID.random()); clientId = ClientId(UID.random()); username = "user"; firstSeenUTC = 0L; lastSeenUTC = 0L; gone = false
      }
      val editor = new(EditorEntity::class) { this.document = document; this.user = user; visible = true; focused = true }
      val layout = new(EditorLayoutEntity) {
        it[EditorComponentEntity.editorAttr] = editor
        it[DocumentComponentEntity.documentAttr] = document
        it[EditorLayoutEntity.editorSettingsAttr] = BoundedOpenMap.empty()
        it[EditorLayoutEntity.editorFocusPlaceAttr] = EditorFocusPlace.EditorText
        it[EditorLayoutEntity.editorLayoutFocusPlaceAttr] = EditorLayoutFocusPlace.Editor
        it[EditorLayoutEntity.editorMarkupAttr] = EditorMarkup(Intervals.keepingCollapsed<Long, andel.lines.Interline>().empty(),
          Intervals.keepingCollapsed<Long, andel.lines.Inlay>().empty(), Intervals.keepingCollapsed<Long, andel.lines.Postline>().empty(),
          Intervals.droppingCollapsed<Long, andel.lines.Fold>().empty(), false,
          Intervals.keepingCollapsed<Long, Unit>().empty(), Intervals.keepingCollapsed<Long, Unit>().empty())
        it[EditorLayoutEntity.linesCacheAttr] = LinesCache.fromText(document.text)
        it[EditorLayoutEntity.modalEntitiesAttr] = mutableMapOf()
      }
      val editorViewType = new(ViewTypeEntity) {
        it[ViewTypeEntity.idAttr] = editorViewTypeId
        it[ViewTypeEntity.descAttr] = ViewTypeDescriptor(String.serializer(), { null }, { _, _, _ -> false }, "Editor", null, null, null, null, false, { _, _ -> null })
      }
      @Suppress("UNCHECKED_CAST")
      (new(ViewEntity::class) { userEntity = layout } as ViewEntity<Any>).viewType = editorViewType as ViewTypeEntity<Any>
    }
    lateinit var provider: GotoFileSymbolProvider
    SwingUtilities.invokeAndWait {
      asOf(kernel.lastKnownDb) {
        val scene = ImageComposeScene(100, 100)
        scene.setContent { provider = with(GotoFileSymbolProvider.Companion) { ElnoviaContext.Root.createProvider(ActionContext()) } }
        scene.close()
      }
    }
    val result = runBlocking(KernelContextElement(kernel)) { provider.search("", emptyMap(), 10).first() }
    // the editor's file (no syntax here) is the one looked at
    assertEquals(GotoFileSymbolsTree.Error("Not available for this file type"), result.tree)
    kernel.close()
  }
}
