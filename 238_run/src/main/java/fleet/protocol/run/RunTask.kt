package fleet.protocol.run

import fleet.api.FileAddress
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Serializable so tasks can cross the RPC boundary; dependencies nest whole RunTask values, and
 * omitted optional fields fall back to the defaults.
 */
@Serializable
data class RunTask(
  val title: String,
  val type: TaskType,
  val workingDir: FileAddress,
  val task: JsonElement,
  val environment: Map<String, String> = emptyMap(),
  val envFile: FileAddress? = null,
  val dependencies: List<RunTask> = emptyList(),
  val meta: Map<String, String> = emptyMap(),
  val allowParallelRun: Boolean = false,
) {
  companion object {
    /** A task titled [displayName] of the configuration type [runConfigurationTypeId], run after [prerequisite]. */
    operator fun invoke(
      displayName: String,
      runConfigurationTypeId: TaskType,
      workingDir: FileAddress,
      configuration: JsonElement,
      prerequisite: List<RunTask> = emptyList(),
    ): RunTask = RunTask(title = displayName, type = runConfigurationTypeId, workingDir = workingDir, task = configuration, dependencies = prerequisite)

    /** A task titled [displayName] run in [workingDirectory] with [customEnvironment] added to its environment. */
    operator fun invoke(
      displayName: String,
      type: TaskType,
      workingDirectory: FileAddress,
      taskJson: JsonElement,
      customEnvironment: Map<String, String>,
    ): RunTask = RunTask(title = displayName, type = type, workingDir = workingDirectory, task = taskJson, environment = customEnvironment)

    /** A task titled [displayName] run at [address] with [options] as its task. */
    operator fun invoke(
      displayName: String,
      type: TaskType,
      address: FileAddress,
      options: JsonElement,
    ): RunTask = RunTask(title = displayName, type = type, workingDir = address, task = options)

    /** A task whose [serializedPayload] is its task, the JSON form of what the launcher of its [type] decodes. */
    operator fun invoke(
      title: String,
      type: TaskType,
      workingDir: FileAddress,
      serializedPayload: JsonElement,
      environment: Map<String, String> = emptyMap(),
      dependencies: List<RunTask> = emptyList(),
    ): RunTask = RunTask(title = title, type = type, workingDir = workingDir, task = serializedPayload, environment = environment,
                         dependencies = dependencies)

    /**
     * A task named [name] run in [cwd] with [data] as its task, after the tasks of [dependsOn]. Its parameters stand in
     * another order than their names' (data before cwd), since the form of the first [invoke] takes the same types in
     * the written order; callers name every argument.
     */
    operator fun invoke(
      name: String,
      type: TaskType,
      data: JsonElement,
      cwd: FileAddress,
      dependsOn: List<RunTask> = emptyList(),
    ): RunTask = RunTask(title = name, type = type, workingDir = cwd, task = data, dependencies = dependsOn)
  }
}

/**
 * Post-order walk: every dependency's own dependencies come before it, and the receiver comes
 * last. For A depending on B, which depends on C, the order is C, B, A. A task shared by two
 * dependents is yielded once per path, and a cycle would recurse without end.
 */
public fun RunTask.traverseDependencies(): Sequence<RunTask> {
  return sequence {
    dependencies.forEach { dependency ->
      yieldAll(dependency.traverseDependencies())
    }
    yield(this@traverseDependencies)
  }
}
