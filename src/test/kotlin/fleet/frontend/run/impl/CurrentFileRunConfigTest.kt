package fleet.frontend.run.impl

import andel.AnchorStorage
import andel.EditLog
import andel.text.LineEnding
import andel.text.Text
import fleet.api.DetectedCharset
import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.api.fileHash
import fleet.api.workspace.document.MediaType
import fleet.common.document.DocumentCodeProfileEntity
import fleet.common.document.DocumentEntity
import fleet.common.document.DocumentFileEntity
import fleet.common.document.EditLogEntity
import fleet.common.document.OTStorage
import fleet.common.run.api.RunTaskConfigEntity
import fleet.common.topology.Filesystem
import fleet.common.topology.indexContract
import fleet.frontend.run.api.adhocRunTaskProvider
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScopeImpl
import fleet.kernel.plugins.PluginScope
import fleet.javascript.protocol.JestTask
import fleet.language.javascript.jsRunWithoutBackend
import fleet.plugins.javascript.common.JAVASCRIPT_MEDIA_TYPE
import fleet.protocol.run.CommandLineTask
import fleet.protocol.run.RunTask
import fleet.util.UID
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.decodeFromJsonElement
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

  // Run Current File on a jest test file (and the Run popup's Current File row) said "no suitable configuration": the
  // JavaScript provider (the first commit's jsRunWithoutBackend) was asked at offset 0, and at an offset it gives a task
  // only for the test call there; with no offset it gives the whole file's.
  @Test
  fun theJavaScriptProviderGivesTheWholeTestFilesTask(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val text = "const { add } = require('./calc');\ntest('adds', () => { expect(add(2, 3)).toBe(5); });\n"
    val document = change {
      ContributionScopeImpl(this, PluginScope(RunPlugin, EmptyCoroutineContext)).run {
        indexContract(Filesystem) // no file system is served: no test package is found, so the task is jest's
        jsRunWithoutBackend()
      }
      val log = new(EditLogEntity) { l -> l[EditLogEntity.editLogAttr] = EditLog.empty() }
      val document = new(DocumentEntity) {
        it[DocumentEntity.textAttr] = Text.makeText(text)
        it[DocumentEntity.writableAttr] = true
        it[DocumentEntity.editLogAttr] = log
        it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
      }
      new(DocumentFileEntity::class) {
        this.document = document
        editLogEntity = log
        fileAddress = FileAddress(HostId(UID.random()), ProtocolPath.of("/ws/js/calc.test.js", Os.Linux))
        operationsSinceLastSave = OTStorage.empty
        savedLineSeparator = LineEnding.LF
        lineSeparator = LineEnding.LF
        readCharset = DetectedCharset.DEFAULT
        writeCharset = DetectedCharset.DEFAULT
        hashToOverwrite = text.toByteArray().fileHash()
        writeCount = 0
      }
      new(DocumentCodeProfileEntity) {
        it[DocumentCodeProfileEntity.documentAttr] = document
        it[DocumentCodeProfileEntity.mediaTypeAttr] = JAVASCRIPT_MEDIA_TYPE
      }
      document
    }
    val runTask = (currentFileRunConfig(document) as RunTaskConfigEntity?)?.runTask
    assertEquals(JestTask("/ws/js/calc.test.js", null), runTask?.let { Json.decodeFromJsonElement<JestTask>(it.task) })
  }
}
