/*
 * Makes sure a project has a Dockerfile and a devcontainer configuration, asking a language model
 * to write the Dockerfile when none exists. run finds the project's file system, reports progress
 * through update, runs the guarded work through catching and reports success or failure
 * afterwards. generateFiles chooses a Dockerfile, leaves projects that already have a devcontainer
 * untouched, and otherwise stores both files in the state data before writing them. The prompt
 * used for generation is assembled in dockerfilePrompt.
 */
package fleet.ai.frontend.api.agent.project

import ai.grazie.model.llm.chat.v5.LLMChatMessage

import fleet.ai.common.Prompt
import fleet.ai.common.prompt
import fleet.ai.common.system
import fleet.ai.common.user
import fleet.ai.common.prompts.actionsSmartLlmModel
import fleet.ai.common.prompts.aiProjectCreateFilesSystemPrompt
import fleet.ai.common.prompts.aiProjectDependenciesInfo
import fleet.ai.common.prompts.aiProjectDockerfileRequirements
import fleet.ai.frontend.api.agent.common.AgentId
import fleet.ai.frontend.api.agent.common.AiAgentClient
import fleet.ai.frontend.api.agent.common.AiAgentLocalBase
import fleet.ai.frontend.api.agent.common.AiAgentState
import fleet.ai.frontend.api.cloud.GrazieCloudConfiguration
import fleet.api.FileAddress
import fleet.api.name
import fleet.common.FsService
import fleet.common.ai.AiProjectFile
import fleet.common.fs.fsService
import fleet.kernel.plugins.PluginScope
import fleet.util.async.catching

class AiAgentProjectCreateDockerfile(
  requirements: AiProjectBuildRequirements,
  token: GrazieCloudConfiguration,
) : AiAgentLocalBase<AiProjectBuildRequirements>(AgentId.ProjectGeneration, token, requirements) {

  /**
   * Read from the current state on every access, so it follows any state update.
   */
  internal val projectDir: FileAddress get() = state.get().data.projectDir

  override suspend fun run(
      pluginScope: PluginScope,
      history: List<LLMChatMessage>,
      callback: AiAgentClient.Callback<AiProjectBuildRequirements>
  ): AiAgentState<AiProjectBuildRequirements> {
    AiProjectGeneration.logger.info { "Creating Dockerfile" }

    // Without a file system service for the project directory, run stops here and returns an Error
    // state built on initialState, so nothing is generated.
    val fs = projectDir.fsService()
        ?: return update(callback) {
          AiAgentState.Error(
              "Client Error",
              "File system is not available for ${projectDir.path.joinToString()}",
              initialState
          )
        }
    update(callback, AiAgentProjectCreateDockerfileRunClosure4)
    // catching turns a thrown failure into a result, so errors are reported through update and do
    // not propagate out of run.
    catching(AiAgentProjectCreateDockerfileRunClosure5(this, fs, callback))
        .onSuccess { update(callback, AiAgentProjectCreateDockerfileRunClosure6x1) }
        .onFailure { error ->
          update(callback, AiAgentProjectCreateDockerfileRunClosure7x1(error))
        }

    // The result is whatever state the preceding updates left behind.
    return state.get()
  }

  internal suspend fun generateFiles(
      data: AiProjectBuildRequirements,
      fs: FsService,
      callback: AiAgentClient.Callback<AiProjectBuildRequirements>
  ) {
    // A Dockerfile already held in data wins, and the file system is searched only when it is
    // null.
    val dockerfile = data.dockerfile ?: findDockerfile(fs, data.devcontainer)
    if (data.devcontainer != null) {
      if (dockerfile != null) {
        update(callback, AiAgentProjectCreateDockerfileGenerateFilesClosure4(dockerfile))
        return
      }
      // An existing devcontainer without a resolvable Dockerfile is reported and nothing is generated
      update(callback, AiAgentProjectCreateDockerfileGenerateFilesClosure5)
      return
    } else update(callback, AiAgentProjectCreateDockerfileGenerateFilesClosure2)

    // Without a devcontainer an existing Dockerfile is kept as it is; only a missing one is generated.
    val newDockerfile = dockerfile?.content ?: generateDockerfile(data)
    // The devcontainer JSON is derived from the Dockerfile content, so it can only be built once
    // that content is known.
    val newDevcontainer = AiProjectGeneration.createDevcontainerJson(projectDir, newDockerfile)

    state.updateData(AiAgentProjectCreateDockerfileGenerateFilesClosure3(this, newDockerfile, newDevcontainer.content))

    // Both writes read the files back from state, so they rely on the updateData call above having
    // stored them first.
    AiProjectGeneration.writeFile(fs, state.get().data.dockerfile)
    AiProjectGeneration.writeFile(fs, state.get().data.devcontainer)
  }

  private suspend fun generateDockerfile(data: AiProjectBuildRequirements): String {
    val prompt = dockerfilePrompt(data.requirementsJson, data.requirementsFull)
    val filesToGenerate = listOf(AiProjectGeneration.absPath(projectDir, AiProjectGeneration.dockerfilePath))
    val callback = AiAgentProjectCreateDockerfileGenerateDockerfileClosure2(AiProjectGeneration)

    return AiProjectGeneration.generateFiles(
            prompt,
            filesToGenerate,
            callback,
        )
        .getOrThrow()
        .let { it[AiProjectGeneration.absPath(projectDir, AiProjectGeneration.dockerfilePath)]!! }
        .content
  }

  private suspend fun findDockerfile(fs: FsService, devcontainer: AiProjectFile?): AiProjectFile? =
      catching(AiAgentProjectCreateDockerfileFindDockerfileClosure2(devcontainer, this, fs)).getOrNull()

  internal suspend fun dockerfilePrompt(requirements: String, fullResponse: String): Prompt =
      prompt(actionsSmartLlmModel, temperature = 0.0) {
        system(aiProjectCreateFilesSystemPrompt)
        // The sections appear in a fixed order: the instruction, the Dockerfile rules, the target
        // path, the requirements, the dependency info, and then the full earlier response. Blank
        // lines separate the sections.
        user(
            buildString {
              append(
                  "Carefully and verbally examine all requirements and then create Dockerfile to build the project."
              )
              appendLine()
              appendLine()
              append(aiProjectDockerfileRequirements)
              appendLine()
              appendLine()
              append(
                  "Dockerfile path is ${AiProjectGeneration.absPath(projectDir, AiProjectGeneration.dockerfilePath)}"
              )
              appendLine()
              appendLine("Project requirements:")
              append(requirements)
              appendLine()
              appendLine()
              append(aiProjectDependenciesInfo)
              appendLine()
              appendLine()
              append(fullResponse)
            },
        )
      }
}
