/*
 * Builds the two Docker workspace actions for an AI-generated project and runs the deployment that
 * reports into a chat message. Both action builders return null when aiSmartModeInDockerAvailable
 * is false; otherwise they read the window from context and hand their captured values to a
 * dynamic closure. aiProjectDeploy validates the project directory, records an agent message, and
 * deploys only when the file system, dev container support and its service all resolve.
 * updateChunk maps each agent state onto that message, and cancelProgress ends the global progress
 * on error or completion.
 */
package fleet.ai.frontend.actions

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.getRequired
import fleet.ai.common.ChatMessageMeta
import fleet.ai.common.ext.createSnippet
import fleet.ai.frontend.AiActionIds
import fleet.ai.frontend.api.agent.common.AiAgentState
import fleet.ai.frontend.api.agent.project.AiProjectGeneration
import fleet.ai.frontend.api.agent.project.ProjectDeployAgent
import fleet.ai.frontend.api.internal.AiAgentData
import fleet.ai.frontend.api.internal.AiChatEntity
import fleet.ai.frontend.api.internal.ChatAgentMessageEntity
import fleet.ai.frontend.api.internal.ChatMessageChunk
import fleet.ai.frontend.api.internal.messageByUid
import fleet.api.FileAddress
import fleet.api.name
import fleet.common.GlobalProgressProvider
import fleet.common.withProgress
import fleet.common.ai.AiProject
import fleet.common.ai.aiSmartModeInDockerAvailable
import fleet.common.fs.fsService
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.allowSupervisor
import fleet.frontend.language.languageByFileName
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.notifications.createErrorNotification
import fleet.kernel.Durable
import fleet.kernel.change
import fleet.kernel.shared
import fleet.kernel.withEntities
import fleet.kernel.plugins.PluginScope
import fleet.plugins.misc.frontend.devcontainer.DevContainerSupportEntity
import fleet.util.UID
import kotlinx.coroutines.coroutineScope
import elnovia.model.buildAction
import elnovia.model.Action

fun aiProjectDeployAction(
  pluginScope: PluginScope,
  project: AiProject,
  fromMessage: UID?,
): Action? {
  // Returning null means no action is offered at all, rather than a disabled one.
  if (!aiSmartModeInDockerAvailable()) {
    return null
  }
  return buildAction(AiActionIds.aiProjectInDocker, "Create Workspace in Docker") {
    val window = required(FleetDataKeys.window)
    val aiChatTab = required(AiDataKeys.aiChatTab)
    allowSupervisor()
    // The deploy action also requires the chat tab, which the open action does not.
    dynamic(AiProjectDeployActionAiProjectDeployActionClosure1x1(window, aiChatTab, pluginScope, project, fromMessage))
  }
}

fun aiProjectOpenAction(
  pluginScope: PluginScope,
  project: AiProject,
  projectDir: FileAddress,
  devcontainer: FileAddress?,
  dockerfile: FileAddress?,
): Action? {
  if (!aiSmartModeInDockerAvailable()) {
    return null
  }
  return buildAction(AiActionIds.aiProjectOpen, "Open Workspace in Docker") {
    val window = required(FleetDataKeys.window)
    allowSupervisor()
    dynamic(AiProjectDeployActionAiProjectOpenActionClosure1x1(window, projectDir, pluginScope, devcontainer, dockerfile, project))
  }
}

fun PluginScope.notifyError(message: String) {
  // The notification is created inside changeAsync on this plugin scope rather than in a change
  // block.
  changeAsync {
    createErrorNotification(message)
  }
}

fun isDockerAvailable(): Boolean {
  // True only when singleOrNull on DevContainerSupportEntity returns an entity.
  return DevContainerSupportEntity.singleOrNull() != null
}


suspend fun aiProjectDeploy(
  pluginScope: PluginScope,
  chat: AiChatEntity,
  data: AiAgentData.AiProjectData,
  chunks: () -> List<ChatMessageChunk> = AiProjectDeployActionAiProjectDeployClosure2,
) {
  val fsService = fsService(data.projectDir)
  val devcontainer = DevContainerSupportEntity.singleOrNull()
  val service = devcontainer?.service?.invoke(data.projectDir)

  val progressText = "Deploying workspace with Fleet to a Docker container"
  // For a project directory named demo, this yields the progress text followed by
  // `fleet-container-demo`.
  val finalMessage = ChatMessageChunk.Text.Markdown(progressText + " `fleet-container-${data.projectDir.name}`")
  val lastFocusedWindow = lastFocusedWindow()

  // The validation result is computed before the message exists so that it can be passed into the
  // message closure.
  val error = AiProjectGeneration.validatePath(fsService, data.projectDir)
  // Create the agent message that reports the deployment
  val agentMessage: ChatAgentMessageEntity = change {
    shared(AiProjectDeployActionAiProjectDeployMessageClosure1x1(chat, chunks, error, devcontainer, data))
  }

  // The message is already recorded, so the chat shows an entry even when this early return skips
  // the deployment.
  if (fsService == null || devcontainer == null || service == null) {
    return
  }

  // Deploy while the window, file system and dev container entities exist
  withEntities(lastFocusedWindow, fsService, devcontainer) {
    // This change runs to completion before withProgress starts the deployment body.
    change(AiProjectDeployActionAiProjectDeployClosure3x1(agentMessage, progressText, finalMessage))
    withProgress(progressText, body = AiProjectDeployActionAiProjectDeployClosure3x2(data, fsService, service, devcontainer, pluginScope, agentMessage))
  }
}

// In-progress updates keep the progress running; error and completion cancel it.
internal suspend fun updateChunk(
  state: AiAgentState<ProjectDeployAgent.Deploy>,
  entity: ChatAgentMessageEntity,
  data: AiAgentData.AiProjectData,
  progress: GlobalProgressProvider,
) {
  val filesToShow = setOf("devcontainer.json", "dockerfile")
  val project = state.data.project
  when (state) {
    is AiAgentState.Error -> {
      change {
        shared(AiProjectDeployActionUpdateChunkClosure3x1(entity, state))
      }
      cancelProgress(progress)
    }
    is AiAgentState.InProgress -> {
      change {
        val progressText = "${state.progressTitle}\n${state.progressMessage}".trim()
        // Falls back to an empty string when the message meta is not InProgress.
        val prevProgress = (entity.meta as? ChatMessageMeta.InProgress)?.progressText ?: ""
        // New files are keys in the state's project that are absent from data's project: with data
        // holding {a} and state holding {a, x/Dockerfile}, only x/Dockerfile is new.
        val newFiles = state.data.project.content.filterKeys { it !in data.project.content }
        val snippets = entity.chunkedContent?.filterIsInstance<ChatMessageChunk.CodeSnippet>() ?: emptyList()
        // A file is skipped once an existing snippet's name is its suffix; since snippets are
        // named after the last path segment, x/Dockerfile gets one snippet and later updates skip
        // it.
        newFiles.filterKeys { fileName ->
          snippets.none { fileName.endsWith(it.fileName!!, ignoreCase = true) }
          && filesToShow.any { fileName.endsWith(it, ignoreCase = true) }
        }.forEach { (fileName, content) ->
          createSnippet(content, fileName.substringAfterLast("/"), entity)
        }

        shared(AiProjectDeployActionUpdateChunkClosure2x2(prevProgress, progressText, entity, data, state, state.data.containerId?.id))
      }
    }
    is AiAgentState.Completed -> {
      // The originating message is looked up before the change block and passed into the
      // completion closure.
      val nonGeneratedDoc = messageByUid(entity.parentChat, data.fromMessage)
      change {
        shared(AiProjectDeployActionUpdateChunkClosure4x1(state, entity, project, data, nonGeneratedDoc))
      }
      cancelProgress(progress)
    }
  }
}

fun ChangeScope.createSnippet(
  fileContent: String,
  filename: String,
  entity: ChatAgentMessageEntity
) {
  // The language may be null, in which case a null language id is passed to createSnippet.
  val language = languageByFileName(filename, null)
  val snippet = shared {
    createSnippet(0, null, language?.languageId?.name, fileContent)
  }
  // The snippet is linked to the message and added to the chat's snippets before the message gets
  // a chunk pointing at it.
  snippet.chatMessage = entity
  add(entity.parentChat, AiChatEntity.snippetsAttr, snippet)

  // The chunk refers to the snippet by its Durable.Id, read with getRequired.
  entity.addChunk(ChatMessageChunk.CodeSnippet(snippet.getRequired(Durable.Id), filename))
}

internal suspend fun cancelProgress(
  progress: GlobalProgressProvider
) {
  // If the progress entity no longer exists, nothing is cancelled.
  if (!progress.exists()) return
  coroutineScope {
    // Each listed progress is cancelled by its id; a null list cancels nothing.
    progress.progresses?.forEach { progress.cancelProgress(it.id) }
  }
}
