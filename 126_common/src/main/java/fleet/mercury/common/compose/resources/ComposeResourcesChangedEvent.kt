/*
 * Defines serializable events about Compose resource changes as a sealed hierarchy, so a receiver
 * can match all four cases exhaustively and read each case's own payload.
 */
package fleet.mercury.common.compose.resources

import fleet.api.FileAddress
import fleet.api.ProjectRootId
import fleet.api.ProtocolPath
import fleet.common.run.api.RunNodeStatus
import kotlinx.serialization.Serializable

@Serializable
sealed class ComposeResourcesChangedEvent {
  /**
   * Carries, for one project root, the file paths judged invalid and the expected parent names as
   * plain strings.
   */
  @Serializable
  data class InvalidLocation(
    val projectRootId: ProjectRootId,
    val invalidFilePaths: List<ProtocolPath>,
    val expectedParents: List<String>,
  ) : ComposeResourcesChangedEvent()

  @Serializable
  data class ChangedMade(val projectRoot: FileAddress, val modulePaths: Set<FileAddress>) : ComposeResourcesChangedEvent()

  @Serializable
  data class TaskStatusChanged(val runOutput: String, val status: RunNodeStatus) : ComposeResourcesChangedEvent()

  /**
   * Map keys are unique, so each key address appears once, with its list of other addresses.
   */
  @Serializable
  data class DuplicatedResources(val duplicatedFiles: Map<FileAddress, List<FileAddress>>) : ComposeResourcesChangedEvent()
}
