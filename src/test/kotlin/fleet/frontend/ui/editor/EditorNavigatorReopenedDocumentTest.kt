package fleet.frontend.ui.editor

import andel.AnchorStorage
import andel.EditLog
import andel.editor.EditorFocusPlace
import andel.intervals.Intervals
import andel.lines.LinesCache
import andel.text.Text
import com.jetbrains.rhizomedb.asOf
import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.api.UserId
import fleet.common.document.DocumentComponentEntity
import fleet.common.document.DocumentEntity
import fleet.common.document.EditLogEntity
import fleet.common.document.EditorEntity
import fleet.common.document.SharedOpenedFileEntity
import fleet.common.user.UserEntity
import fleet.frontend.editor.EditorComponentEntity
import fleet.frontend.editor.EditorLayoutEntity
import fleet.frontend.editor.EditorLayoutFocusPlace
import fleet.frontend.editor.EditorMarkup
import fleet.frontend.navigation.EditorLocation
import fleet.frontend.navigation.NavigationLocation
import fleet.kernel.Transactor
import fleet.rpc.client.ClientId
import fleet.util.UID
import fleet.util.openmap.BoundedOpenMap
import kotlin.test.Test
import kotlin.test.assertNotNull

class EditorNavigatorReopenedDocumentTest {
  // a.txt, b.txt, c.txt opened in turn in the preview tab, then Alt+Left, Alt+Left, Alt+Right, Alt+Left: each step to a
  // opened one more a.txt tab. A history place keeps the editor's document by id with its file as the fallback; the
  // preview tab's document was gone, so the step opened the document now open for a.txt, and the tab of that document
  // was never found, since its editor's navigator matched a document location by the id alone.
  @Test
  fun `the tab of a file is found for a place kept of its former document`() {
    val kernel = Transactor()
    val address = FileAddress(HostId(UID.random()), ProtocolPath.of("/ws/a.txt", Os.Linux))
    val layout = kernel.changeBlocking {
      val document = new(DocumentEntity) {
        it[DocumentEntity.textAttr] = Text.makeText("alpha\n")
        it[DocumentEntity.writableAttr] = true
        it[DocumentEntity.editLogAttr] = new(EditLogEntity) { l -> l[EditLogEntity.editLogAttr] = EditLog.empty() }
        it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
      }
      new(SharedOpenedFileEntity::class) { fileAddress = address; size = 6; binaryFileEntity = null; documentEntity = document }
      val user = new(UserEntity::class) {
        userId = UserId(UID.random()); clientId = ClientId(UID.random()); username = "user"; firstSeenUTC = 0L; lastSeenUTC = 0L; gone = false
      }
      new(EditorLayoutEntity) {
        it[EditorComponentEntity.editorAttr] = new(EditorEntity::class) { this.document = document; this.user = user; visible = true; focused = true }
        it[DocumentComponentEntity.documentAttr] = document
        it[EditorLayoutEntity.editorSettingsAttr] = BoundedOpenMap.empty()
        it[EditorLayoutEntity.editorFocusPlaceAttr] = EditorFocusPlace.EditorText
        it[EditorLayoutEntity.editorLayoutFocusPlaceAttr] = EditorLayoutFocusPlace.Editor
        it[EditorLayoutEntity.modalEntitiesAttr] = mutableMapOf()
        it[EditorLayoutEntity.linesCacheAttr] = LinesCache.fromText(document.text)
        it[EditorLayoutEntity.editorMarkupAttr] = EditorMarkup(Intervals.keepingCollapsed<Long, andel.lines.Interline>().empty(),
          Intervals.keepingCollapsed<Long, andel.lines.Inlay>().empty(), Intervals.keepingCollapsed<Long, andel.lines.Postline>().empty(),
          Intervals.droppingCollapsed<Long, andel.lines.Fold>().empty(), false,
          Intervals.keepingCollapsed<Long, Unit>().empty(), Intervals.keepingCollapsed<Long, Unit>().empty())
      }
    }
    val formerPlace = EditorLocation(location = NavigationLocation.Document(UID.random(), null, address))
    assertNotNull(asOf(kernel.lastKnownDb) { EditorEntityViewEditorLayoutEntityViewExtensionsClosure1x3x1x1x4(layout)(formerPlace) })
  }
}
