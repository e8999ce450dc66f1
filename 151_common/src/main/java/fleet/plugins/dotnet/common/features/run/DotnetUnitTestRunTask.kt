/*
 * Holds a serializable .NET unit test run task whose fields all have defaults, so any subset can
 * be given. It implements Task, and its companion object supplies the task's type.
 */
package fleet.plugins.dotnet.common.features.run

import fleet.protocol.run.Task
import fleet.protocol.run.TaskType
import kotlinx.serialization.Serializable

@Serializable
data class DotnetUnitTestRunTask(
    val path: String? = null,
    val pathType: PathType? = null,
    val namespace: String? = null,
    val category: String? = null,
    val testId: String? = null,
    val targetFramework: String? = null,
    val provider: String? = null,
    val items: List<UnitTestRunTaskItem> = listOf(),
    val list: Boolean = false,
    val groupings: List<String>? = null
) : Task {
    companion object {
        /**
         * This one TaskType lives in the companion object, so every instance shares the same
         * identifier instead of storing its own.
         */
        val TYPE = TaskType("dotnet-test-experimental")
    }
}
