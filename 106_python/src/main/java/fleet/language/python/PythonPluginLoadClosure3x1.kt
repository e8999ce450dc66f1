/*
 * Sets up the Python run task type. It gives the task the Python icon and a configuration schema.
 * That schema copies every property that reflection finds on PythonRunTask.
 */
package fleet.language.python

import fleet.frontend.icons.IconKeys
import fleet.frontend.run.api.ConfigurationType
import fleet.frontend.run.api.RunTaskBuilder
import fleet.python.protocol.PythonRunTask
import fleet.schema.common.ObjectSchema
import fleet.schema.common.schemaForType
import fleet.util.openmap.BoundedOpenMap
import kotlin.reflect.typeOf

object PythonPluginLoadClosure3x1 : (RunTaskBuilder) -> Unit {
    override fun invoke(task: RunTaskBuilder) {
        task.icon = IconKeys.FileTypes.python
        task.schemaBuilder {
            object : ConfigurationType {
                override fun ObjectSchema.Context.defineSchema() {
                    (schemaForType(typeOf<PythonRunTask>(), null, BoundedOpenMap.empty()) as? ObjectSchema)
                        ?.properties?.forEach {
                            // Each property keeps its key, its optional flag and its nested
                            // schema.
                            property(it.key, it.optional, it.schema)
                        }
                }

                /**
                 * Returning null means no default name is suggested for new configurations.
                 */
                override fun suggestName(): String? {
                    return null
                }
            }
        }
    }
}
