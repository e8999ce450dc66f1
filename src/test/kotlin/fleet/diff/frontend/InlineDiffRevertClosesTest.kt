package fleet.diff.frontend

import andel.AnchorStorage
import andel.EditLog
import andel.text.Text
import com.jetbrains.rhizomedb.exists
import fleet.api.UserId
import fleet.bundles.PluginName
import fleet.common.document.DocumentEntity
import fleet.common.document.EditLogEntity
import fleet.common.user.UserEntity
import fleet.diff.common.ijDiff
import fleet.frontend.FrontendPlugin
import fleet.frontend.editor.createEditor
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
import kotlin.test.assertFalse

class InlineDiffRevertClosesTest {
  // A click on a change's gutter mark opens its earlier lines under it with a revert button; the button put the earlier
  // text back, but the lines and the button stayed: the revert's cleanup deleted the diff through the change that had
  // made it, long over, instead of the change it is handed.
  @Test
  fun `reverting a change from its inline diff closes the inline diff`() {
    val transactor = Transactor()
    val held = ArrayDeque<Runnable>()
    val scope = PluginScope(FrontendPlugin, transactor + Executor { held += it }.asCoroutineDispatcher())
    fun document(text: String) = transactor.changeBlocking {
      new(DocumentEntity) {
        it[DocumentEntity.textAttr] = Text.makeText(text)
        it[DocumentEntity.writableAttr] = true
        it[DocumentEntity.editLogAttr] = new(EditLogEntity) { log -> log[EditLogEntity.editLogAttr] = EditLog.empty() }
        it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
      }
    }
    val head = document("alpha one\nbeta\n")
    val file = document("alpha ONE\nbeta\n")
    val modal = transactor.changeBlocking {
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
      createDiffInterline(scope, ijDiff(head.text, file.text), 0, head, createEditor(file, emptyList()), closeable = true, revertible = true)
    }
    // the button of the revert widget beside the changed line
    val revert = transactor.changeBlocking { modal.markup!!.gutterWidgets!!.asIterable().single().data as RevertGutterWidget }
    revert.chunk.apply(scope)
    // the revert's steps run on the held executor, some of them once a change on the kernel's side is done
    val until = System.currentTimeMillis() + 5000
    while (System.currentTimeMillis() < until && transactor.changeBlocking { modal.exists() }) {
      while (held.isNotEmpty()) held.removeFirst().run()
      Thread.sleep(10)
    }
    transactor.changeBlocking {
      assertEquals("alpha one\nbeta\n", file.text.toString())
      assertFalse(modal.exists(), "the inline diff is still open")
    }
  }
}
