package fleet.diff.frontend

import andel.AnchorStorage
import andel.EditLog
import andel.lines.LineBasedHeight
import andel.lines.LinesCache
import andel.text.Text
import fleet.api.UserId
import fleet.bundles.PluginName
import fleet.common.document.DocumentEntity
import fleet.common.document.EditLogEntity
import fleet.common.user.UserEntity
import fleet.diff.common.ijDiff
import fleet.frontend.FrontendPlugin
import fleet.frontend.editor.EditorLayoutEntity
import fleet.frontend.editor.createEditor
import fleet.frontend.editor.layout
import fleet.frontend.user.CurrentUserEntity
import fleet.kernel.Transactor
import fleet.kernel.plugins.LoadedPluginEntity
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.PluginSource
import fleet.rpc.client.ClientId
import fleet.util.UID
import kotlinx.coroutines.asCoroutineDispatcher
import java.util.concurrent.Executor
import kotlin.test.Test
import kotlin.test.assertEquals

class DeletedBlockInterlineTest {
  // A click on the gutter mark of deleted lines showed them under the line after the deletion, not where they were: the
  // diff interline hangs below the line of its fragment's start offset, and a block with no lines in the file started at
  // the line after it.
  @Test
  fun `the inline diff of deleted lines hangs below the line above them`() {
    val transactor = Transactor()
    val scope = PluginScope(FrontendPlugin, transactor + Executor { }.asCoroutineDispatcher())
    fun document(text: String) = transactor.changeBlocking {
      new(DocumentEntity) {
        it[DocumentEntity.textAttr] = Text.makeText(text)
        it[DocumentEntity.writableAttr] = true
        it[DocumentEntity.editLogAttr] = new(EditLogEntity) { log -> log[EditLogEntity.editLogAttr] = EditLog.empty() }
        it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
      }
    }
    val head = document("alpha\nbeta\ngamma\n")
    val file = document("alpha\ngamma\n")
    val rooms = transactor.changeBlocking {
      new(LoadedPluginEntity) {
        it[LoadedPluginEntity.pluginNameAttr] = PluginName("frontend")
        it[LoadedPluginEntity.pluginSourceAttr] = PluginSource.BUNDLED
        it[LoadedPluginEntity.keyAttr] = FrontendPlugin
        it[LoadedPluginEntity.scopeAttr] = scope
      }
      val user = new(UserEntity::class) {
        userId = UserId(UID.random()); clientId = ClientId(UID.random()); username = "user"
        firstSeenUTC = 0L; lastSeenUTC = 0L; gone = false
      }
      new(CurrentUserEntity) { it[CurrentUserEntity.userAttr] = user; it[CurrentUserEntity.ProbeAttr] = 0 }
      val diff = ijDiff(head.text, file.text)
      val editor = createEditor(file, emptyList())
      // the git gutter's click on the deleted block's mark, drawn on the line after it
      changeDiffOnLine(DocumentDiff.new {
        it[fleet.common.document.DocumentComponentEntity.documentAttr] = file
        it[DocumentDiff.oldDocumentAttr] = head
        it[DocumentDiff.diffAttr] = diff
        it[DocumentDiff.diffOperationAttr] = andel.operation.Operation.empty()
      }, editor, 1, true, scope)
      val lines = LinesCache.fromText(file.text, interlines = editor.layout!!.editorMarkup.interlines)
      (0 until lines.linesCount().toInt()).map { lines.nth(it).interlineHeightBelow }
    }
    assertEquals(listOf(LineBasedHeight.ONE_LINE, LineBasedHeight.ZERO, LineBasedHeight.ZERO), rooms)
  }
}
