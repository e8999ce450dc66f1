package fleet.javascript.protocol

import fleet.protocol.run.Task
import fleet.protocol.run.TaskType
import fleet.schema.protocol.Schema
import fleet.schema.protocol.SchemaDataKind
import kotlinx.serialization.Serializable

/** Schema marker for the kind of browser a browser task opens (chrome, ...). */
object BrowserKind : SchemaDataKind

/**
 * Opens [url] in a browser of [browserKind], or in the executable at [browserExecutablePath] when that is set,
 * with [commandLineOptions] put before the url.
 */
@Serializable
data class BrowserTask(
  val url: String? = null,
  @Schema.DataKind(BrowserKind::class) val browserKind: String = "chrome",
  val commandLineOptions: List<String> = emptyList(),
  val browserExecutablePath: String? = null,
) : Task {
  companion object {
    val TYPE: TaskType = TaskType("browser")
  }
}
