/*
 * Prepares an action that, when its callback fires, launches the generated AI project in a dev
 * container. It first checks that the project directory has a file system service and a dev
 * container service, and posts an error notification if either is missing. Otherwise it starts a
 * saga that shows a progress indicator, waits for a config and reads the optional devcontainer and
 * Dockerfile contents. It then builds a ProjectDeployAgent from these and launches it, with a
 * callback that shows agent progress in the indicator and turns agent errors into notifications.
 */
package fleet.ai.frontend.actions

import fleet.ai.frontend.api.agent.common.AiAgentClient
import fleet.ai.frontend.api.agent.common.AiAgentState
import fleet.ai.frontend.api.agent.project.AiProjectGeneration
import fleet.ai.frontend.api.agent.project.ProjectDeployAgent
import fleet.api.FileAddress
import fleet.common.ai.AiProject
import fleet.common.fs.fsService
import fleet.common.withProgress
import fleet.frontend.layout.WindowEntity
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.kernel.waitForNotNull
import fleet.plugins.misc.frontend.devcontainer.DevContainerSupportEntity
import elnovia.model.PresenterScope
import elnovia.model.Requirement

/**
 * Registers a callback that launches Fleet in a dev container for the generated AI project.
 */
internal class AiProjectDeployActionAiProjectOpenActionClosure1x1(
  private val windowReq: Requirement<WindowEntity>,
  private val projectDir: FileAddress,
  private val pluginScope: PluginScope,
  private val devcontainer: FileAddress?,
  private val dockerfile: FileAddress?,
  private val project: AiProject,
) : (PresenterScope) -> Unit {

  override fun invoke(presenterScope: PresenterScope) {
    // Read once when the closure is invoked, outside the callback, so every firing of the callback
    // reuses this same window entity.
    val windowEntity = presenterScope.getValue(windowReq)

    presenterScope.callback {
      val fsService = fsService(projectDir)
      val devContainersManager = DevContainerSupportEntity.singleOrNull()
      // This is null whenever the manager is null, so the second branch below covers both a
      // missing manager and a service lookup that yields null.
      val devContainerService = devContainersManager?.service?.invoke(projectDir)
      when {
        // The file system is checked first, so when both services are missing only this error is
        // reported.
        fsService == null -> notifyError(pluginScope, "File system is not available")
        devContainerService == null -> notifyError(pluginScope, "Docker plugin is not available")
        else -> {
          saga(pluginScope, fsService, devContainersManager, windowEntity) {
            withProgress("Launching Fleet in Docker") { progressEntity ->
              val config = waitForNotNull(AiProjectDeployActionAiProjectOpenActionClosure1x1x1x1x1x1)
              // An absent devcontainer or Dockerfile address passes a null path to readFile.
              val devcontainerFile = AiProjectGeneration.readFile(fsService, devcontainer?.path)
              val dockerfileFile = AiProjectGeneration.readFile(fsService, dockerfile?.path)

              val devContainerChooser = AiDevcontainerChooser(devContainerService)
              val workspaceUpdater = ProjectDeployAgent.WorkspaceUpdater.DEFAULT
              val agent = ProjectDeployAgent(config,
                                             project,
                                             devContainersManager,
                                             fsService,
                                             projectDir,
                                             devcontainerFile,
                                             dockerfileFile,
                                             devContainerChooser,
                                             workspaceUpdater)
              val callback = object : AiAgentClient.Callback {
                override suspend fun onUpdate(state: AiAgentState<*>) {
                  // Completed needs no action here; only progress updates and errors are shown to
                  // the user.
                  when (state) {
                    is AiAgentState.InProgress -> progressEntity.update { it.copy(title = state.progressTitle, message = state.progressMessage) }
                    is AiAgentState.Error -> notifyError(pluginScope, state.message)
                    is AiAgentState.Completed -> Unit
                  }
                }
              }
              agent.launchFleet(pluginScope, callback)
            }
          }
        }
      }
    }
  }
}
