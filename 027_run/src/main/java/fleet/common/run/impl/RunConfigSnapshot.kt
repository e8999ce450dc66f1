/*
 * Defines a serializable sealed hierarchy of run-configuration snapshots, where task-based
 * variants carry an optional project root and the document-based variant never has a navigation
 * key.
 */
package fleet.common.run.impl

import fleet.api.FileAddress
import fleet.api.ProjectRootId
import fleet.protocol.run.RunTask
import kotlinx.serialization.Serializable

@Serializable
sealed interface RunConfigSnapshot {
  val runTask: RunTask
  val navigationKey: String?

  @Serializable
  sealed interface TaskBased : RunConfigSnapshot {
    // Nullable here, but Provided narrows it to a non-null ProjectRootId, while Other keeps it
    // nullable.
    val projectRootId: ProjectRootId?

    companion object
  }

  @Serializable
  data class Provided(
    override val runTask: RunTask,
    override val projectRootId: ProjectRootId,
    override val navigationKey: String?,
    val groupId: String?,
    val fileAddress: FileAddress?
  ) : TaskBased

  @Serializable
  data class Other(
    override val runTask: RunTask,
    override val projectRootId: ProjectRootId?,
    override val navigationKey: String?
  ) : TaskBased

  /**
   * groupName is a var, so changing it after construction also changes this data class's equals
   * and hashCode.
   */
  @Serializable
  data class DocumentBased(
    override val runTask: RunTask,
    var groupName: String
  ) : RunConfigSnapshot {
    // Computed, so it is not part of the serialized form.
    override val navigationKey: String?
      get() = null
  }
}
