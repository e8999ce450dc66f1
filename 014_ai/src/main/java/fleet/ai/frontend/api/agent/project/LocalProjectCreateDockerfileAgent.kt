/*
 * Sets up a Dockerfile and devcontainer file for a local project. `run` finds the file system for
 * the project directory and returns an error state if there is none. Otherwise it reports progress
 * and runs the work inside `catching`, then reports success or failure through the callback.
 * `generateFiles` keeps an existing devcontainer as it is, or reuses or generates a Dockerfile,
 * builds devcontainer JSON from it, stores both in the state and writes them. Generation sends one
 * zero-temperature prompt that asks for a single file path.
 */
package fleet.ai.frontend.api.agent.project

import fleet.ai.common.Prompt
import fleet.ai.common.prompt
import fleet.ai.common.prompts.actionModelId
import fleet.ai.common.prompts.aiProjectCreateFilesSystemPrompt
import fleet.ai.common.prompts.aiProjectDependenciesInfo
import fleet.ai.common.prompts.aiProjectDockerfileRequirements
import fleet.ai.common.system
import fleet.ai.common.user
import fleet.ai.frontend.api.agent.common.AgentId
import fleet.ai.frontend.api.agent.common.AiAgentClient
import fleet.ai.frontend.api.agent.common.AiAgentLocalBase
import fleet.ai.frontend.api.agent.common.AiAgentState
import fleet.ai.frontend.api.cloud.GrazieCloudConfiguration
import fleet.ai.frontend.api.internal.AiChatMessage
import fleet.api.FileAddress
import fleet.common.FsService
import fleet.common.ai.AiProjectFile
import fleet.common.fs.fsService
import fleet.kernel.plugins.PluginScope
import fleet.util.async.catching

internal class LocalProjectCreateDockerfileAgent(
    requirements: AiProjectBuildRequirements,
    token: GrazieCloudConfiguration,
) : AiAgentLocalBase<AiProjectBuildRequirements>(
    AgentId.ProjectGeneration,
    token,
    requirements,
) {
    /**
     * Reads the current state on every access, so it reflects any change made through `update` or
     * `updateData`.
     */
    internal val projectDir: FileAddress
        get() = state.get().data.projectDir

    override suspend fun run(
        pluginScope: PluginScope,
        history: List<AiChatMessage>,
        callback: AiAgentClient.Callback<AiProjectBuildRequirements>,
    ): AiAgentState<AiProjectBuildRequirements> {
        AiProjectGeneration.logger.info { "Creating Dockerfile" }
        // When no file system is found, `run` stops here and returns the error state built on
        // `initialState`.
        val fs = fsService(projectDir)
            ?: return update(callback) {
                AiAgentState.Error(
                    "Client Error",
                    "File system is not available for ${projectDir.path.joinToString()}",
                    initialState,
                )
            }
        update(callback, LocalProjectCreateDockerfileAgentRunClosure4)
        // Exceptions from this work are caught rather than thrown from `run`. Either outcome goes
        // through the callback, and `run` then returns whatever the state holds.
        catching(LocalProjectCreateDockerfileAgentRunClosure5(this, fs, callback))
            .onSuccess {
                update(callback, LocalProjectCreateDockerfileAgentRunClosure6x1)
            }.onFailure { e ->
                update(callback, LocalProjectCreateDockerfileAgentRunClosure7x1(e))
            }
        return state.get()
    }

    internal suspend fun generateFiles(
        data: AiProjectBuildRequirements,
        fs: FsService,
        callback: AiAgentClient.Callback<AiProjectBuildRequirements>,
    ) {
        // A Dockerfile already in the data takes priority; only when it is null is the file system
        // searched.
        val existingDockerfile = data.dockerfile ?: findDockerfile(fs, data.devcontainer)
        // An existing devcontainer is kept as is; only its Dockerfile is looked up
        if (data.devcontainer != null) {
            if (existingDockerfile != null) {
                update(callback, LocalProjectCreateDockerfileAgentGenerateFilesClosure4(existingDockerfile))
            } else {
                update(callback, LocalProjectCreateDockerfileAgentGenerateFilesClosure5)
            }
            return
        }
        update(callback, LocalProjectCreateDockerfileAgentGenerateFilesClosure2)
        // Without a devcontainer an existing Dockerfile is kept as it is; only a missing one is generated.
        val dockerfile = existingDockerfile ?: generateDockerfile(data)
        // Built from the Dockerfile's content, so this must come after the Dockerfile is known.
        val devcontainer = AiProjectGeneration.createDevcontainerJson(projectDir, dockerfile.content)
        // The state is updated before either file is written, so a failing write still leaves both
        // files in the data.
        updateData(state, LocalProjectCreateDockerfileAgentGenerateFilesClosure3(dockerfile, devcontainer))
        AiProjectGeneration.writeFile(fs, dockerfile)
        AiProjectGeneration.writeFile(fs, devcontainer)
    }

    private suspend fun generateDockerfile(data: AiProjectBuildRequirements): AiProjectFile {
        val prompt = dockerfilePrompt(data.requirementsJson, data.requirementsFull)
        val dockerfilePath = AiProjectGeneration.absPath(projectDir, AiProjectGeneration.dockerfilePath)
        // Only one path is requested, and the result is read back by that same key. `getOrThrow`
        // rethrows a failed generation, and `!!` throws if the map lacks the path.
        return AiProjectGeneration.generateFiles(
            prompt,
            listOf(dockerfilePath),
            LocalProjectCreateDockerfileAgentGenerateDockerfileClosure2(AiProjectGeneration),
        ).getOrThrow()[dockerfilePath]!!
    }

    private suspend fun findDockerfile(fs: FsService, devcontainer: AiProjectFile?): AiProjectFile? {
        // Any exception during the lookup becomes null, so a failed search counts as no
        // Dockerfile, and without a devcontainer a new one is generated.
        return catching(LocalProjectCreateDockerfileAgentFindDockerfileClosure2(devcontainer, this, fs)).getOrNull()
    }

    internal suspend fun dockerfilePrompt(requirements: String, fullResponse: String): Prompt =
        prompt(actionModelId, temperature = 0.0) {
            system(aiProjectCreateFilesSystemPrompt)
            user(buildString {
                appendLine("Carefully and verbally examine all requirements and then create Dockerfile to build the project.")
                appendLine()
                appendLine(aiProjectDockerfileRequirements)
                appendLine()
                // Uses the same `absPath` call as `generateDockerfile`, so the prompt names
                // exactly the key later read from the result.
                appendLine("Dockerfile path is ${AiProjectGeneration.absPath(projectDir, AiProjectGeneration.dockerfilePath)}")
                appendLine("Project requirements:")
                appendLine(requirements)
                appendLine()
                appendLine(aiProjectDependenciesInfo)
                appendLine()
                append(fullResponse)
            })
        }
}
