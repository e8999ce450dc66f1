package fleet.maven.protocol

import fleet.protocol.run.Task
import fleet.protocol.run.TaskType
import kotlinx.serialization.Serializable

/** Runs [mainClass] through Maven's exec plugin, in [module] when one is named, with [args]. */
@Serializable
data class MavenRunTask(
  val mainClass: String,
  val module: String? = null,
  val args: List<String> = emptyList(),
) : Task {
  companion object {
    val TYPE = TaskType("maven-run")
  }
}
