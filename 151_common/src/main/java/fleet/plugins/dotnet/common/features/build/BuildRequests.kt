package fleet.plugins.dotnet.common.features.build

import fleet.api.FileAddress
import fleet.common.fs.SharedProjectRootEntity

/**
 * A request to run [buildTarget] on one project: inside its solution when [solutionPath] is known,
 * else on the project file alone.
 */
fun createBuildRequest(
  projectName: String,
  buildTarget: String,
  rootEntity: SharedProjectRootEntity,
  solutionPath: FileAddress?,
  projectPath: FileAddress,
): BuildRequest {
  val title = "$buildTarget $projectName"
  return if (solutionPath == null) {
    BuildRequest.SingleProjectBuildRequest(title, buildTarget, rootEntity.id, projectPath)
  }
  else {
    BuildRequest.ProjectBuildRequest(title, buildTarget, rootEntity.id, solutionPath, listOf(projectPath))
  }
}

/**
 * A request to run [buildTarget] on the whole solution at [solutionPath].
 */
fun createSolutionBuildRequest(
  projectName: String,
  buildTarget: String,
  rootEntity: SharedProjectRootEntity,
  solutionPath: FileAddress,
): BuildRequest =
  BuildRequest.SolutionBuildRequest("$buildTarget $projectName", buildTarget, rootEntity.id, solutionPath)
