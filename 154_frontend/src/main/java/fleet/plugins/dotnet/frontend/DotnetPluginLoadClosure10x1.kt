/*
 * Sets the .NET icon on a run task and supplies a configuration type whose schema mirrors
 * DotnetLaunchSettingsRunTask. The schema is obtained by reflection with an empty bounded map, and
 * its top-level properties are copied into the context with their optional flags unchanged.
 */
package fleet.plugins.dotnet.frontend

import fleet.frontend.icons.IconKeys
import fleet.frontend.run.api.ConfigurationType
import fleet.frontend.run.api.RunTaskBuilder
import fleet.plugins.dotnet.common.features.run.DotnetLaunchSettingsRunTask
import fleet.schema.common.ObjectSchema
import fleet.schema.common.schemaForType
import fleet.util.openmap.BoundedOpenMap
import kotlin.reflect.typeOf

internal object DotnetPluginLoadClosure10x1 : (RunTaskBuilder) -> Unit {
  override fun invoke(builder: RunTaskBuilder) {
    builder.icon = IconKeys.Plugins.Dotnet.dotnet
    builder.schemaBuilder {
      object : ConfigurationType {
        override fun ObjectSchema.Context.defineSchema() {
          val schema = schemaForType(typeOf<DotnetLaunchSettingsRunTask>(), null, BoundedOpenMap.empty())
          // If the derived schema is not an ObjectSchema, the safe cast yields null and no
          // properties are defined, leaving the configuration schema empty.
          val objectSchema = schema as? ObjectSchema
          objectSchema?.properties?.forEach {
            this.property(it.key, it.optional, it.schema)
          }
        }

        /**
         * Every configuration of this type is offered the same fixed default name.
         */
        override fun suggestName(): String {
          return "Dotnet configuration"
        }
      }
    }
  }
}
