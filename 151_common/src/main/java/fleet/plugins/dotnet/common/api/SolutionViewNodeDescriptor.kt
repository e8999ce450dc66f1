package fleet.plugins.dotnet.common.api

import fleet.api.FileAddress
import kotlinx.serialization.Serializable

/**
 * Sealed, so a when over node kinds is exhaustive and adding a subtype forces every such when to
 * handle it.
 */
@Serializable
sealed class SolutionViewNodeDescriptor {
  /**
   * Every node carries a description; only subtypes that also implement
   * SolutionViewNodeWithLocation carry a fileAddress, so callers must type-check before using a
   * location.
   */
  abstract val description: ProjectModelNodeDescription

  /**
   * Represents a solution, i.e. actual solution file model
   */
  @Serializable
  data class SolutionViewSolutionNode(override val description: ProjectModelNodeDescription, override val fileAddress: FileAddress): SolutionViewNodeDescriptor(), SolutionViewNodeWithLocation

  /**
   * Represents a virtual root for the solution view. Not related to any solution
   */
  object SolutionViewRootItem: SolutionViewNodeDescriptor() {
    override val description: ProjectModelNodeDescription
      get() = ProjectModelNodeDescription("ROOT", null, null, true, 0)
  }

  /**
   * Solution Folder Node. Holds the FileAddress of the solution folder.
   */
  @Serializable
  data class SolutionViewSolutionFolderNode(override val description: ProjectModelNodeDescription, override val fileAddress: FileAddress): SolutionViewNodeDescriptor(), SolutionViewNodeWithLocation

  /**
   * A .NET project node together with its project type.
   */
  @Serializable
  data class SolutionViewProjectNode(override val description: ProjectModelNodeDescription, override val fileAddress: FileAddress, val projectType: FleetDotnetProjectType): SolutionViewNodeDescriptor(), SolutionViewNodeWithLocation

  /**
   * Project Folders within the project tree.
   */
  @Serializable
  data class SolutionViewProjectFolderNode(override val description: ProjectModelNodeDescription, override val fileAddress: FileAddress): SolutionViewNodeDescriptor(), SolutionViewNodeWithLocation

  /**
   * Project file, eg., *.csproj etc.
   */
  @Serializable
  data class SolutionViewProjectFileNode(override val description: ProjectModelNodeDescription, override val fileAddress: FileAddress): SolutionViewNodeDescriptor(), SolutionViewNodeWithLocation

  /**
   * A dependency within a project.
   */
  @Serializable
  data class SolutionViewDependencyNode(override val description: ProjectModelNodeDescription): SolutionViewNodeDescriptor()

  /**
   * Projects Dependency node providing Project References as its children.
   */
  @Serializable
  data class SolutionViewProjectsDependencyNode(override val description: ProjectModelNodeDescription): SolutionViewNodeDescriptor()

  /**
   * Packages Dependency Node providing Package References as its children.
   */
  @Serializable
  data class SolutionViewPackagesDependencyNode(override val description: ProjectModelNodeDescription): SolutionViewNodeDescriptor()

  /**
   * Describing a single package dependency - leaf node in project tree.
   */
  @Serializable
  data class SolutionViewPackageDependencyNode(override val description: ProjectModelNodeDescription): SolutionViewNodeDescriptor()

  /**
   * Unlike SolutionViewPackageDependencyNode, a project reference carries a fileAddress, so it can
   * resolve to the referenced project's location.
   */
  @Serializable
  data class SolutionViewProjectDependencyNode(override val description: ProjectModelNodeDescription, override val fileAddress: FileAddress): SolutionViewNodeDescriptor(), SolutionViewNodeWithLocation

  /**
   * Carries only a description, with no location.
   */
  @Serializable
  data class SolutionViewNoPresenterNode(override val description: ProjectModelNodeDescription): SolutionViewNodeDescriptor()

  /**
   * Carries a location but no project type, unlike SolutionViewProjectNode.
   */
  @Serializable
  data class SolutionViewNonDotnetProjectNode(override val description: ProjectModelNodeDescription, override val fileAddress: FileAddress): SolutionViewNodeDescriptor(), SolutionViewNodeWithLocation

  /**
   * Node describing a new solution folder - without descriptors yet.
   */
  @Serializable
  data class SolutionViewNewSolutionFolderNode(override val description: ProjectModelNodeDescription, val name: String): SolutionViewNodeDescriptor()

  /**
   * isFolder tells whether the pending item is a folder or a project; the fileAddress gives where
   * it will be created.
   */
  @Serializable
  data class SolutionViewNewItemProjectNode(override val description: ProjectModelNodeDescription, val isFolder: Boolean, override val fileAddress: FileAddress): SolutionViewNodeDescriptor(), SolutionViewNodeWithLocation
}
