/*
 * Sets up a RunTaskBuilder with an icon, a ConfigurationType whose schema comes from
 * MercurySchema.ConfigXcodeAppRunTask, and MercuryRunTaskEnabler, all applied to the same builder
 * via with(task).
 */
package fleet.mercury.frontend

import fleet.frontend.icons.IconKeys
import fleet.frontend.run.api.ConfigurationType
import fleet.frontend.run.api.RunTaskBuilder
import fleet.mercury.frontend.execution.MercuryRunTaskEnabler
import fleet.mercury.frontend.schema.MercurySchema
import fleet.schema.common.ObjectSchema
import fleet.schema.common.schemaForType
import fleet.util.openmap.BoundedOpenMap
import kotlin.reflect.typeOf

internal object MercuryPluginLoadClosure5x1 : (RunTaskBuilder) -> Unit {
  override fun invoke(task: RunTaskBuilder): Unit = with(task) {
    icon = IconKeys.Plugins.Mercury.runIos
    schemaBuilder {
      object : ConfigurationType {
        override fun ObjectSchema.Context.defineSchema() {
          (schemaForType(typeOf<MercurySchema.ConfigXcodeAppRunTask>(), null, BoundedOpenMap.empty()) as? ObjectSchema)?.properties?.forEach {
            property(it.key, it.optional, it.schema)
          }
        }

        override fun suggestName(): String? = null
      }
    }
    enabler(MercuryRunTaskEnabler)
  }
}
