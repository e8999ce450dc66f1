package fleet.frontend.run.api

import andel.AnchorStorage
import andel.EditLog
import andel.captureOffset
import andel.text.LineEnding
import andel.text.Text
import com.jetbrains.rhizomedb.entities
import fleet.api.DetectedCharset
import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.api.UserId
import fleet.api.fileHash
import fleet.api.workspace.document.MediaType
import fleet.ast.SyntaxDocumentComponent
import fleet.common.document.DocumentCodeProfileEntity
import fleet.common.document.DocumentComponentEntity
import fleet.common.document.DocumentEntity
import fleet.common.document.DocumentFileEntity
import fleet.common.document.EditLogEntity
import fleet.common.document.EditorEntity
import fleet.common.document.OTStorage
import fleet.common.document.asDocument
import fleet.common.run.api.RunTaskConfigEntity
import fleet.common.topology.Filesystem
import fleet.common.topology.indexContract
import fleet.common.user.UserEntity
import fleet.frontend.lang.ASTContainer
import fleet.frontend.lang.DocumentSyntaxEntity
import fleet.frontend.run.impl.RunPlugin
import fleet.javascript.protocol.NpmTask
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScopeImpl
import fleet.kernel.plugins.PluginScope
import fleet.language.javascript.jsRunWithoutBackend
import fleet.language.json.parser.jsonParser
import fleet.rpc.client.ClientId
import fleet.util.UID
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.decodeFromJsonElement

class RunAtCaretOffsetTest {
  // Run at the caret on the "test" script of package.json: runAtCaret gave the ad hoc providers the caret's line, and
  // the first commit's JavaScript providers (jsRunWithoutBackend: package.json's scripts, the tests of a test file) read
  // an offset, so they looked at the line's number counted as an offset and found no script there.
  @Test
  fun `run at the caret on a script of package json runs that script`(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val text = "{\n  \"name\": \"calcjs\",\n  \"scripts\": {\n    \"build\": \"tsc\",\n    \"test\": \"jest\"\n  }\n}\n"
    val editor = change {
      ContributionScopeImpl(this, PluginScope(RunPlugin, EmptyCoroutineContext)).run {
        indexContract(Filesystem) // no file system is served: no project root is found
        jsRunWithoutBackend()
      }
      val log = new(EditLogEntity) { l -> l[EditLogEntity.editLogAttr] = EditLog.empty() }
      val document = new(DocumentEntity) {
        it[DocumentEntity.textAttr] = Text.makeText(text)
        it[DocumentEntity.writableAttr] = true
        it[DocumentEntity.editLogAttr] = log
        it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
      }
      new(DocumentSyntaxEntity) {
        it[DocumentComponentEntity.documentAttr] = document
        it[DocumentSyntaxEntity.AstAttr] = ASTContainer.new(CoroutineScope(EmptyCoroutineContext), document.text, jsonParser)
        it[DocumentSyntaxEntity.SyntaxKeyAttr] = SyntaxDocumentComponent
      }
      new(DocumentFileEntity::class) {
        this.document = document
        editLogEntity = log
        fileAddress = FileAddress(HostId(UID.random()), ProtocolPath.of("/ws/package.json", Os.Linux))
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
        it[DocumentCodeProfileEntity.mediaTypeAttr] = MediaType("text", "json")
      }
      val user = new(UserEntity::class) {
        userId = UserId(UID.random()); clientId = ClientId(UID.random()); username = "user"
        firstSeenUTC = 0L; lastSeenUTC = 0L; gone = false
      }
      new(EditorEntity::class) { this.document = document; this.user = user; visible = true; focused = true }
    }
    runAtCaret(editor, editor.document.asDocument().captureOffset(text.indexOf("\"test\"") + 2), false)
    val runTasks = entities(RunTaskConfigEntity::class).map { Json.decodeFromJsonElement<NpmTask>(it.runTask.task) }
    assertEquals(listOf(NpmTask("run", "test")), runTasks)
  }
}
