package fleet.common.fs

import com.jetbrains.rhizomedb.CascadeDeleteBy

import fleet.api.ProjectRootStatus
import fleet.common.ProjectRootsHookService
import fleet.kernel.SharedEntity

interface SharedProjectRootStatusEntity : SharedEntity {

  /**
   * Both references cascade, so deleting either the root or the service deletes this status
   * entity.
   */
  @CascadeDeleteBy
  var root: SharedProjectRootEntity

  @CascadeDeleteBy
  var projectRootService: ProjectRootsHookService

  var status: ProjectRootStatus
}
