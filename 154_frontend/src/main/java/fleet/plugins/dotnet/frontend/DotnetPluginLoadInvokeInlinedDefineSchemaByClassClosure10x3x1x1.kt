/*
 * Defines a run configuration type for DotnetProjectRunTask. defineSchema derives that type's
 * schema by reflection and copies each top-level property, including its optional flag.
 */
package fleet.plugins.dotnet.frontend

import fleet.frontend.run.api.ConfigurationType
import fleet.plugins.dotnet.common.features.run.DotnetProjectRunTask
import fleet.schema.common.ObjectSchema
import fleet.schema.common.schemaForType
import fleet.util.openmap.BoundedOpenMap
import kotlin.reflect.typeOf

class DotnetPluginLoadInvokeInlinedDefineSchemaByClassClosure10x3x1x1 : ConfigurationType {
  override fun ObjectSchema.Context.defineSchema() {
      val schema = schemaForType(typeOf<DotnetProjectRunTask>(), null, BoundedOpenMap.empty())
      // When the reflected schema is not an ObjectSchema, nothing is defined.
      val objectSchema = schema as? ObjectSchema
      objectSchema?.properties?.forEach {
          this.property(it.key, it.optional, it.schema)
      }
  }

  override fun suggestName(): String {
    return "Dotnet configuration"
  }
}
