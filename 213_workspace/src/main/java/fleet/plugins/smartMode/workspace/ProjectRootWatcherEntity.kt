/*
 * Stores, per watcher, a required link to a project configurator, a required link to a shared
 * workspace root, and a scan state that is either uninitialized or holds a set of file addresses.
 */
package fleet.plugins.smartMode.workspace

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags

import fleet.api.FileAddress
import fleet.common.fs.SharedWorkspaceRootEntity

internal data class ProjectRootWatcherEntity(override val eid: Int) : Entity {
  /**
   * Sealed, so a when over state needs only these two cases.
   */
  sealed class State {

    data object Uninitialized : State()

    data class ScanCompleted(val files: Set<FileAddress>) : State()
  }

  val projectConfiguratorEntity: ProjectConfiguratorEntity by projectConfiguratorEntityAttr

  val sharedWorkspaceRootEntity: SharedWorkspaceRootEntity by sharedWorkspaceRootEntityAttr

  val state: State by stateAttr

  companion object : EntityType<ProjectRootWatcherEntity>(ProjectRootWatcherEntity::class, ::ProjectRootWatcherEntity) {
    val projectConfiguratorEntityAttr =
      requiredRef<ProjectConfiguratorEntity>("projectConfiguratorEntity", RefFlags.CASCADE_DELETE_BY)

    val sharedWorkspaceRootEntityAttr =
      requiredRef<SharedWorkspaceRootEntity>("sharedWorkspaceRootEntity", RefFlags.CASCADE_DELETE_BY)

    /**
     * Required, so each watcher must be created with a state.
     */
    val stateAttr = requiredTransient<State>("state")
  }
}
