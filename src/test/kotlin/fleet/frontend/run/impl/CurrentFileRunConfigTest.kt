package fleet.frontend.run.impl

import andel.AnchorStorage
import andel.EditLog
import andel.text.Text
import fleet.api.FileAddress
import fleet.api.workspace.document.MediaType
import fleet.common.document.DocumentCodeProfileEntity
import fleet.common.document.DocumentEntity
import fleet.common.document.EditLogEntity
import fleet.common.run.api.RunTaskConfigEntity
import fleet.frontend.run.api.adhocRunTaskProvider
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScopeImpl
import fleet.kernel.plugins.PluginScope
import fleet.protocol.run.CommandLineTask
import fleet.protocol.run.RunTask
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.encodeToJsonElement

class CurrentFileRunConfigTest {
  // Run Current File on a Python file said "Failed to run current file because no suitable configuration was found"
  // and the Run popup had no Current File row: only the document's run task collector services were asked, none of
  // the ad hoc providers of its media type (pythonRunCurrentFile's, the Docker ones).
  @Test
  fun theAdhocProviderOfTheDocumentsMediaTypeGivesTheCurrentFilesConfiguration(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val task = RunTask("a.py", CommandLineTask.TYPE, FileAddress.INVALID, Json.encodeToJsonElement(CommandLineTask("python3", listOf("a.py"))))
    val document = change {
      ContributionScopeImpl(this, PluginScope(RunPlugin, EmptyCoroutineContext)).adhocRunTaskProvider(MediaType("text", "python")) { _, _ -> task }
      val document = new(DocumentEntity) {
        it[DocumentEntity.textAttr] = Text.makeText("print(1)")
        it[DocumentEntity.writableAttr] = true
        it[DocumentEntity.editLogAttr] = new(EditLogEntity) { l -> l[EditLogEntity.editLogAttr] = EditLog.empty() }
        it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
      }
      new(DocumentCodeProfileEntity) {
        it[DocumentCodeProfileEntity.documentAttr] = document
        it[DocumentCodeProfileEntity.mediaTypeAttr] = MediaType("text", "python")
      }
      document
    }
    assertEquals(task, (currentFileRunConfig(document) as RunTaskConfigEntity?)?.runTask)
  }
}
