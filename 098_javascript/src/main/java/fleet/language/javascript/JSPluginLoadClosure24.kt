/*
 * Registers run-task types with the registrar passed in on invocation. Node.js, browser and
 * Node.js attach tasks are given prebuilt configuration objects. npm, Jest, Vitest and Mocha tasks
 * are configured inline with an icon and a schema builder. Each inline schema is derived from that
 * task's protocol class: the class type is turned into a schema, and every property is copied with
 * its optional flag and sub-schema into the configuration's schema context.
 */
package fleet.language.javascript

import fleet.frontend.icons.IconKeys
import fleet.frontend.run.api.ConfigurationType
import fleet.frontend.run.api.RunTaskRegistrar
import fleet.javascript.protocol.BrowserTask
import fleet.javascript.protocol.JestTask
import fleet.javascript.protocol.MochaTask
import fleet.javascript.protocol.NodeJsAttachTask
import fleet.javascript.protocol.NodeJsTask
import fleet.javascript.protocol.NpmTask
import fleet.javascript.protocol.VitestTask
import fleet.schema.common.ObjectSchema
import fleet.schema.common.schemaForType
import fleet.util.openmap.BoundedOpenMap
import kotlin.reflect.typeOf

internal object JSPluginLoadClosure24 : (RunTaskRegistrar) -> Unit {
    override operator fun invoke(runTasks: RunTaskRegistrar) {
        // These three registrations pass a prebuilt object instead of the inline builder block
        // used for the remaining tasks.
        runTasks.task(NodeJsTask.TYPE, JSPluginLoadClosure24x1)
        runTasks.task(BrowserTask.TYPE, JSPluginLoadClosure24x2)
        runTasks.task(NodeJsAttachTask.TYPE, JSPluginLoadClosure24x3)
        // The next four registrations share one shape and differ only in task type, icon and
        // suggested name.
        runTasks.task(NpmTask.TYPE) {
            icon = IconKeys.FileTypes.npm
            schemaBuilder {
                object : ConfigurationType {
                    override fun ObjectSchema.Context.defineSchema() {
                        (schemaForType(typeOf<NpmTask>(), null, BoundedOpenMap.empty()) as? ObjectSchema)?.properties?.forEach {
                            property(it.key, it.optional, it.schema)
                        }
                    }

                    /**
                     * npm is the only task here with a fixed suggested name; Jest, Vitest and
                     * Mocha return null.
                     */
                    override fun suggestName(): String = "npm configuration"
                }
            }
        }
        runTasks.task(JestTask.TYPE) {
            icon = IconKeys.FileTypes.jest
            schemaBuilder {
                object : ConfigurationType {
                    override fun ObjectSchema.Context.defineSchema() {
                        (schemaForType(typeOf<JestTask>(), null, BoundedOpenMap.empty()) as? ObjectSchema)?.properties?.forEach {
                            property(it.key, it.optional, it.schema)
                        }
                    }

                    override fun suggestName(): String? = null
                }
            }
        }
        runTasks.task(VitestTask.TYPE) {
            icon = IconKeys.FileTypes.jest
            schemaBuilder {
                object : ConfigurationType {
                    override fun ObjectSchema.Context.defineSchema() {
                        (schemaForType(typeOf<VitestTask>(), null, BoundedOpenMap.empty()) as? ObjectSchema)?.properties?.forEach {
                            property(it.key, it.optional, it.schema)
                        }
                    }

                    override fun suggestName(): String? = null
                }
            }
        }
        runTasks.task(MochaTask.TYPE) {
            icon = IconKeys.FileTypes.mocha
            schemaBuilder {
                object : ConfigurationType {
                    override fun ObjectSchema.Context.defineSchema() {
                        (schemaForType(typeOf<MochaTask>(), null, BoundedOpenMap.empty()) as? ObjectSchema)?.properties?.forEach {
                            property(it.key, it.optional, it.schema)
                        }
                    }

                    override fun suggestName(): String? = null
                }
            }
        }
    }
}
