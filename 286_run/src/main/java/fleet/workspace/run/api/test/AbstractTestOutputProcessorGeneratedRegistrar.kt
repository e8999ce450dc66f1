/*
 * Builds the schema for AbstractTestOutputProcessor entities and returns the factory that creates
 * their instances.
 */
package fleet.workspace.run.api.test

import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar
import fleet.workspace.run.api.RunTaskOutputProcessor

object AbstractTestOutputProcessorGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    // Passes RunTaskOutputProcessor to RTsuperclass first and AbstractTestOutputProcessor second,
    // so the more general type comes before the more specific one.
    RTsuperclass(RunTaskOutputProcessor::class)
    RTsuperclass(AbstractTestOutputProcessor::class)
    return AbstractTestOutputProcessorGeneratedSchema()
  }
}
