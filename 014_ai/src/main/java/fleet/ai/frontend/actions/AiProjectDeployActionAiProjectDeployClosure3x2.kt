/*
 * Suspending function object that builds and runs a project deploy agent for one agent message. It
 * waits for a cloud configuration, then reads any existing Dockerfile and devcontainer JSON named
 * in the project data. It runs the agent in the plugin scope with no prior messages. Every state
 * the agent reports is forwarded to updateChunk, and in-progress states also refresh the progress
 * title and text.
 */
package fleet.ai.frontend.actions

import fleet.ai.frontend.api.agent.common.AiAgentClient
import fleet.ai.frontend.api.agent.common.AiAgentState
import fleet.ai.frontend.api.agent.project.AiProjectGeneration
import fleet.ai.frontend.api.agent.project.ProjectDeployAgent
import fleet.ai.frontend.api.cloud.obtainGrazieCloudConfiguration
import fleet.ai.frontend.api.internal.AiAgentData
import fleet.ai.frontend.api.internal.ChatAgentMessageEntity
import fleet.common.FsService
import fleet.common.SimpleProgressProvider
import fleet.kernel.plugins.PluginScope
import fleet.kernel.waitForNotNull
import fleet.plugins.misc.frontend.devcontainer.DevContainerService
import fleet.plugins.misc.frontend.devcontainer.DevContainerSupportEntity
import kotlinx.coroutines.CoroutineScope

internal class AiProjectDeployActionAiProjectDeployClosure3x2(
  private val data: AiAgentData.AiProjectData,
  private val fsService: FsService,
  private val service: DevContainerService,
  private val devcontainer: DevContainerSupportEntity,
  private val pluginScope: PluginScope,
  private val message: ChatAgentMessageEntity,
) : suspend (CoroutineScope, SimpleProgressProvider) -> AiAgentState<ProjectDeployAgent.Deploy> {
  override suspend fun invoke(scope: CoroutineScope, progress: SimpleProgressProvider): AiAgentState<ProjectDeployAgent.Deploy> {
    // Waits until the cloud configuration becomes available
    val configuration =
      waitForNotNull { obtainGrazieCloudConfiguration().valueOrNull() }
    val project = data.project
    val dockerfilePath = data.dockerfilePath
    // Either path may be null in the project data, so readFile receives a possibly null path.
    val dockerfile =
      AiProjectGeneration.readFile(fsService, dockerfilePath?.path)
    val devcontainerPath = data.devcontainerPath
    val devcontainerJson =
      AiProjectGeneration.readFile(fsService, devcontainerPath?.path)
    val projectFolder = data.projectDir
    // The agent's final state is returned directly as this closure's result, with the default
    // workspace updater and a devcontainer chooser built on the DevContainerService.
    return ProjectDeployAgent(
      grazieCloudConfiguration = configuration,
      project = project,
      devcontainerService = devcontainer,
      fsService = fsService,
      projectFolder = projectFolder,
      existingDevcontainerJson = devcontainerJson,
      existingDockerfile = dockerfile,
      devcontainerChooser = AiDevcontainerChooser(service = service),
      workspaceUpdater = ProjectDeployAgent.WorkspaceUpdater.DEFAULT,
    ).run(
      scope = pluginScope,
      messages = emptyList(),
      callback = AiAgentClient.Callback { state ->
        if (state is AiAgentState.InProgress) {
          // Only in-progress states carry a title and message, so other states leave the progress
          // display untouched here.
          progress.update {
            it.copy(
              currentProgressTitle = state.progressTitle,
              currentProgressText = state.progressMessage,
            )
          }
        }
        // Runs for every state, after any progress update.
        updateChunk(state, message, data, progress)
      },
    )
  }
}
