/*
 * Registers the schema by declaring RunTaskOutputProcessor and JsTestMessagesProcessor as
 * supertypes. It then returns the factory that creates JsTestMessagesProcessorGeneratedImpl
 * entities.
 */
package fleet.plugins.javacript.workspace.unitTesting

import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.workspace.run.api.RunTaskOutputProcessor

object JsTestMessagesProcessorGeneratedRegistrar : SchemaRegistrar {

  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(RunTaskOutputProcessor::class)
    RTsuperclass(JsTestMessagesProcessor::class)
    return JsTestMessagesProcessorGeneratedSchema()
  }
}
