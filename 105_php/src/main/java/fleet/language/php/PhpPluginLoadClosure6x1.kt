/*
 * Sets up the PHP run task by giving it the PHP file-type icon and a configuration type whose
 * schema copies the fields of PhpRunTask.
 */
package fleet.language.php

import fleet.frontend.icons.IconKeys
import fleet.frontend.run.api.ConfigurationType
import fleet.frontend.run.api.RunTaskBuilder
import fleet.php.protocol.PhpRunTask
import fleet.schema.common.ObjectSchema
import fleet.schema.common.schemaForType
import fleet.util.openmap.BoundedOpenMap
import kotlin.reflect.typeOf

internal object PhpPluginLoadClosure6x1 : (RunTaskBuilder) -> Unit by({ task ->
  val icon = IconKeys.FileTypes.php
  task.icon = icon
  task.schemaBuilder {
    object : ConfigurationType {
      @OptIn(ExperimentalStdlibApi::class)
      override fun ObjectSchema.Context.defineSchema() {
        // The schema is built by reflection on PhpRunTask, and each property is copied with its
        // optional flag. If the result is not an ObjectSchema, no properties are defined.
        val schema = schemaForType(typeOf<PhpRunTask>(), null, BoundedOpenMap.empty())
        (schema as? ObjectSchema)?.properties?.forEach {
          property(it.key, it.optional, it.schema)
        }
      }

      override fun suggestName(): String? = null
    }
  }
})
