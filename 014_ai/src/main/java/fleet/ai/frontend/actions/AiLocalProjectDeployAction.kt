/*
 * Deploys a local project into Docker through a three-stage AI pipeline whose progress is shown in
 * a chat message. localProjectDeploy creates one BuildProgress message, then runs three agents in
 * order: extract build requirements, generate the Dockerfile or devcontainer files, and build and
 * deploy the image. Each stage only runs if the one before it succeeded. The same BuildProgress is
 * passed to every stage's progress handler, and snippet helpers append code chunks to its step
 * lists. All database writes go through change { shared { ... } } blocks.
 */
package fleet.ai.frontend.actions

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.getRequired

import fleet.ai.common.ext.createSnippet
import fleet.ai.frontend.api.agent.common.AiAgentState
import fleet.ai.frontend.api.agent.project.AiProjectBuildRequirements
import fleet.ai.frontend.api.agent.project.AiProjectGeneration
import fleet.ai.frontend.api.agent.project.LocalProjectCreateDockerfileAgent
import fleet.ai.frontend.api.agent.project.LocalProjectExtractDependenciesAgent
import fleet.ai.frontend.api.agent.project.ProjectDeployAgent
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
 * The action needs both the project directory and the current window from the data context; the
 * dynamic part receives them together with the plugin scope.
 */
fun localProjectDeployAction(pluginScope: PluginScope): Action =
  buildAction(AiFrontendActionIds.workspaceInDocker.id, "AI Deploy Workspace to Docker") {
    val projectDir = required(AiFrontendDataKeys.workspaceInDockerProjectDir)
    val currentWindow = required(FleetDataKeys.window)
    allowSupervisor()
    dynamic(AiLocalProjectDeployActionLocalProjectDeployActionClosure1x1(projectDir, currentWindow, pluginScope))
  }

suspend fun localProjectDeploy(pluginScope: PluginScope, chat: AiChatEntity, projectDir: FileAddress) {
  // The link text is the path segments joined with joinToString's default ", " separator, so
  // segments ["home", "app"] read "home, app".
  val projectLink = InlineLinkInfo.encodeToMarkdown(projectDir, projectDir.path.joinToString())
  val messageWithSteps = createMessagesWithStepsList(chat, projectLink, projectDir)
  // Suspends until the awaited value is non-null, so deployment does not start without a
  // configuration.
  val grazieConfiguration = waitForNotNull(AiLocalProjectDeployActionLocalProjectDeployTokenClosure)

  // Extract requirements, then generate the Dockerfile, then build and deploy the image
  val buildingResult = with(AiProjectGeneration) {
    // A throw inside any stage, including takeCompletedOrThrow or error(...), becomes a failed
    // result, and the later mapSuccessCatching stages are skipped.
    catching {
      logger.info { "Extracting project requirements ${projectDir.path.joinToString()}" }
      LocalProjectExtractDependenciesAgent(
        projectDir = projectDir,
        grazieConfiguration = grazieConfiguration,
      ).run(pluginScope, emptyList(), AiLocalProjectDeployActionLocalProjectDeployClosure2x2(messageWithSteps))
        .takeCompletedOrThrow()
    }
      .mapSuccessCatching { requirements: AiProjectBuildRequirements ->
        if (requirements.devcontainer == null) {
          logger.info { "Generating devcontainer files" }
        }
        else {
          logger.info { "Reading devcontainer files ${requirements.devcontainer.path}" }
        }

        // The requirements returned by this agent replace those from extraction for the build
        // stage.
        LocalProjectCreateDockerfileAgent(
          buildRequirements = requirements,
          grazieConfiguration = grazieConfiguration,
        ).run(pluginScope, emptyList(), AiLocalProjectDeployActionLocalProjectDeployClosure3x3(messageWithSteps))
          .takeCompletedOrThrow()
      }
      .mapSuccessCatching { requirements: AiProjectBuildRequirements ->
        val docker = DevContainerSupportEntity.singleOrNull() ?: error("Docker plugin is not available")
        val devcontainerService = docker.service(requirements.projectDir) ?: error("Devcontainer service is not available for '${requirements.projectDir.hostId}'")
        val fs = fsService(requirements.projectDir) ?: error("File system is unavailable for '${requirements.projectDir.hostId}'")
        logger.info { "Building docker image" }
        // The build stage's progress handler is given fs, the shared message and these
        // requirements, so it can report against the same project directory.
        ProjectDeployAgent(
          waitForNotNull(AiLocalProjectDeployActionLocalProjectDeployClosure4x2),
          requirements.project,
          docker,
          fs,
          requirements.projectDir,
          requirements.devcontainer,
          requirements.dockerfile,
          AiDevcontainerChooser(devcontainerService),
          ProjectDeployAgent.WorkspaceUpdater.DEFAULT,
        ).run(pluginScope, emptyList(), AiLocalProjectDeployActionLocalProjectDeployClosure4x3(fs, messageWithSteps, requirements))
          .takeCompletedOrThrow()
      }
  }

  when {
    // The success and failure branches both update the shared progress message, once the whole
    // pipeline has finished.
    buildingResult.isSuccess -> {
      AiProjectGeneration.logger.info { "Succeed" }
      change {
        shared(AiLocalProjectDeployActionLocalProjectDeployClosure5x2x1(messageWithSteps))
      }
    }
  }

  // A failed result carries the throwable from whichever stage stopped the pipeline; it is logged
  // and then handed to the message update.
  when(val error = buildingResult.exceptionOrNull()) {
    is Throwable -> {
      AiProjectGeneration.logger.error(error) { "Failed" }
      change {
        shared(AiLocalProjectDeployActionLocalProjectDeployClosure6x2x1(messageWithSteps, error))
      }
    }
  }
}

/**
 * Converts an agent's final state into its data; a run still InProgress when it returns counts as
 * a failure, and an Error state fails with its own message.
 */
private fun <T> AiAgentState<T>.takeCompletedOrThrow(): T =
  when (this) {
    is AiAgentState.Completed -> data
    is AiAgentState.InProgress -> error("Agent failed")
    is AiAgentState.Error -> error(message)
  }

internal suspend fun updateProgressForExtractingDependencies(state: AiAgentState<AiProjectBuildRequirements>, messageWithSteps: BuildProgress) {
  // Reads projectDir from the state's data before building the link, so the state must carry
  // requirements even on progress updates.
  val projectDir = state.data.projectDir
  val projectLink = InlineLinkInfo.encodeToMarkdown(projectDir, projectDir.path.joinToString())

  change {
    shared(AiLocalProjectDeployActionUpdateProgressForExtractingDependenciesClosure2x1(state, messageWithSteps, projectDir, projectLink))
  }
}

internal suspend fun updateProgressForCreatingDockerfile(state: AiAgentState<AiProjectBuildRequirements>, messageWithSteps: BuildProgress) {
  val projectDir = state.data.projectDir

  change {
    shared(AiLocalProjectDeployActionUpdateProgressForCreatingDockerfileClosure2x1(state, messageWithSteps, projectDir))
  }
}

/**
 * Unlike the other progress updaters, this one takes the file system service and project directory
 * explicitly, because the deploy state's data is not build requirements.
 */
internal suspend fun updateProgressForBuildingDockerImage(
  state: AiAgentState<ProjectDeployAgent.Deploy>,
  fsService: FsService,
  message: BuildProgress,
  projectDir: FileAddress,
) {
  change {
    shared(AiLocalProjectDeployActionUpdateProgressForBuildingDockerImageClosure2x1(state, message, projectDir, fsService))
  }
}

/**
 * Returns the BuildProgress entity created inside a single shared change; every later step updates
 * this same entity.
 */
internal suspend fun createMessagesWithStepsList(
  chat: AiChatEntity,
  projectLink: String,
  projectDir: FileAddress,
): BuildProgress =
  change {
    shared(AiLocalProjectDeployActionCreateMessagesWithStepsListClosure2x1(projectDir, chat, projectLink))
  }

/**
 * A blank requirementsJson adds no snippet; otherwise it is shown as a file named
 * requirements.json with an empty path under the extract-requirements step.
 */
internal fun SharedChangeScope.createRequirementsSnippets(state: AiAgentState<AiProjectBuildRequirements>, messageWithSteps: BuildProgress) {
  state.data.requirementsJson
    .takeIf { it.isNotBlank() }
    ?.let { requirements ->
      createSnippet(
        AiProjectFile(name = "requirements.json", path = "", content = requirements),
        messageWithSteps,
        messageWithSteps.extractRequirements,
      )
    }
}

/**
 * The devcontainer file and the Dockerfile are each optional; when both exist, both snippets go
 * into the generateDockerFile list, devcontainer first.
 */
internal fun SharedChangeScope.createDockerfileSnippets(requirements: AiProjectBuildRequirements, message: BuildProgress) {
  requirements.devcontainer?.let {
    createSnippet(it, message, message.generateDockerFile)
  }
  requirements.dockerfile?.let {
    createSnippet(it, message, message.generateDockerFile)
  }
}

/**
 * Creates a shared snippet entity and links it to the progress message and to that message's chat.
 * It then appends a chunk referencing the snippet's durable id to the given step list and
 * refreshes the message chunks.
 */
private fun ChangeScope.createSnippet(file: AiProjectFile, entity: BuildProgress, chunks: MutableList<ChatMessageChunk>) {
  // An unrecognised file name yields no language, so the snippet is created with a null language
  // id.
  val language = file.name.languageByFileName(null)
  val codeSnippet = shared {
    createSnippet(0, null, language?.languageId?.name, file.content)
  }.apply {
    chatMessage = entity.message
    add(entity.message.parentChat, AiChatEntity.snippetsAttr, this)
  }
  chunks.add(ChatMessageChunk.CodeSnippet(codeSnippet.getRequired(Durable.id), file.name))
  entity.updateChunks(AiLocalProjectDeployActionCreateSnippetClosure)
}
