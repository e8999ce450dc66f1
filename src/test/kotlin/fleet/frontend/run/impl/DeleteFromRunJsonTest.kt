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
import fleet.api.UserId
import fleet.api.fileHash
import fleet.api.workspace.document.ContentStorageApiRemoteApiDescriptorImpl
import fleet.api.workspace.document.UndoApiRemoteApiDescriptorImpl
import fleet.ast.SyntaxDocumentComponent
import fleet.common.document.DocumentComponentEntity
import fleet.common.document.DocumentEntity
import fleet.common.document.DocumentFileEntity
import fleet.common.document.EditLogEntity
import fleet.common.document.OTStorage
import fleet.common.document.services
import fleet.common.run.impl.RunConfigDocumentEntity
import fleet.common.user.UserEntity
import fleet.frontend.lang.ASTContainer
import fleet.frontend.lang.AstSyntaxAdditionEntity
import fleet.frontend.lang.DocumentSyntaxEntity
import fleet.frontend.user.CurrentUserEntity
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.shared
import fleet.language.json.parser.jsonParser
import fleet.rpc.client.ClientId
import fleet.util.UID
import fleet.workspace.WorkspacePlugin
import fleet.workspace.undo.ContentStorageApiImpl
import fleet.workspace.undo.UndoApiImpl
import java.nio.file.Files
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.reflect.full.callSuspend
import kotlin.reflect.jvm.isAccessible
import kotlin.reflect.jvm.kotlinFunction
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

class DeleteFromRunJsonTest {
  // In the Run popup, a configuration's ⋯ › "Delete from run.json…" › Delete closed the dialog and left run.json as it
  // was: the configuration's node was looked up one level below the file's root, where no root object is found, and
  // the deletion's diff went to the undo service as a flow that nothing collected.
  @Test
  fun `the deletion of a configuration takes it out of run json`(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val text = "{\n  \"configurations\": [\n    {\"type\": \"command\", \"name\": \"one\"},\n    {\"type\": \"command\", \"name\": \"two\"}\n  ]\n}\n"
    val scope = CoroutineScope(coroutineContext + Job())
    val runDocument = change {
      services(ContentStorageApiRemoteApiDescriptorImpl to ContentStorageApiImpl(Files.createTempDirectory("undo"), UID.random()),
               UndoApiRemoteApiDescriptorImpl to UndoApiImpl(PluginScope(WorkspacePlugin, EmptyCoroutineContext)), scope = scope)
      val user = new(UserEntity::class) {
        userId = UserId(UID.random()); clientId = ClientId(UID.random()); username = "user"
        firstSeenUTC = 0L; lastSeenUTC = 0L; gone = false
      }
      new(CurrentUserEntity) { it[CurrentUserEntity.userAttr] = user; it[CurrentUserEntity.ProbeAttr] = 0 }
      // .fleet/run.json opened and parsed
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
        fileAddress = FileAddress(HostId(UID.random()), ProtocolPath.of("/ws/.fleet/run.json", Os.Linux))
        operationsSinceLastSave = OTStorage.empty
        savedLineSeparator = LineEnding.LF
        lineSeparator = LineEnding.LF
        readCharset = DetectedCharset.DEFAULT
        writeCharset = DetectedCharset.DEFAULT
        hashToOverwrite = text.toByteArray().fileHash()
        writeCount = 0
      }
      val syntax = new(DocumentSyntaxEntity) {
        it[DocumentComponentEntity.documentAttr] = document
        it[DocumentSyntaxEntity.AstAttr] = ASTContainer.new(scope, document.text, jsonParser)
        it[DocumentSyntaxEntity.SyntaxKeyAttr] = SyntaxDocumentComponent
      }
      new(AstSyntaxAdditionEntity::class) { documentSyntax = syntax }
      shared { new(RunConfigDocumentEntity) { it[RunConfigDocumentEntity.documentAttr] = document } }
    }
    // the configuration's node, as onDeleteAction finds it in the document's syntax
    val one = findRunConfigInAstByName(runDocument.document, "one") { true }!!
    // what Delete in the confirmation of "Delete from run.json…" does with the configuration's node (onDeleteAction)
    val deleteConfigEntry = Class.forName("fleet.frontend.run.impl.GotoRunKtKt").declaredMethods.single { it.name == "deleteConfigEntry" }.kotlinFunction!!
    deleteConfigEntry.isAccessible = true
    withTimeout(20_000) { deleteConfigEntry.callSuspend(runDocument, one) }
    val configurations = Json.parseToJsonElement(change { runDocument.document.text.toString() }).jsonObject["configurations"]!!.jsonArray
    assertEquals(listOf("two"), configurations.map { it.jsonObject["name"]!!.jsonPrimitive.content })
    scope.coroutineContext[Job]!!.cancel()
  }
}
