package fleet.ai.frontend.actions

import fleet.ai.frontend.api.agent.common.AiAgentClient
import fleet.ai.frontend.api.agent.common.AiAgentState
import fleet.ai.frontend.api.agent.project.AiAgentProjectInDockerLocal
import fleet.ai.frontend.api.agent.project.AiProjectGeneration
import fleet.ai.frontend.api.internal.AiAgentData
import fleet.ai.frontend.api.internal.ChatAgentMessageEntity
import fleet.common.FsService
import fleet.common.SimpleProgressProvider
import fleet.kernel.plugins.PluginScope
import fleet.kernel.waitForNotNull
import fleet.plugins.misc.frontend.devcontainer.DevContainerService
import fleet.plugins.misc.frontend.devcontainer.DevContainerSupportEntity
import kotlinx.coroutines.CoroutineScope

/**
 * The deploy itself, run under the progress of the workspace message: the agent takes the
 * project's devcontainer files (or generates them), builds the image, starts the container and
 * launches the workspace in it. Every state the agent reports is written to the message.
 */
internal class AiProjectInDockerActionBuildContainerAndOpenAiWorkspaceClosure3x2(
  private val data: AiAgentData.AiProjectData,
  private val fileService: FsService,
  private val service: DevContainerService,
  private val devcontainer: DevContainerSupportEntity,
  private val workspaceUpdater: AiAgentProjectInDockerLocal.WorkspaceUpdater,
  private val pluginScope: PluginScope,
  private val message: ChatAgentMessageEntity,
) : suspend (CoroutineScope, SimpleProgressProvider) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, progress: SimpleProgressProvider) {
    val config = waitForNotNull(AiProjectInDockerActionOpenWorkspaceInContainerClosure1x1x1x1x1x1)
    val agent = AiAgentProjectInDockerLocal(
      token = config,
      project = data.project,
      devcontainerSupport = devcontainer,
      fsService = fileService,
      projectDir = data.projectDir,
      devcontainer = AiProjectGeneration.readFile(fileService, data.devcontainerPath?.path),
      dockerfile = AiProjectGeneration.readFile(fileService, data.dockerfilePath?.path),
      devcontainerChooser = AiDevcontainerChooser(service),
      workspaceUpdater = workspaceUpdater,
    )
    val callback = object : AiAgentClient.Callback<AiAgentProjectInDockerLocal.Deploy> {
      override suspend fun onUpdate(state: AiAgentState<AiAgentProjectInDockerLocal.Deploy>) {
        updateChunk(state, message, data, progress)
      }
    }
    agent.run(pluginScope, emptyList(), callback)
  }
}
