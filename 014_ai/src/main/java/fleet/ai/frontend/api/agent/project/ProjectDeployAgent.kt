/*
 * Deploys a generated project into a dev container by letting a language model call deploy tools
 * until a build succeeds. run first reuses the given devcontainer files or generates them, then
 * loops: each round sends the collected model replies as a prompt and offers three tools, which
 * redeploy, rewrite a file and redeploy, or report a fatal error. Redeploying writes the files
 * through WorkspaceUpdater, builds the image, has DevcontainerChooser pick a container id, starts
 * the container and launches Fleet in it. All steps read and update one atomic state holding the
 * Deploy record, and an Error state ends the loop and triggers WorkspaceUpdater.handleFailure.
 */
package fleet.ai.frontend.api.agent.project

import fleet.ai.common.prompt
import fleet.ai.common.prompts.actionModelId
import fleet.ai.common.prompts.aiProjectDependenciesInfo
import fleet.ai.common.prompts.aiProjectDockerfileRequirements
import fleet.ai.frontend.api.agent.common.AgentId
import fleet.ai.frontend.api.agent.common.AiAgentClient
import fleet.ai.frontend.api.agent.common.AiAgentLocalBase
import fleet.ai.frontend.api.agent.common.AiAgentState
import fleet.ai.frontend.api.cloud.GrazieCloudConfiguration
import fleet.ai.frontend.api.internal.AiChatMessage
import fleet.ai.frontend.api.internal.AiEmptyArguments
import fleet.ai.frontend.api.internal.AiFunction
import fleet.ai.frontend.settings.aiSettingNewProjectDebug
import fleet.api.FileAddress
import fleet.api.OpenMode
import fleet.api.child
import fleet.api.exists
import fleet.api.name
import fleet.api.readFile
import fleet.api.startsWith
import fleet.api.writeFile
import fleet.common.FsService
import fleet.common.ai.AiProject
import fleet.common.ai.AiProjectFile
import fleet.common.ai.AiProjectNode
import fleet.common.fileAddress
import fleet.common.settings.querySettingsKey
import fleet.kernel.plugins.PluginScope
import fleet.kernel.withEntities
import fleet.plugins.misc.frontend.devcontainer.DevContainerContext
import fleet.plugins.misc.frontend.devcontainer.DevContainerId
import fleet.plugins.misc.frontend.devcontainer.DevContainerService
import fleet.plugins.misc.frontend.devcontainer.DevContainerService.Status.BuildingImage
import fleet.plugins.misc.frontend.devcontainer.DevContainerService.Status.BuildingProject
import fleet.plugins.misc.frontend.devcontainer.DevContainerService.Status.StartingContainer
import fleet.plugins.misc.frontend.devcontainer.DevContainerSupportEntity
import fleet.util.async.catching
import java.util.concurrent.atomic.AtomicReference

/**
 * The initial Deploy holds a failed deployAttempt, so the loop's success check starts false, and
 * its project is re-rooted from its own tree path to projectDir.
 */
class ProjectDeployAgent(
    token: GrazieCloudConfiguration,
    project: AiProject,
    val devcontainerSupport: DevContainerSupportEntity,
    val fsService: FsService,
    projectDir: FileAddress,
    devcontainer: AiProjectFile?,
    dockerfile: AiProjectFile?,
    val devcontainerChooser: DevcontainerChooser,
    val workspaceUpdater: WorkspaceUpdater,
) : AiAgentLocalBase<ProjectDeployAgent.Deploy>(
    AgentId.ProjectGeneration,
    token,
    Deploy(
        Result.failure(IllegalStateException("No deploy happened")),
        false,
        project.replaceRoot(projectDir.path.joinToString(), projectDir.name),
        projectDir,
        devcontainer,
        dockerfile,
    ),
) {

    /**
     * Read from the state rather than the constructor argument; every Deploy copy in the shown
     * code keeps it, so it stays the constructor's directory.
     */
    internal val projectDir: FileAddress get() = state.get().data.projectDir

    override suspend fun run(
        pluginScope: PluginScope,
        history: List<AiChatMessage>,
        callback: AiAgentClient.Callback<Deploy>
    ): AiAgentState<Deploy> {
        withEntities(devcontainerSupport, fsService) {
            with(AiProjectGeneration) {
                // Deploying runs only after devcontainer files are available, and a failure of
                // either phase reaches the onFailure below.
                takeOrGenerateDevcontainerFiles(callback).mapSuccessCatching {
                    tryBuildDevContainerInLoop(pluginScope, callback)
                }
            }.onFailure { error ->
                if (state.get() !is AiAgentState.Error) {
                    update(callback) { AiAgentState.Error(it.data, error) }
                }
            }
        }
        // Any run that ends in Error, whether set above or by a tool, hands the project directory
        // to handleFailure before the final state is returned.
        if (state.get() is AiAgentState.Error) {
            workspaceUpdater.handleFailure(fsService, projectDir)
        }
        return state.get()
    }

    /**
     * deployAttempt is the latest build result and decides the loop's success, functionCalled
     * records whether the model used any tool in the current round, retry counts both loop rounds
     * and DeployProject calls, and listOfProblems gathers the model's replies that form the next
     * prompt.
     */
    data class Deploy(
        val deployAttempt: Result<Any>,
        val functionCalled: Boolean,
        val project: AiProject,
        val projectDir: FileAddress,
        val devcontainer: AiProjectFile? = null,
        val dockerfile: AiProjectFile? = null,
        val retry: Int = 0,
        val containerId: DevContainerId? = null,
        val imageName: String? = null,
        val listOfProblems: List<String> = emptyList(),
        val listOfFixes: List<String> = emptyList(),
        val listOfDiffs: List<String> = emptyList(),
    )

    private val AtomicReference<AiAgentState<Deploy>>.isDeploySuccess: Boolean
        get() = get().data.deployAttempt.isSuccess

    private val AtomicReference<AiAgentState<Deploy>>.isFunctionCalled: Boolean
        get() = get().data.functionCalled

    internal val AtomicReference<AiAgentState<Deploy>>.project: AiProject
        get() = get().data.project

    /**
     * Null when the last deploy attempt succeeded.
     */
    internal val AtomicReference<AiAgentState<Deploy>>.exception: Throwable?
        get() = get().data.deployAttempt.exceptionOrNull()

    /**
     * Builds and starts the container directly, without writing the devcontainer files or changing
     * deployAttempt.
     */
    suspend fun launchFleet(
        pluginScope: PluginScope,
        callback: AiAgentClient.Callback<Deploy>
    ): Result<Any> = buildAndRunWorkspace(pluginScope, callback)

    // Lets the model call the deploy tools until the deploy succeeds or the agent stops being in progress
    internal suspend fun tryBuildDevContainerInLoop(
        pluginScope: PluginScope,
        callback: AiAgentClient.Callback<Deploy>
    ) {
        // The loop also stops once a tool moves the state to Done or Error, so it can end without
        // another model request.
        while (!state.isDeploySuccess && state.get() is AiAgentState.InProgress) {
            // Cleared before each request so the check below tells whether this round's reply
            // called a tool.
            updateData(callback) { it.copy(functionCalled = false) }
            val result = requestLLM(
                prompt(
                    actionModelId,
                    functions = listOf(
                        deployProjectTool(pluginScope, callback),
                        updateFileAndRedeployTool(pluginScope, callback),
                        notifyUserAboutFatalErrorTool(callback),
                    ),
                    temperature = 0.1,
                    maxRetries = 10,
                ) {
                    // The only user message is every earlier reply joined by newlines; in the
                    // first round the list is empty.
                    user(state.get().data.listOfProblems.joinToString("\n"))
                }
            )
            // A failed request, or a failed deploy the model didn't react to, ends the loop
            val fatalError = result.exceptionOrNull() ?: state.exception?.takeIf { !state.isFunctionCalled }
            if (fatalError != null) {
                error("Failed to deploy: ${fatalError.message}")
            }
            // Only reached when the request succeeded, so the reply is non-null; after the first
            // round retry is 1 and listOfProblems holds that one reply.
            updateData(callback) { it.copy(retry = it.retry + 1, listOfProblems = it.listOfProblems + result.getOrNull().toString()) }
        }
        // A loop that ended by leaving InProgress without a successful deploy still fails, with
        // the last deploy error's message.
        if (!state.isDeploySuccess) {
            error("Failed to deploy: ${state.exception?.message}")
        }
    }

    internal suspend fun rebuildWorkspace(
        pluginScope: PluginScope,
        callback: AiAgentClient.Callback<Deploy>
    ): Result<Any> {
        // Snapshot taken before any write, so the files written are the ones a tool stored just
        // before calling this.
        val deploy = state.get().data
        return with(AiProjectGeneration) {
            catching {
                // The Dockerfile is written before the devcontainer file; the first failed write
                // stops the rest and skips the build.
                listOfNotNull(deploy.dockerfile, deploy.devcontainer).forEach {
                    workspaceUpdater.update(fsService, deploy.projectDir, it).getOrThrow()
                }
            }.mapSuccess {
                val result = buildAndRunWorkspace(pluginScope, callback)
                // Stored so the loop's isDeploySuccess check sees this attempt.
                updateData(callback) { it.copy(deployAttempt = result) }
                result
            }
        }
    }

    internal suspend fun buildAndRunWorkspace(
        pluginScope: PluginScope,
        callback: AiAgentClient.Callback<Deploy>
    ): Result<Any> {
        // The service is looked up for projectDir on every call; when none is available the state
        // is left untouched and a failure is returned.
        val containerService: DevContainerService = devcontainerSupport.service.invoke(projectDir)
            ?: return Result.failure(IllegalStateException("Devcontainer service is not available"))
        val listener = object : DevContainerService.Listener {
            override suspend fun onUpdate(status: DevContainerService.Status) {
                // Each build status keeps the state InProgress with its progress text as the
                // message.
                update(callback) { state -> AiAgentState.InProgress(state.data, status.progress) }
            }
        }
        // With the default chooser a directory named app gives image fleet-image-app and container
        // fleet-container-app.
        val imageName = devcontainerChooser.imageName(projectDir.name)
        val containerName = devcontainerChooser.containerName(projectDir.name)
        val context = devContainerContext(pluginScope)
        updateData(callback) { state ->
            state.copy(imageName = imageName)
        }
        return with(AiProjectGeneration) {
            // Each step runs only if the previous one succeeded: build image, choose the container
            // id, start it, then launch Fleet in it.
            containerService.buildImage(context, imageName, listener)
                .mapSuccess {
                    devcontainerChooser.choose(pluginScope, imageName, containerName)
                }
                .mapSuccess {
                    containerService.startContainer(context, it, containerName, listener)
                }
                .mapSuccess {
                    containerService.launchFleet(context, projectDir, containerName, listener)
                }
        }.onSuccess {
            // Two updates in order, so the client sees the running message before the state
            // becomes Done.
            update(callback) { state ->
                AiAgentState.InProgress(state.data, "Fleet is running")
            }
            update(callback) { state ->
                AiAgentState.Done(state.data)
            }
        }
    }

    private fun deployProjectTool(
        pluginScope: PluginScope,
        callback: AiAgentClient.Callback<Deploy>
    ): AiFunction<AiEmptyArguments> =
        AiFunction("DeployProject", "Performs container deploy with a project build", AiEmptyArguments::class) {
            // Set before the abort check, so even an aborted call counts as the model reacting in
            // this round.
            state.updateData { it.copy(functionCalled = true) }
            if (state.get() is AiAgentState.Error) return@AiFunction "Abort"
            state.updateData { it.copy(retry = it.retry + 1) }
            update(callback) { AiAgentState.InProgress(it.data, "Deploying ${projectDir.name}") }
            val deploy = rebuildWorkspace(pluginScope, callback)
            if (deploy.isFailure) {
                // The stack trace goes back to the model as the tool result, so it can change a
                // file and retry.
                return@AiFunction "Error in deploy:\n\n${deploy.exceptionOrNull()?.stackTraceToString()}"
            }
            update(callback) { AiAgentState.Done(it.data) }
            "Completed"
        }

    private fun updateFileAndRedeployTool(
        pluginScope: PluginScope,
        callback: AiAgentClient.Callback<Deploy>
    ): AiFunction<FixFileArgs> =
        AiFunction(
            "UpdateFileAndRedeploy",
            "Updates file content and repeats container deploy with a project build when build process fails",
            FixFileArgs::class
        ) { args ->
            state.updateData { it.copy(functionCalled = true) }
            if (state.get() is AiAgentState.Error) return@AiFunction "Abort"
            state.updateData {
                // The name is the last path segment and the given path is kept as the file's path.
                val file = AiProjectFile(args.path.substringAfterLast('/'), args.path, args.content)
                // Only a file named exactly Dockerfile replaces the Dockerfile entry; any other
                // path, such as a/b/devcontainer.json, replaces the devcontainer entry.
                if (file.name == "Dockerfile") it.copy(dockerfile = file) else it.copy(devcontainer = file)
            }
            update(callback) { AiAgentState.InProgress(it.data, "Updating ${args.path}") }
            val deploy = rebuildWorkspace(pluginScope, callback)
            if (deploy.isFailure) {
                // On a failed deploy the model receives the stack trace, or Unknown error when
                // there is none.
                return@AiFunction deploy.exceptionOrNull()?.stackTraceToString() ?: "Unknown error"
            }
            update(callback) { AiAgentState.Done(it.data) }
            "Abort"
        }

    private fun notifyUserAboutFatalErrorTool(
        callback: AiAgentClient.Callback<Deploy>
    ): AiFunction<AiProjectGeneration.AbortArgs> =
        AiProjectGeneration.notifyUserAboutFatalErrorTool { args ->
            state.updateData { it.copy(functionCalled = true) }
            if (state.get() is AiAgentState.Error) return@notifyUserAboutFatalErrorTool "Abort"
            // The model's reason becomes the agent error; with the state in Error the loop stops
            // and run keeps this error.
            workspaceUpdater.handleFailure(fsService, projectDir)
            update(callback) { AiAgentState.Error(it.data, IllegalStateException(args.reason)) }
            "Successfully notified"
        }

    internal suspend fun takeOrGenerateDevcontainerFiles(callback: AiAgentClient.Callback<Deploy>): Result<Unit> =
        catching {
            val deploy = state.get().data
            // Supplied files are reused as they are, and the Dockerfile may stay null, in which
            // case only the devcontainer file is written before a build.
            if (deploy.devcontainer != null) {
                updateData(callback) { it.copy(devcontainer = deploy.devcontainer, dockerfile = deploy.dockerfile) }
                return@catching
            }
            // Reported before generation, which may include a model request for the Dockerfile.
            update(callback) { AiAgentState.InProgress(it.data, "Generating devcontainer files") }
            generateDevcontainerFiles(callback)
        }

    private suspend fun generateDevcontainerFiles(callback: AiAgentClient.Callback<Deploy>) {
        // The Dockerfile is created first because the devcontainer JSON refers to it by the last
        // segment of its path.
        val dockerfile = createFile(AiProjectGeneration.dockerfilePath, AiProjectDebugData::dockerfile, ::createDockerfile)
        val devcontainer = createFile(AiProjectGeneration.devContainerJsonPath, AiProjectDebugData::devcontainer) {
            "{\n\t\"build\": { \"dockerfile\": \"${dockerfile.name}\" }\n}"
        }
        updateData(callback) { state ->
            state.copy(
                dockerfile = dockerfile,
                devcontainer = devcontainer
            )
        }
    }

    // Takes the debug content, the existing file or a freshly generated one, in that order
    private suspend fun createFile(
        relativePath: String,
        debugData: () -> String,
        generate: suspend (absPath: String) -> String
    ): AiProjectFile {
        // The absolute path is stored in the file record, while the protocol path is used for the
        // file system calls.
        val absPath = AiProjectGeneration.absPath(projectDir, relativePath)
        val path = AiProjectGeneration.protocolPath(projectDir, relativePath)
        val content = run {
            // With the debug setting on, debug content wins even over a file already on disk;
            // otherwise an existing file is read as UTF-8 and only a missing one is generated.
            if (querySettingsKey(aiSettingNewProjectDebug)) debugData()
            else if (fsService.exists(path)) fsService.readFile(path).getOrThrow().decodeToString()
            else generate(absPath)
        }
        return AiProjectFile(relativePath.substringAfterLast('/'), absPath, content)
    }

    /**
     * Asks for one file at the given path, with the Dockerfile requirements and dependency info as
     * its instructions, and each generated file is checked by validateFiles.
     */
    internal suspend fun createDockerfile(dockerfilePath: String): String =
        AiProjectGeneration.generateFiles(
            state.project,
            setOf(AiProjectGeneration.AiProjectFileRequest(dockerfilePath, buildString {
                append(aiProjectDockerfileRequirements)
                append('\n')
                append(aiProjectDependenciesInfo)
                append('\n')
            })),
            validate = { validateFiles(it) }
        ).getOrThrow()[dockerfilePath]!!.content

    /**
     * Only a file named Dockerfile can pass; on success the original file is returned unchanged.
     */
    internal fun validateFiles(file: AiProjectFile): Result<AiProjectFile> =
        when (file.name) {
            "Dockerfile" -> AiProjectGeneration.validateDockerfile(file)
            else -> Result.failure(IllegalStateException("Unexpected file $file"))
        }.map { file }

    /**
     * The devcontainer JSON path is split into segments to resolve it under projectDir, and the
     * project is mounted as a volume at /home/root/app in the container.
     */
    private fun devContainerContext(pluginScope: PluginScope): DevContainerContext =
        DevContainerContext(
            pluginScope,
            projectDir,
            projectDir.child(AiProjectGeneration.devContainerJsonPath.split('/')),
            DevContainerContext.ContainerPath.Volume("/home/root/app"),
        )

    /**
     * Names default to fixed prefixes plus the directory name; choose has no default and must
     * supply the container id used to start the container.
     */
    interface DevcontainerChooser {
        fun imageName(dirName: String) = "fleet-image-$dirName"
        fun containerName(dirName: String) = "fleet-container-$dirName"

        suspend fun choose(pluginScope: PluginScope, imageName: String, containerName: String): Result<DevContainerId>
    }

    interface WorkspaceUpdater {
        /**
         * Writes one file into the project and refuses any path that resolves outside projectDir.
         */
        suspend fun update(fsService: FsService, projectDir: FileAddress, update: AiProjectFile): Result<Any> =
            catching {
                AiProjectGeneration.logger.info { "Updating project '${projectDir.path.joinToString()}', file:'${update.path}'" }
                val fileAddress = fsService.fileAddress(update.path).getOrThrow()
                if (!fileAddress.startsWith(projectDir)) {
                    error("File `${update.path}` doesn't belong to the project")
                }
                // The old file is deleted first, so the write with OpenMode.New starts without it.
                fsService.delete(fileAddress.path, false)
                fsService.writeFile(fileAddress.path, update.content.encodeToByteArray(), mode = OpenMode.New).getOrThrow()
            }

        /**
         * The default does nothing and reports success.
         */
        suspend fun handleFailure(fsService: FsService, projectDir: FileAddress): Result<Any> =
            catching { }

        companion object {
            /**
             * Uses the default update and handleFailure unchanged.
             */
            val DEFAULT: WorkspaceUpdater = object : WorkspaceUpdater {}
        }
    }

    /**
     * Turns each container status into the progress text shown while building.
     */
    internal val DevContainerService.Status.progress: String
        get() = when (this) {
            is BuildingImage -> "Building image"
            is BuildingProject -> "Building project"
            is StartingContainer -> "Starting container"
            // Matched by equality rather than by type.
            DevContainerService.Status.ShippingFleet -> "Shipping Fleet to the container"
        }

    companion object {
        // Moves the project tree under the new root unless it is already there
        private fun AiProject.replaceRoot(rootPath: String, rootName: String): AiProject {
            // When the new root already starts with the tree's path, for example new root /a/b
            // under tree path /a, the project is returned unchanged.
            if (rootPath.startsWith(fileTree.path)) return this
            val prevRoot = fileTree.path
            // The tree copy takes the new root name, and content keys and validated entries get
            // the new root path.
            return copy(
                fileTree.deepCopy(rootName).replaceRoot(prevRoot, rootPath),
                content.replaceRoot(prevRoot, rootPath),
                validated.replaceRoot(prevRoot, rootPath),
            )
        }

        /**
         * Rewrites the path of this node and, recursively, of every child.
         */
        private fun AiProjectNode.replaceRoot(prevRoot: String, newRoot: String): AiProjectNode =
            deepCopy(
                path = path.replace(prevRoot, newRoot),
                children = children.map { it.replaceRoot(prevRoot, newRoot) }
            )

        private fun Map<String, String>.replaceRoot(prevRoot: String, newRoot: String): Map<String, String> =
            mapKeys { it.key.replace(prevRoot, newRoot) }

        private fun Set<String>.replaceRoot(prevRoot: String, newRoot: String): Set<String> =
            mapTo(LinkedHashSet()) { it.replace(prevRoot, newRoot) }
    }
}
