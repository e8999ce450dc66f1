/*
 * Launches a project inside a Docker dev container when a presenter event fires, and reports
 * failures as plugin notifications. invoke resolves the window first, then its callback looks up
 * the project's file system and dev container service and stops with an error if either is
 * missing. Otherwise a saga shows progress, waits for a cloud configuration, reads the optional
 * devcontainer and Dockerfile contents, and passes everything to a local agent that sets up the
 * workspace from scratch. The agent's state updates drive the progress indicator and error
 * notifications while launchFleet runs.
 */
package fleet.ai.frontend.actions

import fleet.ai.frontend.api.agent.common.AiAgentClient
import fleet.ai.frontend.api.agent.common.AiAgentState
import fleet.ai.frontend.api.agent.project.AiAgentProjectInDockerLocal
import fleet.ai.frontend.api.agent.project.AiProjectGeneration
import fleet.ai.frontend.api.cloud.GrazieCloudConfiguration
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
 * devcontainer and dockerfile may be null, and their paths reach readFile as null in that case.
 */
internal class AiProjectInDockerActionOpenWorkspaceInContainerClosure1x1(
  private val windowReq: Requirement<WindowEntity>,
  private val projectDir: FileAddress,
  private val pluginScope: PluginScope,
  private val devcontainer: FileAddress?,
  private val dockerfile: FileAddress?,
  private val project: AiProject,
) : (PresenterScope) -> Unit {
  override fun invoke(scope: PresenterScope) {
    // The window is read when invoke runs, before the callback is registered, so the saga gets the
    // entity resolved at that moment.
    val windowEntity = scope.getValue(windowReq)
    scope.callback {
      val pluginScope = pluginScope
      val fs = projectDir.fsService()
      val dockerIntegration = DevContainerSupportEntity.singleOrNull()
      // When no DevContainerSupportEntity exists, dockerIntegration is null and so is
      // devcontainerService, so the second branch below also covers a missing integration.
      val devcontainerService = dockerIntegration?.service?.invoke(projectDir)
      // The file system check comes first, so a project with neither a file system nor Docker
      // support reports only the file system error.
      when {
        fs == null -> pluginScope.notifyError("File system is not available")
        devcontainerService == null -> pluginScope.notifyError("Docker plugin is not available")
        else -> {
          pluginScope.saga(fs, dockerIntegration, windowEntity) {
            withProgress("Launching Fleet in Docker") { progress ->

              val config: GrazieCloudConfiguration = waitForNotNull(AiProjectInDockerActionOpenWorkspaceInContainerClosure1x1x1x1x1x1)
              val aiProjectFiles = AiProjectGeneration
              val devcontainer = aiProjectFiles.readFile(fs, devcontainer?.path)
              val dockerfile = aiProjectFiles.readFile(fs, dockerfile?.path)

              val localAgent = AiAgentProjectInDockerLocal(
                token = config,
                project = project,

                devcontainerSupport = dockerIntegration,
                fsService = fs,
                projectDir = projectDir,

                devcontainer = devcontainer,
                dockerfile = dockerfile,

                devcontainerChooser = AiDevcontainerChooser(devcontainerService),
                workspaceUpdater = AiAgentProjectInDockerLocal.WorkspaceUpdater.fromScratch,
              )

              val callback = object : AiAgentClient.Callback<AiAgentProjectInDockerLocal.Deploy> {
                // Only InProgress updates move the progress display and only Error states raise a
                // notification, while Completed needs no action here.
                override suspend fun onUpdate(message: AiAgentState<AiAgentProjectInDockerLocal.Deploy>) {
                  when (message) {
                    is AiAgentState.InProgress<*> -> progress.update(AiProjectInDockerActionOpenWorkspaceInContainerClosure1x1x1x1x1x2x1(message))
                    is AiAgentState.Error<*> -> {
                      pluginScope.notifyError(message.message)
                    }

                    is AiAgentState.Completed<*> -> {
                    }
                  }
                }
              }

              localAgent.launchFleet(pluginScope, callback)
            }
          }
        }
      }
    }
  }
}
