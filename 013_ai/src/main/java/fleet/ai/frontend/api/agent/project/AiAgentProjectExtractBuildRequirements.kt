/*
 * Drives a language-model agent that explores a local project directory and works out what is
 * needed to build it: a requirements JSON, build and run commands, and the devcontainer and
 * Dockerfile it finds. run checks the file system, marks the agent in progress and hands off to a
 * loop. The loop seeds the chat with directory listings and README text, then prompts the model
 * with five tools. The tools write their findings into the shared agent state, and the loop reads
 * that state after each response to decide whether to stop. Finally run rereads the found files
 * and publishes a Completed or Error state.
 */
package fleet.ai.frontend.api.agent.project

import ai.grazie.model.llm.chat.v5.LLMChatAssistantMessage
import ai.grazie.model.llm.chat.v5.LLMChatFunctionMessage
import ai.grazie.model.llm.chat.v5.LLMChatMessage
import ai.grazie.model.llm.chat.v5.LLMChatSystemMessage
import ai.grazie.model.llm.chat.v5.LLMChatUserMessage

import fleet.ai.common.prompt
import fleet.ai.common.prompts.actionsSmartLlmModel
import fleet.ai.common.prompts.projectDepsSystemPrompt
import fleet.ai.frontend.api.agent.common.AgentId
import fleet.ai.frontend.api.agent.common.AiAgentClient
import fleet.ai.frontend.api.agent.common.AiAgentLocalBase
import fleet.ai.frontend.api.agent.common.AiAgentState
import fleet.ai.frontend.api.agent.common.jsonAiAgents
import fleet.ai.frontend.api.agent.project.AiProjectGeneration.mapSuccessCatching
import fleet.ai.frontend.api.cloud.GrazieCloudConfiguration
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
 * The initial state holds a one-node file tree for projectDir with no file contents; run falls
 * back to it when the file system is missing.
 */
class AiAgentProjectExtractBuildRequirements(
    private val projectDir: FileAddress,
    token: GrazieCloudConfiguration
) : AiAgentLocalBase<AiProjectBuildRequirements>(
    id = AgentId.ProjectGeneration,
    token = token,
    initialState = AiProjectBuildRequirements(
        project = AiProject(
            fileTree = AiProjectNode(projectDir.name, projectDir.path.joinToString()),
            content = emptyMap()
        ),
        projectDir = projectDir
    )
) {

    override suspend fun run(
        pluginScope: PluginScope,
        history: List<LLMChatMessage>,
        callback: AiAgentClient.Callback<AiProjectBuildRequirements>
    ): AiAgentState<AiProjectBuildRequirements> {
        AiProjectGeneration.logger.info { "Extracting workspace requirements" }
        // Without a file system nothing can be listed or read, so run ends at once with an Error
        // state built on the initial data.
        val fs = fsService(projectDir) ?: return update(callback) {
            AiAgentState.Error(
                "Client Error",
                "File system is not available for ${projectDir.path.joinToString()}",
                initialState
            )
        }

        update(callback) { AiAgentState.InProgress(it) }

        val extract = extractRequirementsInLoop(fs, callback)

        // projectDir is copied back onto the loop's result so the returned data points at this
        // agent's directory.
        val repr = extract.mapSuccessCatching { it.copy(projectDir = projectDir) }

        // The devcontainer and Dockerfile are read again from disk; a missing path or unreadable
        // file is dropped by listOfNotNull, so the map holds zero, one or two entries keyed by
        // path.
        val res = repr.mapSuccessCatching { data ->
            listOfNotNull(
                AiProjectGeneration.readFile(fs, data.devcontainer?.path),
                AiProjectGeneration.readFile(fs, data.dockerfile?.path)
            ).associate { it.path to it.content }
        }

        if (res.isSuccess) {
            val files = res.getOrThrow()
            // The content map replaces, rather than merges with, whatever the QuitWithResult tool
            // stored, so the Completed project carries only these reread files.
            update(callback) { data ->
                AiAgentState.Completed(data.copy(project = data.project.copy(content = files)), emptyList())
            }
        }
        res.exceptionOrNull()?.let { error ->
            update(callback) {
                // Falls back to the exception's toString when it has no message.
                AiAgentState.Error("Error", error.message ?: error.toString(), it)
            }
        }

        // Returns whatever the shared state now holds, which also reflects changes the tools made
        // during the loop.
        return state.get()
    }

    /**
     * Builds a private chat history, asks the model up to maxIterations times, and returns the
     * agent data the tools have filled in; a failed model request ends the loop with that failure.
     */
    private suspend fun extractRequirementsInLoop(
        fs: FsService,
        callback: AiAgentClient.Callback<AiProjectBuildRequirements>,
        minIterations: Int = 0,
        maxIterations: Int = 2,
    ): Result<AiProjectBuildRequirements> {
        val history = mutableListOf<LLMChatMessage>()
        history.add(LLMChatSystemMessage(projectDepsSystemPrompt))
        history.add(LLMChatUserMessage("Help me find all project BUILD requirements for project on path '${projectDir.path.joinToString()}'"))
        history.addAll(bootstrapHistory(fs, callback))
        var iteration = 0
        // The post-increment means the body sees iteration 1, then 2, with the default
        // maxIterations of 2; the check further down also returns on the second pass.
        while (iteration++ < maxIterations) {

            // Tools are rebuilt on each pass; they capture fs and callback and write their results
            // into state while requestLLM runs.
            val functions = listOf(
                listDirTool(fs, callback),
                readFileTool(fs, callback),
                notifyUserAboutFatalErrorTool(callback),
                continueTool(),
                quitWithResultTool(fs, callback)
            )

            val prompt = prompt(
                actionsSmartLlmModel,
                history,
                functions,
                0.0,
                100,
            ) {}

            // getAndUpdate hands back the state from before its reset, so data still shows the
            // flags the tools set during the request, while the stored state records the raw
            // response and clears the flags for the next pass.
            requestLLM(prompt).map { (response, newHistory) ->
                val data = state.getAndUpdate { it.copy(data = it.data.copy(
                    requirementsFull = response,
                    functionCalled = false,
                    shouldContinue = false
                )) }.data

                // Function messages for Complete and Continue are left out of the kept history;
                // all other messages from the exchange are kept.
                history.addAll(newHistory.filter { it !is LLMChatFunctionMessage || it.functionName !in listOf("Complete", "Continue") })
                history.add(LLMChatAssistantMessage(response))

                // Here we stop analysing when devcontainer is found
                if (data.devcontainer != null) {
                    return Result.success(state.get().data)
                } else if (!data.functionCalled) {
                    // The model answered without calling any tool, so it is nudged to produce its
                    // result on the next pass.
                    history.add(LLMChatUserMessage("Return all gathered information in required manner"))
                } else {
                    // A tool was called but none asked to continue, e.g. QuitWithResult, which
                    // clears shouldContinue, so the gathered data is final.
                    if (!data.shouldContinue) {
                        return Result.success(state.get().data)
                    }
                    // With the default minIterations of 0 this branch is not taken, because
                    // iteration is at least 1 here.
                    if (iteration < minIterations) {
                        history.add(LLMChatUserMessage("Continue"))
                    } else if (iteration >= maxIterations) {
                        return Result.success(state.get().data)
                    }
                }
            }.onFailure {
                return Result.failure(it)
            }
        }

        return Result.success(state.get().data)
    }

    /**
     * Arguments the model supplies for ListDirectory; each parameter text is the description shown
     * to the model, and rule asks it to cite the system prompt.
     */
    class ListDirArgs(rawParameters: Map<String, Any?>) : AiFunctionArguments(rawParameters) {
        val path: String by parameter("Path of the directory to list")
        val rule: String by parameter("Citation of the rule from the system prompt that explains why you are calling this tool")
    }

    private fun listDirTool(
        fs: FsService,
        callback: AiAgentClient.Callback<AiProjectBuildRequirements>
    ) = AiFunction("ListDirectory", "List directory contents: '[d|f] file_name'. (f – file, d – directory)",
        ListDirArgs::class
    ) { args ->
        AiProjectGeneration.listDirectory(fs, args.path)
    }

    class ReadFileArgs(rawParameters: Map<String, Any?>) : AiFunctionArguments(rawParameters) {
        val path: String by parameter("Path of the file to read")
        val rule: String by parameter("Citation of the rule from the system prompt that explains why you are calling this tool")
    }

    /**
     * Returns the file text, or an error string when the file cannot be read; evalFunction drops
     * such strings during bootstrap because they contain "error".
     */
    private fun readFileTool(
        fs: FsService,
        callback: AiAgentClient.Callback<AiProjectBuildRequirements>
    ) = AiFunction("ReadFileContent", "Reads file content",
        ReadFileArgs::class
    ) { args ->
        AiProjectGeneration.readFile(fs, args.path)?.content ?: "Error: cannot read file '${args.path}'"
    }

    private fun continueTool() = AiFunction("Continue", "Indicates that project analyse should continue",
        AiEmptyArguments::class) {
        AiProjectGeneration.logger.info { "Continue analyse" }
        // Setting both flags to true tells the loop to keep going after this response.
        state.updateData { it.copy(functionCalled = true, shouldContinue = true) }
        "Will continue"
    }

    class QuitWithResultArgs(rawParameters: Map<String, Any?>) : AiFunctionArguments(rawParameters) {
        val requirements: String by parameter("requirements.json for the project in requested format")
        /**
         * Both paths are nullable because the model may report no devcontainer or Dockerfile;
         * readFile is then given null.
         */
        val devcontainerPath: String? by parameter("Absolute path of the devcontainer.json for the project")
        val dockerfilePath: String? by parameter("Absolute path of Dockerfile resolved from the devcontainer.json")
        val buildCommand: String by parameter("Bash command to build the project when all requirements are installed")
        val runCommand: String by parameter("Bash command to run the project when all requirements are installed")
    }

    /**
     * Stores the model's final answer in state; only the first call counts, since later ones see a
     * non-blank requirementsJson and return without changing anything.
     */
    private fun quitWithResultTool(
        fs: FsService,
        callback: AiAgentClient.Callback<AiProjectBuildRequirements>
    ) = AiFunction("QuitWithResult", "Indicates that project analyse is complete",
        QuitWithResultArgs::class,
    ) { args ->
        if(!state.get().data.requirementsJson.isNullOrBlank()) {
            return@AiFunction "Stop analyses. Finish execution"
        }
            AiProjectGeneration.logger.info { "Analyse completed" }

        // readFile may return null for a missing path, so allFiles holds only the files actually
        // read, keyed by path.
        val devcontainer = AiProjectGeneration.readFile(fs, args.devcontainerPath)
        val dockerfile = AiProjectGeneration.readFile(fs, args.dockerfilePath)

        val allFiles = listOfNotNull(devcontainer, dockerfile)
            .asSequence()
            .map { it.path to it.content }
            .toMap()

        // New files are added to the existing content, and shouldContinue false with
        // functionCalled true makes the loop stop after this response.
        update(callback) { data ->
            AiAgentState.InProgress(
                data.copy(
                    project = data.project.copy(content = data.project.content + allFiles),
                    requirementsJson = args.requirements,
                    buildCommand = args.buildCommand,
                    runCommand = args.runCommand,
                    devcontainer = devcontainer,
                    dockerfile = dockerfile,
                    functionCalled = true,
                    shouldContinue = false
                )
            )
        }

        "Analyse completed."
    }

    // Seeds the conversation with listings of likely documentation directories and README contents
    private suspend fun bootstrapHistory(fs: FsService, callback: AiAgentClient.Callback<AiProjectBuildRequirements>): List<LLMChatMessage> {
        val history = mutableListOf<LLMChatMessage>()

        val listDirTool = listDirTool(fs, callback)
        val probableDirNames = listOf(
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
            ".vscode"
        )

        // Fifteen well-known names under projectDir plus projectDir itself, so sixteen listings
        // are attempted.
        val probableDirs = probableDirNames.map { projectDir.child(it) }.plus(projectDir)

        probableDirs.forEach { dir ->
            val jsonArgs = jsonAiAgents.encodeToJsonElement(
                mapOf( "path" to dir.path.joinToString() )
            ).toString()
            // Arguments are encoded as the JSON object {"path": ...}, the same shape the model
            // would send.
            evalFunction(jsonArgs, listDirTool, history)
        }

        val readFileTool = readFileTool(fs, callback)
        val probableFiles = listOf("README.md", "README.txt").map { projectDir.child(it) }
        probableFiles.forEach { file ->
            val jsonArgs = jsonAiAgents.encodeToJsonElement(
                mapOf( "path" to file.path.joinToString() )
            ).toString()
            evalFunction(jsonArgs, readFileTool, history)
        }


        // The bootstrap ends with a Continue call, which also sets functionCalled and
        // shouldContinue in state before the first model request.
        evalFunction("{}", continueTool(), history)

        return history
    }

    /**
     * Runs a tool directly and, when the output is usable, records it as if the model had called
     * the tool: an assistant function-call message followed by the function result.
     */
    private suspend fun evalFunction(args: String, function: AiFunction<*>, history: MutableList<LLMChatMessage>) {
        val eval = function.evaluate(args)
        // Outputs that are null or contain "error" in any letter case are not recorded, so a
        // missing directory or README adds nothing; a file whose own text contains the word is
        // skipped too.
        if (eval != null && !eval.contains("error", ignoreCase = true)) {
            history.add(
                LLMChatAssistantMessage(
                    null,
                    LLMChatAssistantMessage.FunctionCallResponse(
                        name = function.name,
                        arguments = args
                    )
                )
            )
            history.add(LLMChatFunctionMessage(function.name, eval))
        }
    }

    private fun notifyUserAboutFatalErrorTool(
        callback: AiAgentClient.Callback<AiProjectBuildRequirements>
    ) = AiProjectGeneration.notifyUserAboutFatalErrorTool { args ->
        AiProjectGeneration.logger.info { "Fatal error '${args.title}'" }
        // If the agent is already in an Error state, the first error is kept and the model is told
        // to abort.
        if(state.get() is AiAgentState.Error){
            "Abort"
        } else {
            // Otherwise the agent moves to Error with the model's title and message while keeping
            // the current data.
            update(callback) {
                AiAgentState.Error(args.title, args.message, it)
            }
            "Successfully notified"
        }
    }

}
