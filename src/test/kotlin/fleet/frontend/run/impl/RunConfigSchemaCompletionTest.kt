package fleet.frontend.run.impl

import andel.text.Text
import com.jetbrains.rhizomedb.asOf
import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.com.jetbrains.lang.syntax.leafByOffset
import fleet.frontend.run.impl.config.RunConfigSchemaEntity
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.plugins.loadPlugins
import fleet.kernel.transactor
import fleet.kernel.waitFor
import fleet.language.json.asFlow
import fleet.language.json.asSelectionAt
import fleet.language.json.parser.jsonParser
import fleet.language.json.parser.selectRootAt
import fleet.language.json.shrink
import fleet.protocol.code.completion.CompletionItem
import fleet.schema.common.schemaFor
import fleet.util.CancellationToken
import fleet.util.UID
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlin.test.Test
import kotlin.test.assertContains
import kotlin.test.assertNotNull

class RunConfigSchemaCompletionTest {
  // .fleet/run.json got no schema: no schema errors showed there, and Ctrl+Space inside a configuration offered only the
  // document's words. Its resolver (schemaRootByFile) is registered by setupSchema, which RunPlugin never called.
  @Test
  fun `a configuration of run json is completed from its schema`(): Unit = runBlocking(KernelContextElement(Transactor())) {
    coroutineScope {
      loadPlugins(this, listOf(RunPlugin()))
      // the command type, which runnerEntryPoint registers, in the schema that the schema workers build
      withTimeout(20_000) { waitFor { "command" in RunConfigSchemaEntity.singleOrNull()?.keys.orEmpty() } }
      val runJson = FileAddress(HostId(UID.random()), ProtocolPath.of("/ws/.fleet/run.json", Os.Linux))
      val schema = assertNotNull(asOf(transactor().lastKnownDb) { runJson.schemaFor() }, "run.json has no schema")

      val text = "{\n  \"configurations\": [\n    { \"type\": \"c\" },\n    { \"type\": \"command\", \"w\" }\n  ]\n}\n"
      // as SchemaBasedCompletionProvider completes at the caret
      suspend fun labelsAt(caret: Long): List<String?> {
        val root = jsonParser.parse(Text.fromString(text), null, CancellationToken.NonCancellable).root()
        val location = root.selectRootAt(caret).getOrThrow()!!
        val point = location.leafByOffset(caret)!!
        val (nested, description) = schema.shrink(location, point).getOrThrow()
        return nested.asFlow(point.asSelectionAt(caret), description, runJson).toList().map { (it as CompletionItem).label }
      }
      assertContains(labelsAt(text.indexOf("\"c\"") + 2L), "command")
      assertContains(labelsAt(text.indexOf("\"w\"") + 2L), "workingDir")
      coroutineContext.cancelChildren()
    }
  }
}
