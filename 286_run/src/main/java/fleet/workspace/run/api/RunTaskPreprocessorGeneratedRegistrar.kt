/*
 * passes RunTaskPreprocessor to RTsuperclass on the schema builder, then returns a new generated
 * schema as the factory for preprocessor entities
 */
package fleet.workspace.run.api

import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

object RunTaskPreprocessorGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(RunTaskPreprocessor::class)
    return RunTaskPreprocessorGeneratedSchema()
  }
}
