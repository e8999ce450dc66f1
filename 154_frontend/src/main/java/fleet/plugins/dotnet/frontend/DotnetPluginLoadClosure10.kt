/*
 * Registers four run task types with the registrar it receives. The launch settings and unit test
 * tasks are given ready-made configuration objects. The project and Unity attach tasks are
 * configured inline with the dotnet icon and a schema builder lambda, and each call of that lambda
 * returns a new ConfigurationType object.
 */
package fleet.plugins.dotnet.frontend

import fleet.frontend.icons.IconKeys
import fleet.frontend.run.api.ConfigurationType
import fleet.frontend.run.api.RunTaskRegistrar
import fleet.plugins.dotnet.common.features.run.DotnetAttachToUnityRunTask
import fleet.plugins.dotnet.common.features.run.DotnetLaunchSettingsRunTask
import fleet.plugins.dotnet.common.features.run.DotnetProjectRunTask
import fleet.plugins.dotnet.common.features.run.DotnetUnitTestRunTask
import fleet.schema.common.ObjectSchema
import fleet.schema.common.schemaForType
import fleet.util.openmap.BoundedOpenMap
import kotlin.reflect.typeOf

internal object DotnetPluginLoadClosure10 : Function1<RunTaskRegistrar, Unit> {
    override fun invoke(p1: RunTaskRegistrar) {
        // These two tasks take their whole setup from the objects passed here, so no icon or
        // schema is set in this file for them.
        p1.task(DotnetLaunchSettingsRunTask.TYPE, DotnetPluginLoadClosure10x1)
        p1.task(DotnetUnitTestRunTask.TYPE, DotnetPluginLoadClosure10x2)
        p1.task(DotnetProjectRunTask.TYPE) {
            icon = IconKeys.Plugins.Dotnet.dotnet
            schemaBuilder(object : Function0<ConfigurationType> {
                override fun invoke(): ConfigurationType {
                    return DotnetPluginLoadInvokeInlinedDefineSchemaByClassClosure10x3x1x1()
                }
            })
        }
        p1.task(DotnetAttachToUnityRunTask.TYPE) {
            icon = IconKeys.Plugins.Dotnet.dotnet
            schemaBuilder(object : Function0<ConfigurationType> {
                override fun invoke(): ConfigurationType {
                    return object : ConfigurationType {
                        /**
                         * Every attach configuration gets this same fixed default name.
                         */
                        override fun suggestName(): String {
                            return "Dotnet configuration"
                        }

                        override fun ObjectSchema.Context.defineSchema() {
                            // The schema is derived from the task class itself, so fields added to
                            // DotnetAttachToUnityRunTask show up in the configuration without
                            // edits here.
                            val schema = schemaForType(typeOf<DotnetAttachToUnityRunTask>(), null, BoundedOpenMap.empty())
                            // copy every property of the task's own schema into this configuration
                            if (schema is ObjectSchema) {
                                // Null properties count as empty, so no property call is made in
                                // that case.
                                for (prop in schema.properties.orEmpty()) {
                                    // Key, optional flag and schema are passed through unchanged.
                                    property(prop.key, prop.optional, prop.schema)
                                }
                            }
                        }
                    }
                }
            })
        }
    }
}
