package fleet.protocol.run

import kotlinx.serialization.Serializable

/** Downloads [name] [version] from [downloadUrl], unzipping it when asked and marking [executablePaths] (inside the archive) executable. */
@Serializable
data class DownloadRunTask(
  val name: String,
  val version: String,
  val downloadUrl: String,
  val unzip: Boolean = false,
  val executablePaths: List<String> = emptyList(),
) : Task {
  val uri: String get() = downloadUrl

  companion object {
    val TYPE: TaskType = TaskType("download")
  }
}
