/*
 * Runs a language-model loop that works out how to build and run a local project directory and
 * records the findings in the agent's shared state. run checks that a file system is available and
 * marks the state in progress. extractRequirementsInLoop then seeds the chat with directory
 * listings and README reads made up front, and asks the model at most twice, offering tools to
 * list, read, report a fatal error, continue or quit. The tools write into the same state object
 * the loop reads after each request, so flags set during a model request decide whether the loop
 * stops. Afterwards run reads the files recorded by QuitWithResult again and stores them as the
 * final file map.
 */
package fleet.ai.frontend.api.agent.project

import fleet.ai.common.prompt
import fleet.ai.common.prompts.actionModelId
import fleet.ai.common.prompts.projectDepsSystemPrompt
import fleet.ai.frontend.api.agent.common.AgentId
import fleet.ai.frontend.api.agent.common.AiAgentClient
import fleet.ai.frontend.api.agent.common.AiAgentLocalBase
import fleet.ai.frontend.api.agent.common.AiAgentState
import fleet.ai.frontend.api.agent.common.jsonAiAgents
import fleet.ai.frontend.api.cloud.GrazieCloudConfiguration
import fleet.ai.frontend.api.internal.AiChatAssistantMessage
import fleet.ai.frontend.api.internal.AiChatFunctionCallMessage
import fleet.ai.frontend.api.internal.AiChatFunctionResponseMessage
import fleet.ai.frontend.api.internal.AiChatMessage
import fleet.ai.frontend.api.internal.AiChatSystemMessage
import fleet.ai.frontend.api.internal.AiChatUserMessage
import fleet.ai.frontend.api.internal.AiEmptyArguments
import fleet.ai.frontend.api.internal.AiFunction
import fleet.ai.frontend.api.internal.AiFunctionArguments
import fleet.api.FileAddress
import fleet.api.child
import fleet.api.name
import fleet.common.FsService
import fleet.common.ai.AiProject
import fleet.common.ai.AiProjectNode
import fleet.common.fs.fsService
import fleet.kernel.plugins.PluginScope
import kotlinx.serialization.json.encodeToJsonElement

/**
 * The initial state holds a project rooted at projectDir, with an empty map, and sets fs to the
 * same directory; run's missing-file-system path reports this initial state rather than the
 * current one.
 */
class LocalProjectExtractDependenciesAgent(
    internal val projectDir: FileAddress,
    token: GrazieCloudConfiguration,
) : AiAgentLocalBase<AiProjectBuildRequirements>(
    id = AgentId.ProjectGeneration,
    initialState = AiProjectBuildRequirements(
        project = AiProject(AiProjectNode(projectDir.name, projectDir.path.joinToString()), emptyMap()),
        fs = projectDir,
    ),
    token = token,
) {
    override suspend fun run(
        pluginScope: PluginScope,
        history: List<AiChatMessage>,
        callback: AiAgentClient.Callback<AiProjectBuildRequirements>,
    ): AiAgentState<AiProjectBuildRequirements> {
        AiProjectGeneration.logger.info { "Extracting workspace requirements" }

        // Nothing can be listed or read without an FsService, so run stops here with an Error
        // state and returns whatever update yields.
        val fs = fsService(projectDir) ?: return update(callback) {
            AiAgentState.Error("Client Error", "File system is not available for ${projectDir.path.joinToString()}", initialState)
        }

        update(callback) { data -> AiAgentState.InProgress(data) }

        with(AiProjectGeneration) {
            // The loop's result is reduced to the keys of its files map, which QuitWithResult
            // fills only with the devcontainer and Dockerfile it could read. Each path is read
            // again, and any path readFile returns null for is dropped from the final map.
            extractRequirementsInLoop(fs, callback)
                .mapSuccessCatching { result -> result.files.keys }
                .mapSuccessCatching { found ->
                    found.mapNotNull { path -> readFile(fs, path) }.associate { file -> file.path to file.content }
                }
        }
            .onSuccess { files -> update(callback) { data -> AiAgentState.InProgress(data.copy(files = files)) } }
            .onFailure { error ->
                update(callback) { data -> AiAgentState.Error("Client Error", error.message ?: error.toString(), data) }
            }

        // On success the state is InProgress carrying the reread files; on failure it is an Error
        // carrying the exception message, or its string form when the message is null.
        return state.get()
    }

    class ListDirArgs(rawParameters: Map<String, Any>) : AiFunctionArguments(rawParameters) {
        val path: String by parameter("Path of the directory to list")
        val rule: String by parameter("Citation of the rule from the system prompt that explains why you are calling this tool")
    }

    class ReadFileArgs(rawParameters: Map<String, Any>) : AiFunctionArguments(rawParameters) {
        val path: String by parameter("Path of the file to read")
        val rule: String by parameter("Citation of the rule from the system prompt that explains why you are calling this tool")
    }

    class QuitWithResultArgs(rawParameters: Map<String, Any>) : AiFunctionArguments(rawParameters) {
        val requirements: String by parameter("requirements.json for the project in requested format")
        /**
         * Both paths are nullable, so the model may omit them; they go straight to readFile in
         * quitWithResultTool.
         */
        val devcontainerPath: String? by parameter("Absolute path of the devcontainer.json for the project")
        val dockerfilePath: String? by parameter("Absolute path of Dockerfile resolved from the devcontainer.json")
        val buildCommand: String by parameter("Bash command to build the project when all requirements are installed")
        val runCommand: String by parameter("Bash command to run the project when all requirements are installed")
    }

    /**
     * With the default minIterations of 0, the branch that adds a "Continue" user message can
     * never fire.
     */
    private suspend fun extractRequirementsInLoop(
        fs: FsService,
        callback: AiAgentClient.Callback<AiProjectBuildRequirements>,
        minIterations: Int = 0,
        maxIterations: Int = 2,
    ): Result<AiProjectBuildRequirements> {
        // The history order is system prompt, user request, then the successful function call and
        // response pairs from bootstrapHistory. Model turns are appended after these.
        val agentHistory = mutableListOf<AiChatMessage>(
            AiChatSystemMessage(projectDepsSystemPrompt),
            AiChatUserMessage("Help me find all project BUILD requirements for project on path '${projectDir.path.joinToString()}'")
        ).apply { addAll(bootstrapHistory(fs, callback)) }

        var iterationCount = 0

        // Example trace: bootstrap leaves functionCalled and shouldContinue true. If the model
        // only lists directories in round 1, the count is 1 and no branch returns, so round 2
        // runs. In round 2 the count is 2, which is at least maxIterations, so the loop returns
        // the data.
        while (iterationCount < maxIterations) {
            // Tools are rebuilt each round, and the prompt is rebuilt from the growing history.
            val agentTools = listOf(
                listDirTool(fs, callback),
                readFileTool(fs, callback),
                notifyUserAboutFatalErrorTool(callback),
                continueTool(),
                quitWithResultTool(fs, callback),
            )

            val llmPrompt = prompt(actionModelId, agentHistory, agentTools, 0.0, 100) {}

            // Any failed model request ends the loop with that failure, which run turns into an
            // Error state.
            val (message, history) = requestLLM(llmPrompt).getOrElse { err ->
                return Result.failure(err)
            }

            // getAndUpdate hands back the state from before the LLM response was stored
            val shouldContinue = state.getAndUpdate { state -> state.copy(state.data.copy(requirementsFull = message)) }.data

            iterationCount++

            agentHistory.addAll(history.filter { it !is AiChatFunctionCallMessage || it.functionName !in listOf("Complete", "Continue") })
            // The model's call and response messages are appended first, then its text answer.
            // Calls named "Continue" are filtered out, but their responses remain in the history.
            agentHistory.add(AiChatAssistantMessage(message))

            // devcontainer is set only by QuitWithResult, and only when the devcontainer file
            // could be read, so a readable devcontainer ends the loop at once.
            if (shouldContinue.devcontainer != null) return Result.success(state.get().data)

            when {
                // Flags are never reset between rounds; after bootstrap has set functionCalled,
                // this nudge fires only if the flag is set false somewhere else.
                !shouldContinue.functionCalled -> agentHistory.add(AiChatUserMessage("Return all gathered information in required manner"))

                // A QuitWithResult call sets shouldContinue to false, so the loop returns here
                // even when no devcontainer could be read.
                !shouldContinue.shouldContinue -> return Result.success(state.get().data)

                iterationCount < minIterations -> agentHistory.add(AiChatUserMessage("Continue"))

                iterationCount >= maxIterations -> return Result.success(state.get().data)
            }
        }

        return Result.success(state.get().data)
    }

    /**
     * A missing directory yields error text instead of null, so the model learns the path failed;
     * evalFunction uses that text to leave bootstrap failures out of the history.
     */
    private fun listDirTool(
        fs: FsService,
        callback: AiAgentClient.Callback<AiProjectBuildRequirements>,
    ) = AiFunction(
        name = "ListDirectory",
        description = "List directory contents: '[d|f] file_name'. (f – file, d – directory)",
        ListDirArgs::class,
    ) { args ->
        AiProjectGeneration.listDirectory(fs, args.path) ?: "Error: directory '${args.path}' is not available"
    }

    private fun readFileTool(
        fs: FsService,
        callback: AiAgentClient.Callback<AiProjectBuildRequirements>,
    ) = AiFunction(
        name = "ReadFileContent",
        description = "Reads file content",
        ReadFileArgs::class,
    ) { args ->
        AiProjectGeneration.readFile(fs, args.path)?.content ?: "Error: file '${args.path}' is not available"
    }

    private fun continueTool(
    ) = AiFunction(
        name = "Continue",
        description = "Indicates that project analyse should continue",
        AiEmptyArguments::class,
    ) {
        AiProjectGeneration.logger.info { "Continue analyse" }

        // Continue records both flags as true, which lets the loop run another round unless the
        // round limit is reached.
        updateData(state) { data -> data.copy(functionCalled = true, shouldContinue = true) }

        return@AiFunction "Will continue"
    }

    private fun quitWithResultTool(
        fs: FsService,
        callback: AiAgentClient.Callback<AiProjectBuildRequirements>,
    ) = AiFunction(
        name = "QuitWithResult",
        description = "Indicates that project analyse is complete",
        QuitWithResultArgs::class,
    ) { output ->
        when {
            // Once requirements are non-blank, later QuitWithResult calls change nothing, so the
            // first successful result is kept.
            !state.get().data.requirements.isNullOrBlank() -> return@AiFunction "Stop analyses. Finish execution"

            else -> {
                AiProjectGeneration.logger.info { "Analyse completed" }

                val devcontainerStr = AiProjectGeneration.readFile(fs, output.devcontainerPath)
                val dockerfileStr = AiProjectGeneration.readFile(fs, output.dockerfilePath)
                // Only files that were read successfully enter the map, keyed by the path readFile
                // reports.
                val files = listOfNotNull(devcontainerStr, dockerfileStr).associate { f -> f.path to f.content }

                update(callback) { data ->
                    AiAgentState.InProgress(
                        data.copy(
                            requirements = output.requirements,
                            files = files,
                            devcontainer = devcontainerStr,
                            dockerfile = dockerfileStr,
                            buildCommand = output.buildCommand,
                            runCommand = output.runCommand,
                            functionCalled = true,
                            shouldContinue = false,
                        )
                    )
                }

                return@AiFunction "Analyse completed."
            }
        }
    }

    /**
     * The tools are called directly before any model request, giving the model the common
     * documentation and config folders, the project root and its READMEs up front.
     */
    private suspend fun bootstrapHistory(fs: FsService, callback: AiAgentClient.Callback<AiProjectBuildRequirements>) = buildList {
        val listDirFunction = listDirTool(fs, callback)

        val probableDirs = listOf(
            "docs",
            "documentation",
            "manual",
            "guides",
            "info",
            "reference",
            "development",
            "dependencies",
            "deps",
            "readme",
            "requirements",
            ".fleet",
            ".devcontainer",
            ".codecanvas",
            ".vscode",
        ).map { name -> projectDir.child(name) } + projectDir

        probableDirs.forEach { dir ->
            val args = jsonAiAgents.encodeToJsonElement(mapOf("path" to dir.path.joinToString())).toString()
            // This call covers fifteen named subdirectories plus projectDir itself, which gives
            // sixteen listings; evalFunction records only the ones that succeed.
            evalFunction(args, listDirFunction)
        }

        val readFileFunction = readFileTool(fs, callback)

        val probableFiles = listOf(
            "README.md",
            "README.txt",
        ).map { file -> projectDir.child(file) }

        probableFiles.forEach { file ->
            val args = jsonAiAgents.encodeToJsonElement(mapOf("path" to file.path.joinToString())).toString()
            evalFunction(args, readFileFunction)
        }

        val continueFunction = continueTool()
        // Evaluating Continue here sets functionCalled and shouldContinue to true in the state
        // before the first model request, and adds its call and response to the history.
        evalFunction("{}", continueFunction)
    }

    private suspend fun MutableList<AiChatMessage>.evalFunction(
        args: String,
        function: AiFunction<*>,
    ) {
        // A call is recorded only when the result is non-null and does not contain "error" in any
        // letter case. The test is a substring match on the whole text, so a listing or README
        // that mentions the word is also left out.
        val eval = function.evaluate(args)
        val regex = Regex("error", RegexOption.IGNORE_CASE)

        if (eval != null && !eval.contains(regex)) {
            add(AiChatFunctionCallMessage(function.name, args))
            add(AiChatFunctionResponseMessage(function.name, eval))
        }
    }

    private fun notifyUserAboutFatalErrorTool(
        callback: AiAgentClient.Callback<AiProjectBuildRequirements>,
    ) = AiProjectGeneration.notifyUserAboutFatalErrorTool { output ->
        AiProjectGeneration.logger.info { "Fatal error '${output.title}'" }

        // When the state is already an Error, the existing error is kept and the model is told to
        // abort.
        if (state.get() is AiAgentState.Error) return@notifyUserAboutFatalErrorTool "Abort"

        update(callback) { data -> AiAgentState.Error(output.title, output.message, data) }

        return@notifyUserAboutFatalErrorTool "Successfully notified"
    }
}
