/*
 * Serializable run task that carries an argument list and is identified by the companion TaskType
 * "php-task".
 */
package fleet.php.protocol

import fleet.protocol.run.Task
import fleet.protocol.run.TaskType
import kotlinx.serialization.Serializable

@Serializable
data class  PhpTask(val arguments: List<String>) : Task{
  companion object {
    val TYPE = TaskType("php-task")
  }
}
