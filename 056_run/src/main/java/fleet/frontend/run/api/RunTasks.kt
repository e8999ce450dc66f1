/*
 * Registers run task types from plugin contributions as database entities and looks up each type's
 * data. The registrar passed to runTasks creates one RunTaskEntity per task() call, storing the
 * type and a lazily built RunTaskData. The plugin's builder block therefore runs only when that
 * data is first read, and the schema inside it is deferred again. The lookup extensions resolve a
 * TaskType to its entity and fall back to the run icon, DefaultTaskEnabler or guessLocation when
 * nothing is registered. Reported types are stored separately in ReportedTaskTypesEntity.
 */
package fleet.frontend.run.api

import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import fleet.api.FileAddress
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.run.api.guessLocation
import fleet.frontend.icons.IconKeys
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginLayerEntity
import fleet.protocol.run.RunTask
import fleet.protocol.run.TaskType
import elnovia.model.ThemeKey
import org.jetbrains.annotations.ApiStatus

/**
 * API for **plugin** contributions which provide a [TaskType].
 */
@ApiStatus.Experimental
fun ContributionScope.runTasks(
  body: RunTaskRegistrar.() -> Unit,
) {
  body(object : RunTaskRegistrar {
    override fun task(
      taskType: TaskType,
      taskBuilder: RunTaskBuilder.() -> Unit,
    ) {
      new(RunTaskEntity) {
        it[RunTaskEntity.taskTypeAttr] = taskType
        // This block runs on the first read of the lazy value, not at registration, so a missing
        // schemaBuilder call throws only at that point.
        it[RunTaskEntity.runTaskDataAttr] = lazy {
          var schema: Lazy<ConfigurationType>? = null
          var enabler: TaskEnabler? = null
          var taskCopyHandler: ConfigurationCopyHandler? = null
          var taskLocationProvider: ((RunTask, FileAddress) -> SharedProjectRootEntity?)? = null
          val builder = object : RunTaskBuilder {
            override var icon: ThemeKey<String> = IconKeys.run

            override fun schemaBuilder(builder: () -> ConfigurationType) {
              // Deferred a second time, so the ConfigurationType is built only when schema() reads
              // it.
              schema = lazy {
                builder()
              }
            }

            override fun enabler(taskEnabler: TaskEnabler) {
              enabler = taskEnabler
            }

            override fun copyHandler(copyHandler: ConfigurationCopyHandler) {
              taskCopyHandler = copyHandler
            }

            override fun locationProvider(locationProvider: (RunTask, FileAddress) -> SharedProjectRootEntity?) {
              taskLocationProvider = locationProvider
            }
          }
          // Repeated calls to the same builder method overwrite each other, because each one just
          // reassigns the captured variable.
          builder.taskBuilder()
          RunTaskData(
            schema = requireNotNull(schema) { "$taskType: schema builder is mandatory" },
            enabler = enabler,
            copyHandler = taskCopyHandler,
            locationProvider = taskLocationProvider,
            icon = builder.icon,
          )
        }
      }
    }
  })
}

fun runTaskTypes(): Set<TaskType> {
  // Collected into a set, so several entities with one task type yield it once.
  return RunTaskEntity.all().mapTo(HashSet()) { it.taskType }
}

fun reportedTaskTypes(): Set<TaskType> {
  // Each entity holds a list of types, and the lists are merged into one set.
  return ReportedTaskTypesEntity.all().flatMapTo(HashSet()) { it.taskTypes }
}

fun TaskType?.taskData(): RunTaskData? {
  if (this == null) {
    return null
  }
  // Reading value forces the lazy data, which runs the plugin's builder block on the first lookup.
  return entity(RunTaskEntity.taskTypeAttr, this)?.runTaskData?.value
}

fun TaskType?.icon(): ThemeKey<String> {
  return taskData()?.icon ?: IconKeys.run
}

fun TaskType?.enabler(): TaskEnabler {
  return taskData()?.enabler ?: DefaultTaskEnabler
}

fun TaskType.copyHandler(): ConfigurationCopyHandler? {
  return taskData()?.copyHandler
}

fun TaskType.schema(): ConfigurationType? {
  return taskData()?.schema?.value
}

fun RunTask.providedLocation(projectDirectory: FileAddress): SharedProjectRootEntity? {
  // A registered provider takes precedence, and otherwise the location is guessed from the task
  // type alone.
  val locationProvider = type.taskData()?.locationProvider
  if (locationProvider != null) {
    return locationProvider(this, projectDirectory)
  }
  return type.guessLocation(projectDirectory)
}

/**
 * Returns the plugin layer whose contributions include the run task entity registered for this [TaskType].
 */
fun TaskType.pluginLayer(): PluginLayerEntity? {
  return entity(RunTaskEntity.taskTypeAttr, this)?.let { runTaskEntity ->
    entityOnNonUniqueAttribute(PluginLayerEntity.contributionsAttr, runTaskEntity)
  }
}

fun ContributionScope.reportedTaskTypes(vararg types: TaskType) {
  new(ReportedTaskTypesEntity) {
    it[ReportedTaskTypesEntity.taskTypesAttr] = types.toList()
  }
}
