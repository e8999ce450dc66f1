/*
 * Serializable sealed set of build requests, each naming a title, a target and a project root,
 * with rootProjectFile giving the one file the build starts from.
 */
package fleet.plugins.dotnet.common.features.build

import com.jetbrains.rhizomedb.entity
import fleet.api.FileAddress
import fleet.api.ProjectRootId
import fleet.common.fs.SharedProjectRootEntity
import kotlinx.serialization.Serializable

@Serializable
sealed interface BuildRequest {
  val rootId: ProjectRootId
  /**
   * Looked up by rootId on every read and held in no field, so it is not serialized; it is null
   * when no entity matches.
   */
  val root: SharedProjectRootEntity? get() = entity(SharedProjectRootEntity.IdAttr, rootId)
  val title: String
  val target: String
  val rootProjectFile: FileAddress

  @Serializable
  data class SingleProjectBuildRequest(
    override val title: String,
    override val target: String,
    override val rootId: ProjectRootId,
    val projectFile: FileAddress,
  ) : BuildRequest {
    override val rootProjectFile: FileAddress get() = projectFile
  }


  @Serializable
  data class SolutionBuildRequest(
    override val title: String,
    override val target: String,
    override val rootId: ProjectRootId,
    val solutionFile: FileAddress,
  ) : BuildRequest {
    override val rootProjectFile: FileAddress get() = solutionFile
  }


  @Serializable
  data class ProjectBuildRequest(
    override val title: String,
    override val target: String,
    override val rootId: ProjectRootId,
    val solutionFile: FileAddress,
    val projectFiles: List<FileAddress>,
  ) : BuildRequest {
    /**
     * The solution file is the root here, while projectFiles picks the projects within it.
     */
    override val rootProjectFile: FileAddress get() = solutionFile
  }
}
