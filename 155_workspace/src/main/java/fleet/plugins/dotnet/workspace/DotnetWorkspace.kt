/*
 * Scans only the top-level entries of a project root for .sln and .csproj files and registers the
 * chosen ones as shared solution entities tied to that root. Solution files take precedence, and
 * project files are used only when the root holds no .sln. With exactly one candidate it activates
 * that file without forcing. With several it records a warning problem about a missing active
 * solution. Nothing is written when no candidate is found.
 */
package fleet.plugins.dotnet.workspace

import fleet.api.FileAddress
import fleet.api.child
import fleet.api.isDirectoryOrDirectorySymlink
import fleet.api.name
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.fsService
import fleet.common.topology.all
import fleet.kernel.change
import fleet.kernel.shared
import fleet.kernel.waitForNotNull
import fleet.kernel.withKey
import fleet.plugins.dotnet.common.api.ActiveSolutionApi
import fleet.plugins.dotnet.common.entities.SolutionFileEntity
import fleet.plugins.smartMode.common.SmartModeProblemId
import fleet.plugins.smartMode.common.SmartModeProblemSeverity
import fleet.plugins.smartMode.common.createOrUpdateSmartModeProblemEntity
import fleet.plugins.smartMode.common.emptyProblemData
import fleet.plugins.smartMode.common.withCategory
import fleet.plugins.smartMode.common.withTitle
import fleet.rpc.client.durable
import fleet.util.singleOrNullOrThrow

internal suspend fun handleSolutionFiles(projectRootEntity: SharedProjectRootEntity): Unit = durable {
  val fsService = waitForNotNull { fsService(projectRootEntity.fileAddress) }
  DotnetWorkspacePlugin.logger.debug { "Processing ${projectRootEntity.fileAddress} for .sln and .csproj files" }
  // A failed listing counts as an empty directory, which leads to the warning and early return
  // below.
  val rootChildren = fsService.listDirectory(projectRootEntity.fileAddress.path, false).getOrNull() ?: emptyList()
  val candidates = rootChildren.asSequence()
    .filterNot { it.isDirectoryOrDirectorySymlink() }
    .filter { it.name.endsWith(".sln", ignoreCase = true) || it.name.endsWith(".csproj", ignoreCase = true) }
    .map { projectRootEntity.fileAddress.child(it.name) }
    .toList()
  // Example: a root holding App.sln and Lib.csproj yields [App.sln] and [Lib.csproj], so only
  // App.sln is registered and activated.
  val (potentialSolutions, csprojOnly) = candidates
    .partition { it.name.endsWith(".sln", ignoreCase = true) }
  val solutions: List<FileAddress> = when {
    potentialSolutions.isNotEmpty() -> potentialSolutions.also { DotnetWorkspacePlugin.logger.debug { "Found *.sln files: $it" } }
    csprojOnly.isNotEmpty() -> csprojOnly.also { DotnetWorkspacePlugin.logger.debug { "Found *.csproj files: $it" } }
    else -> run {
      DotnetWorkspacePlugin.logger.warn { "No sln or csproj files found in ${projectRootEntity.fileAddress}" }
      emptyList()
    }
  }
  // Returning here keeps the empty case out of both the entity creation and the warning branch.
  if (solutions.isEmpty()) {
    return@durable
  }
  change {
    shared {
      for (solution in solutions) {
        withKey(solution) {
          SolutionFileEntity.new {
            it[SolutionFileEntity.fileAddressAttr] = solution
            it[SolutionFileEntity.rootAttr] = projectRootEntity
          }
        }
      }
    }
  }
  // Only two or more candidates can reach this branch, because the empty case has already
  // returned.
  if (solutions.size != 1) {
    val problemData = emptyProblemData.withCategory("C#").withTitle("Missing active solution")
    change {
      shared {
        createOrUpdateSmartModeProblemEntity(
          SmartModeProblemId("no-active-solution-notification"),
          projectRootEntity,
          SmartModeProblemSeverity.Warning,
          problemData,
        )
      }
    }
  }
  else {
    // Suspends until an ActiveSolutionApi provider is present before handing it the single
    // candidate.
    val activeSolutionApi = waitForNotNull { all(ActiveSolutionApi).singleOrNullOrThrow() }.api
    activeSolutionApi.setActiveSolution(projectRootEntity.id, solutions.single(), forceActivation = false)
  }
}
