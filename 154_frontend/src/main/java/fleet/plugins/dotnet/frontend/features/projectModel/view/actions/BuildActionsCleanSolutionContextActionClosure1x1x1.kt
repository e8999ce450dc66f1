package fleet.plugins.dotnet.frontend.features.projectModel.view.actions

import fleet.common.topology.all
import fleet.plugins.dotnet.common.api.DotnetBuildApi
import fleet.plugins.dotnet.common.entities.ProjectModelTreeEntity
import fleet.plugins.dotnet.common.features.build.BuildRequest

import kotlinx.coroutines.CoroutineScope

// Creates the run task for the clean request and executes it in the terminal of the solution root
internal class BuildActionsCleanSolutionContextActionClosure1x1x1(
  private val buildRequest: BuildRequest,
  private val projectModelTreeEntity: ProjectModelTreeEntity,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // single() throws unless exactly one DotnetBuildApi is registered in the topology.
    val solutionBuildApi: DotnetBuildApi = all(DotnetBuildApi).single().api
    val runTask = solutionBuildApi.createBuildRunTask(buildRequest)
    val root = projectModelTreeEntity.root
    // The terminal is opened for the tree root the clean request was created from.
    runTask.executeInTerminal(root)
  }
}
