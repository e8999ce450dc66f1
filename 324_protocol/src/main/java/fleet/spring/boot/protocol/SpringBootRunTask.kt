package fleet.spring.boot.protocol

import fleet.java.protocol.JvmSourceSetId
import fleet.java.protocol.JvmSourceSetIdSerializer
import fleet.protocol.run.Task
import fleet.protocol.run.TaskType

import kotlinx.serialization.Serializable

/**
 * A Spring Boot run configuration (`"type": "spring-boot"` in `.fleet/run.json`): the application's [mainClass] in its
 * [module], run with the JVM [options] and program [args], and with the Spring profiles of [activeProfiles] made active.
 */
@Serializable
data class SpringBootRunTask(
  val mainClass: String,
  @Serializable(with = JvmSourceSetIdSerializer::class)
  val module: JvmSourceSetId,
  val options: List<String> = listOf(),
  val args: List<String> = listOf(),
  val activeProfiles: List<String> = listOf(),
  val pty: Boolean = true,
) : Task {
  companion object {
    val TYPE: TaskType = TaskType("spring-boot")
  }
}
