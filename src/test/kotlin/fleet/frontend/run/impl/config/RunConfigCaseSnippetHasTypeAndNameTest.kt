package fleet.frontend.run.impl.config

import fleet.frontend.run.api.ConfigurationType
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.language.json.allAsFlow
import fleet.protocol.code.completion.CompletionItem
import fleet.schema.common.ObjectSchema
import fleet.schema.common.TypedObjectSchema
import fleet.schema.common.schema
import fleet.schema.frontend.Selection
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertContains

/** The snippet that completion offers for a configuration of run.json names its type and asks for its name. */
class RunConfigCaseSnippetHasTypeAndNameTest {
  @Test
  fun pythonCaseSnippetWritesTypeAndName(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val python = object : ConfigurationType {
      override fun ObjectSchema.Context.defineSchema() {
        property("file", false, schema { valueSchema(String::class) })
      }
    }
    val items = TypedObjectSchema("type", TypedTasksSchema(listOf("python" to python)))
      .allAsFlow(Selection("", 0, 0, false), null, null).toList()
    val text = (items.single() as CompletionItem.Snippet).textMateSnippet
    assertContains(text, "\"type\": \"python\"")
    assertContains(text, "\"name\": ")
    assertContains(text, "\"file\": ")
  }
}
