/*
 * Runs a three-step AI pipeline that prepares a Docker dev container for a project directory and
 * reports progress in a chat message. The action built from the window and project directory hands
 * off to buildContainerAndOpenLocalWorkspace, which creates one BuildProgress message and then
 * runs three agents in sequence: extracting build requirements, creating the devcontainer and
 * Dockerfile, and building the image. Each agent gets its own closure holding the shared message,
 * and the message is written only inside change { shared { } } blocks. Each step receives the
 * previous step's output, so an error in any step skips the rest, and a final change records
 * success or failure.
 */
package fleet.ai.frontend.actions

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.getRequired
import fleet.ai.common.ext.createSnippet
import fleet.ai.frontend.api.agent.common.AiAgentState
import fleet.ai.frontend.api.agent.project.AiAgentProjectCreateDockerfile
import fleet.ai.frontend.api.agent.project.AiAgentProjectExtractBuildRequirements
import fleet.ai.frontend.api.agent.project.AiAgentProjectInDockerLocal
import fleet.ai.frontend.api.agent.project.AiProjectBuildRequirements
import fleet.ai.frontend.api.agent.project.AiProjectGeneration
import fleet.ai.frontend.api.agent.project.AiProjectGeneration.mapSuccessCatching
import fleet.ai.frontend.api.internal.AiChatEntity
import fleet.ai.frontend.api.internal.ChatMessageChunk
import fleet.ai.frontend.markdown.InlineLinkInfo
import fleet.api.FileAddress
import fleet.common.FsService
import fleet.common.ai.AiProjectFile
import fleet.common.fs.fsService
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.allowSupervisor
import fleet.frontend.ai.AiFrontendActionIds
import fleet.frontend.ai.AiFrontendDataKeys
import fleet.frontend.language.languageByFileName
import fleet.kernel.Durable
import fleet.kernel.SharedChangeScope
import fleet.kernel.change
import fleet.kernel.shared
import fleet.kernel.waitForNotNull
import fleet.kernel.plugins.PluginScope
import fleet.plugins.misc.frontend.devcontainer.DevContainerSupportEntity
import fleet.util.async.catching
import elnovia.model.Action
import elnovia.model.buildAction

/**
 * The action is available only when both the workspace-in-docker project directory and the window
 * are present in the data context.
 */
fun aiProjectInDockerAction(pluginScope: PluginScope): Action = buildAction(AiFrontendActionIds.workspaceInDocker.id, "AI Open Workspace in Docker") {
  val projectDir = required(AiFrontendDataKeys.workspaceInDockerProjectDir)
  val window = required(FleetDataKeys.window)
  allowSupervisor()
  dynamic(AiWorkspaceInDockerActionAiProjectInDockerActionClosure1x1(projectDir, window, pluginScope))
}

suspend fun buildContainerAndOpenLocalWorkspace(pluginScope: PluginScope, chat: AiChatEntity, projectDir: FileAddress) {
  // The link text is the path segments joined with the default ", " separator, so a path of
  // ["home", "proj"] shows as "home, proj".
  val projectDirLink = InlineLinkInfo.encodeToMarkdown(projectDir, projectDir.path.joinToString())
  // The progress message is created before any agent runs, so failures are reported into the same
  // message.
  val message = createMessagesWithStepsList(chat, projectDirLink, projectDir)
  // The same grazie value is passed to the first two agents.
  val grazie = waitForNotNull(AiWorkspaceInDockerActionBuildContainerAndOpenLocalWorkspaceTokenClosure)
  // If an agent ends in a state other than Completed, takeCompletedOrThrow throws, which skips all
  // later steps and reaches the failure branch.
  val result = catching {
    AiProjectGeneration.logger.info { "Extracting project requirements ${projectDir.path.joinToString()}" }

    AiAgentProjectExtractBuildRequirements(projectDir, grazie).run(
      pluginScope,
      emptyList(),
      AiWorkspaceInDockerActionBuildContainerAndOpenLocalWorkspaceClosure2x2(message),
    ).takeCompletedOrThrow()
  }.mapSuccessCatching { requirements ->
    if (requirements.devcontainer == null) {
      // A null devcontainer means the next agent must generate the files, and a non-null one means
      // existing files are read.
      AiProjectGeneration.logger.info { "Generating devcontainer files" }
    } else {
      AiProjectGeneration.logger.info { "Reading devcontainer files ${requirements.devcontainer.path}" }
    }
    AiAgentProjectCreateDockerfile(requirements, grazie).run(
      pluginScope,
      emptyList(),
      AiWorkspaceInDockerActionBuildContainerAndOpenLocalWorkspaceClosure3x3(message),
    ).takeCompletedOrThrow()
  }.mapSuccessCatching { requirements ->
    val docker = DevContainerSupportEntity.singleOrNull() ?: error("Docker plugin is not available")
    val devcontainerService = docker.service(requirements.projectDir) ?: error("Devcontainer service is not available for '${requirements.projectDir.hostId}'")
    val fsService = fsService(requirements.projectDir) ?: error("File system is unavailable for '${requirements.projectDir.hostId}'")
    AiProjectGeneration.logger.info { "Building docker image" }
    // The first argument comes from its own waitForNotNull call, separate from grazie, and only
    // devcontainer files are written back to the workspace.
    AiAgentProjectInDockerLocal(
      waitForNotNull(AiWorkspaceInDockerActionBuildContainerAndOpenLocalWorkspaceClosure4x2),
      requirements.project,
      docker,
      fsService,
      requirements.projectDir,
      requirements.devcontainer,
      requirements.dockerfile,
      AiDevcontainerChooser(devcontainerService),
      AiAgentProjectInDockerLocal.WorkspaceUpdater.devcontainerFilesOnly,
    ).run(
      pluginScope,
      emptyList(),
      AiWorkspaceInDockerActionBuildContainerAndOpenLocalWorkspaceClosure4x3(fsService, message, requirements),
    ).takeCompletedOrThrow()
  }

  result.onSuccess {
    AiProjectGeneration.logger.info { "Succeed" }
    // Only one of the success and failure branches runs, because a successful result has no
    // exception.
    change { shared(AiWorkspaceInDockerActionBuildContainerAndOpenLocalWorkspaceClosure5x2x1(message)) }
  }

  result.exceptionOrNull()?.let { throwable ->
    AiProjectGeneration.logger.error(throwable) { "Failed" }
    change { shared(AiWorkspaceInDockerActionBuildContainerAndOpenLocalWorkspaceClosure6x2x1(message, throwable)) }
  }
}

/**
 * InProgress counts as a failure because the pipeline needs finished data, and an Error state
 * rethrows with the agent's own message.
 */
private fun <T> AiAgentState<T>.takeCompletedOrThrow(): T = when (this) {
  is AiAgentState.Completed -> data
  is AiAgentState.InProgress -> error("Agent failed")
  is AiAgentState.Error -> error(message)
}

internal suspend fun updateProgressForExtractingDependencies(
  state: AiAgentState<AiProjectBuildRequirements>,
  message: BuildProgress,
) {
  // state.data is read whatever the state's kind, so every state passed here must carry
  // requirements.
  val projectDir = state.data.projectDir
  // This builds the same link format as buildContainerAndOpenLocalWorkspace.
  val projectDirLink = InlineLinkInfo.encodeToMarkdown(projectDir, projectDir.path.joinToString())
  change {
    shared(AiWorkspaceInDockerActionUpdateProgressForExtractingDependenciesClosure2x1(state, message, projectDir, projectDirLink))
  }
}

internal suspend fun updateProgressForCreatingDockerfile(
  state: AiAgentState<AiProjectBuildRequirements>,
  message: BuildProgress,
) {
  val projectDir = state.data.projectDir
  change {
    shared(AiWorkspaceInDockerActionUpdateProgressForCreatingDockerfileClosure2x1(state, message, projectDir))
  }
}

internal suspend fun updateProgressForBuildingDockerImage(
  state: AiAgentState<AiAgentProjectInDockerLocal.Deploy>,
  fsService: FsService,
  message: BuildProgress,
  projectDir: FileAddress,
) {
  change {
    shared(AiWorkspaceInDockerActionUpdateProgressForBuildingDockerImageClosure2x1(state, message, projectDir, fsService))
  }
}

/**
 * The BuildProgress returned is whatever the shared block produces inside this change.
 */
internal suspend fun createMessagesWithStepsList(chat: AiChatEntity, projectDirLink: String, projectDir: FileAddress): BuildProgress = change {
  shared(AiWorkspaceInDockerActionCreateMessagesWithStepsListClosure2x1(projectDir, chat, projectDirLink))
}

internal fun SharedChangeScope.createRequirementsSnippets(state: AiAgentState<AiProjectBuildRequirements>, message: BuildProgress) {
  // An empty or whitespace-only requirements JSON produces no snippet.
  state.data.requirementsJson.takeIf(String::isNotBlank)?.let { content ->
    createSnippet(
      file = AiProjectFile("requirements.json", "", content),
      message = message,
      chunks = message.extractRequirements
    )
  }
}

/**
 * Both files go into the same generateDockerFile chunk list, devcontainer first, and a null file
 * is skipped.
 */
internal fun SharedChangeScope.createDockerfileSnippets(requirements: AiProjectBuildRequirements, message: BuildProgress) {
  requirements.devcontainer?.let { devcontainer ->
    createSnippet(
      file = devcontainer,
      message = message,
      chunks = message.generateDockerFile
    )
  }

  requirements.dockerfile?.let { dockerfile ->
    createSnippet(
      file = dockerfile,
      message = message,
      chunks = message.generateDockerFile
    )
  }
}

private fun ChangeScope.createSnippet(file: AiProjectFile, message: BuildProgress, chunks: MutableList<ChatMessageChunk>) {
  // The language is picked from the file name alone, and if none matches the snippet is created
  // with a null language id.
  val language = languageByFileName(file.name, content = null)
  val snippetHandle = shared {
    createSnippet(0, null, language?.languageId?.name, file.content)
  }
  snippetHandle.chatMessage = message.message
  // The snippet is linked to the message and also registered in the parent chat's snippets
  // attribute.
  add(message.message.parentChat, AiChatEntity.snippetsAttr, snippetHandle)
  // The chunk refers to the snippet by its Durable.Id, so the snippet must already exist in the
  // shared scope.
  chunks.add(ChatMessageChunk.CodeSnippet(snippetHandle.getRequired(Durable.Id), file.name))
  // The chunk list is changed in place, so updateChunks is called afterwards to apply the new
  // snippet chunk to the message.
  message.updateChunks(AiWorkspaceInDockerActionCreateSnippetClosure)
}
