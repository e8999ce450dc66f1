package fleet.workspace.python.toolchain

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The part of `conda info --envs --json` that environment discovery reads: the environment paths
 * and the directories that hold named environments.
 */
@Serializable
internal data class CondaInfoJson(
  val envs: List<String> = emptyList(),
  @SerialName("envs_dirs") val envsDirs: List<String> = emptyList(),
)
