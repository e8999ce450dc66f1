/*
 * Builds the setting-gated actions that create or open a Docker workspace for an AI-generated
 * project, and drives the chat message that reports a deployment. buildContainerAndOpenAiWorkspace
 * first creates the message in a transaction. It deploys only when a file service, dev container
 * support and its service all exist, running the work under a progress indicator. updateChunk then
 * maps each deployment state onto that message. In-progress states add setup-file snippets through
 * createSnippet, while error and completed states write results and call cancelProgress.
 */
package fleet.ai.frontend.actions

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.getRequired
import fleet.ai.common.ChatMessageMeta
import fleet.ai.common.ext.createSnippet
import fleet.ai.frontend.AiActionIds
import fleet.ai.frontend.api.agent.common.AiAgentState
import fleet.ai.frontend.api.agent.project.AiAgentProjectInDockerLocal
import fleet.ai.frontend.api.agent.project.AiProjectGeneration
import fleet.ai.frontend.api.internal.AiAgentData
import fleet.ai.frontend.api.internal.AiChatEntity
import fleet.ai.frontend.api.internal.ChatAgentMessageEntity
import fleet.ai.frontend.api.internal.ChatMessageChunk
import fleet.ai.frontend.api.internal.messageByUid
import fleet.ai.frontend.settings.aiSettingNewProjectInDocker
import fleet.api.FileAddress
import fleet.api.name
import fleet.common.SimpleProgressProvider
import fleet.common.ai.AiProject
import fleet.common.fs.fsService
import fleet.common.settings.querySettingsKey
import fleet.common.withProgress
import fleet.frontend.actions.allowSupervisor
import fleet.frontend.actions.FleetDataKeys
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
import elnovia.model.Action
import elnovia.model.buildAction

/**
 * Returns null when the setting is off or there is no source message UID. Otherwise the action
 * requires a window and an AI chat tab, and hands both to its dynamic part along with the plugin
 * scope, project and message UID.
 */
fun newProjectInDockerAction(pluginScope: PluginScope, project: AiProject, fromMessage: UID?): Action? {
  val newWorkspaceEnabled = querySettingsKey(aiSettingNewProjectInDocker)
  if (!newWorkspaceEnabled) {
    return null
  }
  // The workspace data names the message the project came from; a project outside a chat message
  // gets no action.
  val sourceMessage = fromMessage ?: return null
  return buildAction(AiActionIds.aiProjectInDocker, "Create Workspace in Docker") {
    val windowReq = required(FleetDataKeys.window)
    val chatReq = required(AiDataKeys.aiChatTab)
    allowSupervisor()
    dynamic(AiProjectInDockerActionNewProjectInDockerActionClosure1x1(windowReq, chatReq, pluginScope, project, sourceMessage))
  }
}

/**
 * Unlike newProjectInDockerAction, this needs only a window and no source message. The
 * devcontainer and dockerfile addresses may be null and are passed to the closure unchanged.
 */
fun openWorkspaceInContainer(pluginScope: PluginScope, project: AiProject, projectDir: FileAddress, devcontainer: FileAddress?, dockerfile: FileAddress?): Action? {
  val newWorkspaceEnabled = querySettingsKey(aiSettingNewProjectInDocker)
  if (!newWorkspaceEnabled) {
    return null
  }
  return buildAction(AiActionIds.aiProjectOpen, "Open Workspace in Docker") {
    val windowReq = required(FleetDataKeys.window)
    allowSupervisor()
    dynamic(AiProjectInDockerActionOpenWorkspaceInContainerClosure1x1(windowReq, projectDir, pluginScope, devcontainer, dockerfile, project))
  }
}

/**
 * The notification is created in an asynchronous change, so the caller does not wait for it.
 */
fun PluginScope.notifyError(message: String) {
  changeAsync {
    createErrorNotification(message)
  }
}

/**
 * Availability depends only on a dev container support entity being present, not on querying
 * Docker itself.
 */
internal fun isDockerAvailable(): Boolean =
  DevContainerSupportEntity.singleOrNull() != null

internal suspend fun buildContainerAndOpenAiWorkspace(pluginScope: PluginScope,
                                                      chat: AiChatEntity,
                                                      data: AiAgentData.AiProjectData,
                                                      chunks: () -> List<ChatMessageChunk> = AiProjectInDockerActionBuildContainerAndOpenAiWorkspaceClosure2,
                                                      workspaceUpdater: AiAgentProjectInDockerLocal.WorkspaceUpdater = AiAgentProjectInDockerLocal.WorkspaceUpdater.devcontainerFilesOnly) {
  val fileService = fsService(data.projectDir)
  val devcontainer = DevContainerSupportEntity.singleOrNull()
  // Null when dev container support is absent or its service returns null for this directory;
  // either case skips deployment below.
  val service = devcontainer?.service?.invoke(data.projectDir)
  val progressText = "Deploying workspace with Fleet to a Docker container"
  // For a project directory named demo, the text ends with `fleet-container-demo`.
  val content = ChatMessageChunk.Text.Markdown("$progressText `fleet-container-${data.projectDir.name}`")
  val window = lastFocusedWindow()
  // The validation result is computed before the message exists so the closure that creates the
  // message can use it. The message is created even when deployment is skipped.
  val error = AiProjectGeneration.validatePath(fileService, data.projectDir)
  val message = change {
    shared(AiProjectInDockerActionBuildContainerAndOpenAiWorkspaceMessageClosure1x1(chat, chunks, error, devcontainer, data))
  }

  // If any of these three is null, the function ends having only created the message.
  if (fileService != null && devcontainer != null && service != null) {
    withEntities(window, fileService, devcontainer) {
      change(AiProjectInDockerActionBuildContainerAndOpenAiWorkspaceClosure3x1(message, progressText, content))

      withProgress(progressText) { progress ->
        AiProjectInDockerActionBuildContainerAndOpenAiWorkspaceClosure3x2(data, fileService, service, devcontainer, workspaceUpdater,
                                                                          pluginScope, message).invoke(this, progress)
      }
    }
  }
}

internal suspend fun updateChunk(
  state: AiAgentState<AiAgentProjectInDockerLocal.Deploy>,
  entity: ChatAgentMessageEntity,
  data: AiAgentData.AiProjectData,
  progress: SimpleProgressProvider,
) {
  // Suffixes are matched case-insensitively, so a file named Dockerfile or
  // .devcontainer/devcontainer.json qualifies.
  val filesToShow = setOf("devcontainer.json", "dockerfile")
  val project = state.data.project
  when (state) {
    // progress stays active while the deployment is still running
    is AiAgentState.InProgress -> change {
      // With title "Building" and an empty message, trimming drops the trailing newline and leaves
      // "Building".
      val progressText = (state.progressTitle + "\n" + state.progressMessage).trim()
      // Falls back to an empty string when the message meta is not InProgress, so the closure
      // compares against "".
      val prevProgress = entity.meta.let { (it as? ChatMessageMeta.InProgress)?.progressText.orEmpty() }

      // add new files to the chat
      val newFiles = state.data.project.content.filterKeys { it !in data.project.content }
      val snippets = entity.chunkedContent.filterIsInstance<ChatMessageChunk.CodeSnippet>()

      // Skips any file whose path already ends with an existing snippet's name, and each existing
      // snippet must carry a file name here. For example, src/.devcontainer/devcontainer.json
      // becomes a snippet named devcontainer.json.
      newFiles.filterKeys { path ->
        snippets.none { path.endsWith(it.fileName!!, true) } && filesToShow.any { path.endsWith(it, true) }
      }.forEach { (path, fileContent) ->
        createSnippet(fileContent, path.substringAfterLast("/"), entity)
      }

      shared(AiProjectInDockerActionUpdateChunkClosure2x2(prevProgress, progressText, entity, data, state, state.data.containerId?.id))
    }
    is AiAgentState.Error -> {
      change {
        shared(AiProjectInDockerActionUpdateChunkClosure3x1(entity, state))
      }
      // Progress is cancelled only after the error has been written to the message.
      cancelProgress(progress)
    }
    is AiAgentState.Completed -> {
      // Looks up the message the project came from in the same chat before opening the
      // transaction.
      val messageWithProject = entity.parentChat.messageByUid(data.fromMessage)
      change {
        shared(AiProjectInDockerActionUpdateChunkClosure4x1(entity, messageWithProject, state, project, data))
      }
      cancelProgress(progress)
    }
  }
}

/**
 * Creates a shared snippet entity, links it to the message, adds it to the chat's snippets, then
 * appends a CodeSnippet chunk referencing the snippet's durable id. The language stays null for
 * unrecognised file names.
 */
internal fun ChangeScope.createSnippet(fileContent: String, filename: String, entity: ChatAgentMessageEntity) {
  val language = languageByFileName(filename, null)
  val snippetEntity = shared {
    createSnippet(0, null, language?.languageId?.name, fileContent)
  }
  snippetEntity.chatMessage = entity
  add(entity.parentChat, AiChatEntity.snippetsAttr, snippetEntity)
  entity.chunkedContent = entity.chunkedContent + ChatMessageChunk.CodeSnippet(snippetEntity.getRequired(Durable.id), filename)
}

/**
 * Does nothing if the progress entity no longer exists. Otherwise it cancels every listed progress
 * by id, and a null list is treated as empty.
 */
internal suspend fun cancelProgress(progress: SimpleProgressProvider) {
  if (progress.exists()) {
    coroutineScope {
      progress.progresses.orEmpty().forEach {
        progress.cancelProgress(it.id)
      }
    }
  }
}
