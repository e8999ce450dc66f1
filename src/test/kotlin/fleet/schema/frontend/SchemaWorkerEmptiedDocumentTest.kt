package fleet.schema.frontend

import andel.AnchorStorage
import andel.EditLog
import andel.operation.Operation
import andel.text.Text
import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.api.workspace.DocumentLocation
import fleet.ast.SyntaxDocumentComponent
import fleet.common.document.DocumentComponentEntity
import fleet.common.document.DocumentEntity
import fleet.common.document.EditLogEntity
import fleet.common.document.createCodeProfileEntity
import fleet.common.document.mutate
import fleet.frontend.lang.ASTContainer
import fleet.frontend.lang.DocumentSyntaxEntity
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.loadPlugins
import fleet.kernel.waitFor
import fleet.language.json.JsonPlugin
import fleet.language.json.jsonId
import fleet.language.json.parser.jsonParser
import fleet.schema.common.Schema
import fleet.schema.common.SchemaRootByFileEntity
import fleet.schema.common.schema
import fleet.util.UID
import fleet.util.openmap.BoundedOpenMap
import kotlin.test.Test
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.yield

class SchemaWorkerEmptiedDocumentTest {
  // run.json with "zzq" for "name": Ctrl+A, Delete, and the file filled again got no schema marks back, and its
  // problems stayed: the first commit's check requires a first child of the document's tree, which an empty document
  // has none of, and the failure ended the document's worker for good.
  @Test
  fun `a run json emptied and filled again is checked again`(): Unit = runBlocking(KernelContextElement(Transactor())) {
    coroutineScope {
      loadPlugins(this, listOf(JsonPlugin()))
      val invalid = "{ \"zzq\": \"hi\" }"
      val valid = "{ \"name\": \"hi\" }"
      val runJson = FileAddress(HostId(UID.random()), ProtocolPath.of("/ws/.fleet/run.json", Os.Linux))
      val document = change {
        // a configuration's schema, as schemaRootByFile gives it for the file
        val configuration = schema { canBeObject { "name"(required = true) {} } }
        new(SchemaRootByFileEntity) { it[SchemaRootByFileEntity.providerAttr] = { address -> configuration.takeIf { address == runJson } } }
        new(DocumentEntity) {
          it[DocumentEntity.textAttr] = Text.makeText(invalid)
          it[DocumentEntity.writableAttr] = true
          it[DocumentEntity.editLogAttr] = new(EditLogEntity) { log -> log[EditLogEntity.editLogAttr] = EditLog.empty() }
          it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
        }.also { document ->
          createCodeProfileEntity(document, DocumentLocation(runJson), languageId = jsonId)
          new(DocumentSyntaxEntity) {
            it[DocumentComponentEntity.documentAttr] = document
            it[DocumentSyntaxEntity.AstAttr] = ASTContainer.new(this@coroutineScope, document.text, jsonParser)
            it[DocumentSyntaxEntity.SyntaxKeyAttr] = SyntaxDocumentComponent
          }
        }
      }
      suspend fun edit(before: String, after: String) =
        change { document.mutate(this, BoundedOpenMap.empty<Any, Any>()) { edit(Operation.replaceAt(0L, before, after, before.length.toLong())) } }
      fun problems(): List<Schema.Problem> = entityOnNonUniqueAttribute(SchemaWorkerStateEntity.documentAttr, document)
        ?.actualHighlighting?.values?.flatten()?.mapNotNull { it.highlight as? Schema.Problem }.orEmpty()

      // the daemon as the frontend subscribes to it for the open run.json; a worker's failure goes to the plugin's scope
      val plugin = SupervisorJob(coroutineContext.job)
      launch { SchemaCheckingApi(PluginScope(SchemaPlugin, coroutineContext + plugin + CoroutineExceptionHandler { _, _ -> })).subscribeToDaemon(document.uid).collect {} }
      withTimeout(20_000) { waitFor { problems().isNotEmpty() } }
      edit(invalid, "")
      // Ctrl+A, Delete: the check of the empty text fails; the worker ends, or its pass does and it waits for a change
      val worker = plugin.children.single()
      withTimeout(20_000) { while (!worker.isCompleted && worker.children.any { it.children.any() }) yield() }
      edit("", valid)
      withTimeout(20_000) { waitFor { problems().isEmpty() } }
      coroutineContext.cancelChildren()
    }
  }
}
