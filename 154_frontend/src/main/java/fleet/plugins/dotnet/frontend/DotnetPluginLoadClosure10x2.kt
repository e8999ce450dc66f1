/*
 * Configures a run task for .NET unit tests: it sets the .NET icon and installs a configuration
 * type. That type rebuilds its schema from DotnetUnitTestRunTask by reflection on each
 * defineSchema call and copies every top-level property, keeping its key, optional flag and nested
 * schema.
 */
package fleet.plugins.dotnet.frontend

import fleet.frontend.icons.IconKeys
import fleet.frontend.run.api.ConfigurationType
import fleet.frontend.run.api.RunTaskBuilder
import fleet.plugins.dotnet.common.features.run.DotnetUnitTestRunTask
import fleet.schema.common.ObjectSchema
import fleet.schema.common.schemaForType
import fleet.util.openmap.BoundedOpenMap
import kotlin.reflect.typeOf

internal object DotnetPluginLoadClosure10x2 : (RunTaskBuilder) -> Unit {
  override fun invoke(builder: RunTaskBuilder) {
    builder.icon = IconKeys.Plugins.Dotnet.dotnet
    builder.schemaBuilder {
      object : ConfigurationType {
        override fun ObjectSchema.Context.defineSchema() {
            val schema = schemaForType(typeOf<DotnetUnitTestRunTask>(), null, BoundedOpenMap.empty())
            // A non-object result is cast to null, so the loop is skipped and no properties are
            // contributed.
            val objectSchema = schema as? ObjectSchema
            objectSchema?.properties?.forEach {
                this.property(it.key, it.optional, it.schema)
            }
        }

        /**
         * The suggested name is identical to the launch-settings configuration's name, so the two
         * cannot be told apart by this default.
         */
        override fun suggestName(): String {
          return "Dotnet configuration"
        }
      }
    }
  }
}
