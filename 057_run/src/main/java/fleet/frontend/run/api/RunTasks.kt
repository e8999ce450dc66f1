/*
 * Lets plugin contributions declare run task types and look up their per-type data. Each task
 * registered through runTasks becomes a RunTaskEntity keyed by its TaskType, and that entity holds
 * lazily built RunTaskData. The accessors reach that entity through taskData and fall back to
 * defaults when the type is null or unregistered. Reported task types are stored separately, one
 * list per call, and merged into one set when read.
 */
package fleet.frontend.run.api

import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.lookupOne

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

@ApiStatus.Experimental
fun ContributionScope.runTasks(body: RunTaskRegistrar.() -> Unit) {
  // The anonymous registrar exists only for this call, and body runs against it at once, creating
  // one entity for each task call.
  object : RunTaskRegistrar {
    override fun task(taskType: TaskType, taskBuilder: RunTaskBuilder.() -> Unit) {
      new(RunTaskEntity) {
        it[RunTaskEntity.taskTypeAttr] = taskType
        // Task data is built on first access
        it[RunTaskEntity.runTaskDataAttr] = lazy { RunTaskBuilderImpl(taskType).apply(taskBuilder).build() }
      }
    }
  }.body()
}

fun runTaskTypes(): Set<TaskType> {
  // Types registered more than once collapse into a single set element.
  return RunTaskEntity.all().mapTo(HashSet()) { it.taskType }
}

fun reportedTaskTypes(): Set<TaskType> {
  // Lists from every reportedTaskTypes call are flattened together, so overlapping reports yield
  // each type once.
  return ReportedTaskTypesEntity.all().flatMapTo(HashSet()) { it.taskTypes }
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
  val locationProvider = type.taskData()?.locationProvider
  // A task-specific location provider takes precedence, and otherwise the location is guessed from
  // the task type and project directory.
  return if (locationProvider != null) {
    locationProvider(this, projectDirectory)
  }
  else {
    guessLocation(type, projectDirectory)
  }
}

// The plugin layer whose contributions include this task type's entity
fun TaskType.pluginLayer(): PluginLayerEntity? {
  return entity(RunTaskEntity.taskTypeAttr, this)?.lookupOne(PluginLayerEntity::contributions)
}

fun TaskType?.taskData(): RunTaskData? {
  // A null receiver short-circuits to null, which lets icon and enabler fall back to their
  // defaults.
  val task = if (this != null) {
    entity(RunTaskEntity.taskTypeAttr, this)
  }
  else {
    null
  }
  return task?.runTaskData?.value
}

fun ContributionScope.reportedTaskTypes(vararg types: TaskType) {
  new(ReportedTaskTypesEntity) {
    it[ReportedTaskTypesEntity.taskTypesAttr] = types.toList()
  }
}
