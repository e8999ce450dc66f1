package fleet.frontend.code.rename

import andel.AnchorStorage
import andel.EditLog
import andel.editor.Caret
import andel.editor.CaretPosition
import andel.editor.EditorFocusPlace
import andel.intervals.Intervals
import andel.lines.Fold
import andel.lines.LinesCache
import andel.text.Text
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.exists
import fleet.api.Location
import fleet.api.RpcResult
import fleet.api.SourcePosition
import fleet.api.UserId
import fleet.api.codeinsight.GlobalDiff
import fleet.common.document.DocumentComponentEntity
import fleet.common.document.DocumentEntity
import fleet.common.document.EditLogEntity
import fleet.common.document.EditorEntity
import fleet.common.document.MultiCaretEntity
import fleet.common.user.UserEntity
import fleet.frontend.editor.EditorComponentEntity
import fleet.frontend.editor.EditorLayoutEntity
import fleet.frontend.editor.EditorLayoutFocusPlace
import fleet.frontend.editor.EditorMarkup
import fleet.frontend.editor.layout
import fleet.frontend.user.CurrentUserEntity
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.waitForNotNullWithTimeoutOrNull
import fleet.protocol.code.navigation.SymbolDefinition
import fleet.protocol.code.navigation.Usage
import fleet.protocol.code.rename.RenameApi
import fleet.protocol.code.rename.RenameConflict
import fleet.protocol.code.rename.RenameSession
import fleet.protocol.code.rename.RenameTarget
import fleet.rpc.client.ClientId
import fleet.util.UID
import fleet.util.openmap.BoundedOpenMap
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNotNull

class RenameSessionRunTest {
  /** The workspace's session: one target, and the name it is renamed to. */
  private class OneTargetSession : RenameSession {
    val target = RenameTarget(UID.random(), SymbolDefinition(Location.Unknown))
    val asked = CompletableDeferred<Pair<Long, Boolean>>()
    val renamed = CompletableDeferred<Pair<UID, String>>()
    override suspend fun getRenameTargets(sourcePosition: SourcePosition, allowResolve: Boolean): RpcResult<List<RenameTarget>, String> =
      RpcResult.success(listOf(target)).also { asked.complete(sourcePosition.offset to allowResolve) }
    override suspend fun getRenamedUsages(targetId: UID): Flow<Usage> = emptyFlow()
    override suspend fun getRenamePreview(targetId: UID, newName: String, usages: List<Usage>, resultChannel: SendChannel<GlobalDiff>) {}
    override suspend fun validateRenameName(targetId: UID, newName: String, conflicts: SendChannel<RenameConflict>) { conflicts.close() }
    override suspend fun rename(targetId: UID, newName: String): GlobalDiff = GlobalDiff.empty.also { renamed.complete(targetId to newName) }
    override suspend fun clientDispose() {}
  }

  // F2 made the first commit's session in state INITIAL and nothing ran it: no input, no rename.
  @Test
  fun `F2's session shows the input over the name with the name selected, and renames the target to the typed name`(): Unit =
    runBlocking(KernelContextElement(Transactor())) {
      val editor = change {
        val document = new(DocumentEntity) {
          it[DocumentEntity.textAttr] = Text.makeText("int add_twice(int a);\n")
          it[DocumentEntity.writableAttr] = true
          it[DocumentEntity.editLogAttr] = new(EditLogEntity) { log -> log[EditLogEntity.editLogAttr] = EditLog.empty() }
          it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
        }
        val user = new(UserEntity::class) {
          userId = UserId(UID.random()); clientId = ClientId(UID.random()); username = "user"; firstSeenUTC = 0L; lastSeenUTC = 0L; gone = false
        }
        new(CurrentUserEntity) { it[CurrentUserEntity.userAttr] = user; it[CurrentUserEntity.ProbeAttr] = 0 }
        val editor = new(EditorEntity::class) { this.document = document; this.user = user; visible = true; focused = true }
        new(EditorLayoutEntity) {
          it[EditorComponentEntity.editorAttr] = editor
          it[DocumentComponentEntity.documentAttr] = document
          it[EditorLayoutEntity.editorSettingsAttr] = BoundedOpenMap.empty()
          it[EditorLayoutEntity.editorFocusPlaceAttr] = EditorFocusPlace.EditorText
          it[EditorLayoutEntity.editorLayoutFocusPlaceAttr] = EditorLayoutFocusPlace.Editor
          it[EditorLayoutEntity.editorMarkupAttr] = EditorMarkup(Intervals.keepingCollapsed<Long, andel.lines.Interline>().empty(),
            Intervals.keepingCollapsed<Long, andel.lines.Inlay>().empty(), Intervals.keepingCollapsed<Long, andel.lines.Postline>().empty(),
            Intervals.droppingCollapsed<Long, Fold>().empty(), false,
            Intervals.keepingCollapsed<Long, Unit>().empty(), Intervals.keepingCollapsed<Long, Unit>().empty())
          it[EditorLayoutEntity.linesCacheAttr] = LinesCache.fromText(document.text)
          it[EditorLayoutEntity.modalEntitiesAttr] = mutableMapOf()
        }
        new(MultiCaretEntity) {
          val caret = Caret(CaretPosition(7))
          it[MultiCaretEntity.editorAttr] = editor
          it[MultiCaretEntity.multiCaretDataAttr] = andel.editor.MultiCaretData().addCarets(listOf(caret))
          it[MultiCaretEntity.primaryCaretIdAttr] = caret.caretId
        }
        editor
      }
      // F2 with the caret in "add|_twice", as the editor's Rename starts it, then its session's run
      editor.startRenameIfAvailable(focusInput = true)
      val session = RenameNewSessionEntity.all().single()
      val workspace = OneTargetSession()
      val run = launch { runRenameSession(session, object : RenameApi { override suspend fun createRenameSession(): RenameSession = workspace }) }
      val fold = assertNotNull(waitForNotNullWithTimeoutOrNull(10_000L) {
        entities(RenameInputFoldEntity.SessionAttr, session).firstOrNull { it.foldId == session.mainFoldId }
      }, "no rename input over the name")
      assertEquals(4L to true, workspace.asked.await())
      assertEquals(RenameSessionState.TARGET_FOUND, session.state)
      assertEquals(listOf(4L to 13L), editor.layout!!.editorMarkup.folds.asIterable().map { it.from to it.to })
      assertEquals(EditorFocusPlace.Fold(editor.layout!!.editorMarkup.folds.asIterable().single().data), editor.layout!!.editorFocusPlace)
      val input = fold.input.value
      assertEquals(Triple("add_twice", 0L, 9L), Triple(input.content, input.selectionStart, input.selectionEnd))
      // "add_thrice" typed over the selected name, and Enter
      change {
        fold.input[RenameInputTextEntity.valueAttr] = input.typeIn("add_thrice")
        confirmRename(session)
      }
      assertEquals(workspace.target.id to "add_thrice", workspace.renamed.await())
      run.join()
      assertFalse(session.exists())
      assertEquals(emptyList(), editor.layout!!.editorMarkup.folds.asIterable().toList())
    }
}
