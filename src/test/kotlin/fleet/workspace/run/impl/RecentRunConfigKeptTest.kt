package fleet.workspace.run.impl

import andel.AnchorStorage
import andel.EditLog
import andel.text.Text
import com.jetbrains.rhizomedb.asOf
import com.jetbrains.rhizomedb.byEntityType
import fleet.api.FileAddress
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.common.document.DocumentEntity
import fleet.common.document.EditLogEntity
import fleet.common.run.api.DocumentBasedRunConfigEntity
import fleet.common.run.impl.RecentRunConfigEntity
import fleet.common.run.impl.RunConfigDocumentEntity
import fleet.common.workspaceDbStorageKey
import fleet.frontend.run.impl.config.commitRunConfig
import fleet.kernel.DurableSnapshotWithPartitions
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.shared
import fleet.kernel.withStorage
import fleet.protocol.run.RunTask
import fleet.protocol.run.TaskType
import fleet.rpc.core.Serialization
import fleet.schema.common.AnySchema
import fleet.schema.common.ArraySchema
import fleet.schema.common.ObjectSchema
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject

class RecentRunConfigKeptTest {
  // Ctrl+R › beta, then Exit and a start on the same home: the popup listed alpha, beta, gamma in the file's order, as if
  // nothing had run. A run's recent entry goes into the workspace's storage, which a start loads again.
  @Test
  fun `the recent run configuration is loaded again by the next start`() {
    val serialization = Serialization()
    var saved = DurableSnapshotWithPartitions.empty
    runBlocking(KernelContextElement(Transactor())) {
      withStorage(workspaceDbStorageKey, 10L, { saved }, { saved = it }, emptySet(), serialization) {
        val beta = change {
          val log = new(EditLogEntity) { it[EditLogEntity.editLogAttr] = EditLog.empty() }
          val document = new(DocumentEntity) {
            it[DocumentEntity.textAttr] = Text.makeText("{}")
            it[DocumentEntity.writableAttr] = true
            it[DocumentEntity.editLogAttr] = log
            it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
          }
          val runDocument = shared { new(RunConfigDocumentEntity) { it[RunConfigDocumentEntity.documentAttr] = document } }
          val items = listOf("alpha", "beta").map { buildJsonObject { put("name", JsonPrimitive(it)); put("type", JsonPrimitive("command")) } }
          commitRunConfig(ObjectSchema { property("configurations", true, ArraySchema { AnySchema() }) }, runDocument, "ws", items)
          byEntityType(DocumentBasedRunConfigEntity::class).single { it.name == "beta" }
        }
        val ws = FileAddress(FileAddress.INVALID.hostId, ProtocolPath.of("/ws", Os.Linux))
        // as the workspace's runner adds a run of beta to the recent ones (RunRunnerClosure2x1x1x1)
        addToRecentRunConfigs(beta, RunTask("beta", TaskType("command"), ws, JsonObject(emptyMap())))
      }
    }
    val next = Transactor()
    runBlocking(KernelContextElement(next)) {
      withStorage(workspaceDbStorageKey, 10L, { saved }, { saved = it }, emptySet(), serialization) {}
    }
    assertEquals(listOf("beta"), asOf(next.lastKnownDb) { RecentRunConfigEntity.all().map { it.snapshot.runTask.title } })
  }
}
