/*
 * passes RunTaskCompletionProcessor to RTsuperclass on the schema builder, then returns a new
 * generated schema as the entity factory for that type
 */
package fleet.workspace.run.api

import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

object RunTaskCompletionProcessorGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(RunTaskCompletionProcessor::class)
    return RunTaskCompletionProcessorGeneratedSchema()
  }
}
