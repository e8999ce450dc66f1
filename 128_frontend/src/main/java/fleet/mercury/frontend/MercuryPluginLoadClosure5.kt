/*
 * Registers run task types with a RunTaskRegistrar when invoked as a function. The two Xcode types
 * are given ready-made contribution objects. The Android app, Android instrumented test, Mercury
 * app and Mercury test types are each given an icon, a schema builder and MercuryRunTaskEnabler.
 * Each schema builder yields a ConfigurationType whose defineSchema copies every property of the
 * ObjectSchema derived from a matching MercurySchema config class. After registration,
 * taskEnabledWorker is called in the held contribution scope for each type in
 * MercuryRunDestination.TYPES.
 */
package fleet.mercury.frontend

import fleet.frontend.icons.IconKeys
import fleet.frontend.run.api.ConfigurationType
import fleet.frontend.run.api.RunTaskRegistrar
import fleet.kernel.plugins.ContributionScope
import fleet.mercury.frontend.execution.MercuryRunTaskEnabler
import fleet.mercury.frontend.execution.taskEnabledWorker
import fleet.mercury.frontend.schema.MercurySchema
import fleet.mercury.protocol.AndroidAppRunTask
import fleet.mercury.protocol.AndroidInstrumentedTestRunTask
import fleet.mercury.protocol.MercuryAppRunTask
import fleet.mercury.protocol.MercuryRunDestination
import fleet.mercury.protocol.MercuryTestRunTask
import fleet.mercury.protocol.XcodeAppRunTask
import fleet.mercury.protocol.XcodeTestRunTask
import fleet.schema.common.ObjectSchema
import fleet.schema.common.schemaForType
import fleet.util.openmap.BoundedOpenMap
import kotlin.reflect.typeOf

/**
 * Holds the contribution scope that invoke passes to taskEnabledWorker for each destination type.
 */
internal class MercuryPluginLoadClosure5(private val contributionScope: ContributionScope) : (RunTaskRegistrar) -> Unit {
  override fun invoke(runTasks: RunTaskRegistrar) {
    // The Xcode app and test types reuse the named contribution objects instead of inline
    // builders.
    runTasks.task(XcodeAppRunTask.TYPE, MercuryPluginLoadClosure5x1)
    runTasks.task(XcodeTestRunTask.TYPE, MercuryPluginLoadClosure5x2)
    runTasks.task(AndroidAppRunTask.TYPE) {
      icon = IconKeys.Plugins.Mercury.runAndroid
      schemaBuilder {
        // Each configuration type copies the properties of the schema derived from its config class.
        object : ConfigurationType {
          /**
           * If schemaForType yields null or a schema that is not an ObjectSchema, the as? cast
           * gives null and no properties are defined; each copied property keeps its key,
           * optionality and schema.
           */
          override fun ObjectSchema.Context.defineSchema() {
            (schemaForType(typeOf<MercurySchema.ConfigAndroidAppRunTask>(), null, BoundedOpenMap.empty()) as? ObjectSchema)
              ?.properties
              ?.forEach { property(it.key, it.optional, it.schema) }
          }

          /**
           * No name is suggested, which holds for all four inline types.
           */
          override fun suggestName(): String? = null
        }
      }
      // All four inline-registered types share this one MercuryRunTaskEnabler object.
      enabler(MercuryRunTaskEnabler)
    }
    runTasks.task(AndroidInstrumentedTestRunTask.TYPE) {
      icon = IconKeys.Plugins.Mercury.runAndroid
      schemaBuilder {
        object : ConfigurationType {
          override fun ObjectSchema.Context.defineSchema() {
            (schemaForType(typeOf<MercurySchema.ConfigAndroidInstrumentedTestRunTask>(), null, BoundedOpenMap.empty()) as? ObjectSchema)
              ?.properties
              ?.forEach { property(it.key, it.optional, it.schema) }
          }

          override fun suggestName(): String? = null
        }
      }
      enabler(MercuryRunTaskEnabler)
    }
    runTasks.task(MercuryAppRunTask.TYPE) {
      // The Mercury app and test types use the Kotlin file icon, while the Android types use the
      // Android run icon.
      icon = IconKeys.FileTypes.kotlin
      schemaBuilder {
        object : ConfigurationType {
          override fun ObjectSchema.Context.defineSchema() {
            (schemaForType(typeOf<MercurySchema.ConfigMercuryAppRunTask>(), null, BoundedOpenMap.empty()) as? ObjectSchema)
              ?.properties
              ?.forEach { property(it.key, it.optional, it.schema) }
          }

          override fun suggestName(): String? = null
        }
      }
      enabler(MercuryRunTaskEnabler)
    }
    runTasks.task(MercuryTestRunTask.TYPE) {
      icon = IconKeys.FileTypes.kotlin
      schemaBuilder {
        object : ConfigurationType {
          override fun ObjectSchema.Context.defineSchema() {
            (schemaForType(typeOf<MercurySchema.ConfigMercuryTestRunTask>(), null, BoundedOpenMap.empty()) as? ObjectSchema)
              ?.properties
              ?.forEach { property(it.key, it.optional, it.schema) }
          }

          override fun suggestName(): String? = null
        }
      }
      enabler(MercuryRunTaskEnabler)
    }
    // Runs only after every task above is registered, making one taskEnabledWorker call per
    // destination type in the constructor's scope.
    MercuryRunDestination.TYPES.forEach { taskType -> taskEnabledWorker(contributionScope, taskType) }
  }
}
