package fleet.ai.frontend.api.internal

import fleet.api.FileAddress
import fleet.common.ai.AiProject
import fleet.util.UID
import kotlinx.serialization.Serializable

/**
 * What an agent message was built from, kept so that the message can be regenerated.
 */
@Serializable
sealed class AiAgentData {

  /** The message carries nothing to regenerate from. */
  @Serializable
  data object Empty : AiAgentData()

  /** A generated project deployed into a container. */
  @Serializable
  data class AiProjectData(
    val project: AiProject,
    val projectDir: FileAddress,
    val devcontainerPath: FileAddress? = null,
    val dockerfilePath: FileAddress? = null,
    val fromMessage: UID,
    val containerId: String? = null,
  ) : AiAgentData()

  /** A workspace whose build requirements are being extracted. */
  @Serializable
  data class DependenciesData(
    val projectDir: FileAddress,
    val requirementsFull: String? = null,
  ) : AiAgentData()
}
