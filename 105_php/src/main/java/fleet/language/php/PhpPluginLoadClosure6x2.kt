/*
 * Sets up the PHP test task with the PHP file-type icon and a configuration type whose schema
 * copies the fields of PhpTestTask.
 */
package fleet.language.php

import fleet.frontend.icons.IconKeys
import fleet.frontend.run.api.ConfigurationType
import fleet.frontend.run.api.RunTaskBuilder
import fleet.php.protocol.PhpTestTask
import fleet.schema.common.ObjectSchema
import fleet.schema.common.schemaForType
import fleet.util.openmap.BoundedOpenMap
import kotlin.reflect.typeOf

internal object PhpPluginLoadClosure6x2 : (RunTaskBuilder) -> Unit by ({ task ->
  task.icon = IconKeys.FileTypes.php
  task.schemaBuilder {
    object : ConfigurationType {
      @OptIn(ExperimentalStdlibApi::class)
      override fun ObjectSchema.Context.defineSchema() {
        // Properties are copied from the schema reflected from PhpTestTask, keeping each optional
        // flag. A non-object schema yields no properties.
        val schema = schemaForType(typeOf<PhpTestTask>(), null, BoundedOpenMap.empty())
        (schema as? ObjectSchema)?.properties?.forEach {
          property(it.key, it.optional, it.schema)
        }
      }

      override fun suggestName(): String? = null
    }
  }
})
