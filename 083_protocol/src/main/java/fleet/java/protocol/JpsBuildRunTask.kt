package fleet.java.protocol

import fleet.protocol.run.Task
import fleet.protocol.run.TaskType
import kotlinx.serialization.Serializable

/**
 * A JPS build: of the source set [module] (with its tests when [includeTests]), or of the given [files] alone;
 * [incremental] builds only what changed since the last build.
 */
@Serializable
data class JpsBuildRunTask(
  val module: String? = null,
  val files: List<String> = emptyList(),
  val incremental: Boolean = true,
  val parallel: Boolean = false,
  val includeTests: Boolean = false,
  val additionalVmOptions: List<String> = emptyList(),
) : Task {
  /** The build of a source set or of single files, as the build actions ask for it. */
  constructor(module: String? = null, buildTests: Boolean = false, filePaths: List<String> = emptyList(), incremental: Boolean = true) :
    this(module = module, files = filePaths, incremental = incremental, includeTests = buildTests)

  companion object {
    /** Stable type key "jps-build" identifies this task kind. */
    val TYPE = TaskType("jps-build")
  }
}
