/*
 * Holds serializable settings for a task that runs a Django manage command, where schema data
 * kinds tag the port, command and manage-file fields.
 */
package fleet.python.protocol

import fleet.protocol.run.Task
import fleet.protocol.run.TaskType
import fleet.schema.protocol.Schema
import kotlinx.serialization.Serializable

@Serializable
data class DjangoTask(
  val bindHost: String? = null,
  @property:Schema.DataKind(DjangoPort::class) val bindPort: Int? = null,
  @property:Schema.DataKind(DjangoCommand::class) val command: String = COMMAND_RUNSERVER,
  @property:Schema.DataKind(PyFilePath::class) val manageFilePath: String? = "manage.py",
  val arguments: List<String> = emptyList(),
) : Task {
  companion object {
    val TYPE = TaskType("django")

    /**
     * Default for command, though the property accepts any string.
     */
    const val COMMAND_RUNSERVER = "runserver"
    const val COMMAND_TESTSERVER = "testserver"
  }
}
