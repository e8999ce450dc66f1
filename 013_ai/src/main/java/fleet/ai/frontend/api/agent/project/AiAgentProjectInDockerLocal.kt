/*
 * Prepares a generated project for running in a dev container and drives a language-model loop
 * that deploys it, lets the model edit files and redeploy, and reports progress through a
 * callback. All progress lives in the base class's shared `state` reference, an
 * `AiAgentState<Deploy>`, which every step changes through `update` and `updateData` closures.
 * `run` first takes or generates the Dockerfile and devcontainer.json, then hands over to a
 * closure given the plugin scope and callback. Any failure becomes an Error state, and an Error
 * state ends with the workspace updater's failure handling. The model's tools call
 * `rebuildWorkspace`, which updates the workspace and then hands over to a further closure.
 */
package fleet.ai.frontend.api.agent.project

import ai.grazie.model.llm.chat.v5.LLMChatMessage
import fleet.ai.common.prompt
import fleet.ai.common.prompts.actionsSmartLlmModel
import fleet.ai.common.prompts.aiProjectDependenciesInfo
import fleet.ai.common.prompts.aiProjectDockerfileRequirements
import fleet.ai.frontend.api.agent.common.AgentId
import fleet.ai.frontend.api.agent.common.AiAgentClient
import fleet.ai.frontend.api.agent.common.AiAgentLocalBase
import fleet.ai.frontend.api.agent.common.AiAgentState
import fleet.ai.frontend.api.cloud.GrazieCloudConfiguration
import fleet.ai.frontend.api.internal.AiEmptyArguments
import fleet.ai.frontend.api.internal.AiFunction
import fleet.ai.frontend.settings.aiSettingNewProjectDebug
import fleet.api.FileAddress
import fleet.api.child
import fleet.api.exists
import fleet.api.name
import fleet.api.readFile
import fleet.common.FsService
import fleet.common.ai.AiProject
import fleet.common.ai.AiProjectFile
import fleet.common.ai.AiProjectNode
import fleet.common.settings.querySettingsKey
import fleet.kernel.plugins.PluginScope
import fleet.kernel.withEntities
import fleet.plugins.misc.frontend.devcontainer.DevContainerContext
import fleet.plugins.misc.frontend.devcontainer.DevContainerId
import fleet.plugins.misc.frontend.devcontainer.DevContainerService
import fleet.plugins.misc.frontend.devcontainer.DevContainerSupportEntity
import fleet.util.async.catching
import java.util.concurrent.atomic.AtomicReference

// The devcontainer support entity is internal to its plugin, so the agent is made and the entity
// read only within the module.
class AiAgentProjectInDockerLocal internal constructor(
  token: GrazieCloudConfiguration,
  project: AiProject,
  internal val devcontainerSupport: DevContainerSupportEntity,
  val fsService: FsService,
  projectDir: FileAddress,
  devcontainer: AiProjectFile?,
  dockerfile: AiProjectFile?,
  val devcontainerChooser: DevcontainerChooser,
  val workspaceUpdater: WorkspaceUpdater,
) : AiAgentLocalBase<AiAgentProjectInDockerLocal.Deploy>(
  AgentId.ProjectGeneration,
  token,
  Deploy(
    Result.failure(IllegalStateException("No deploy happened")),
    functionCalled = false,
    project.replaceRoot(projectDir.path.joinToString(), projectDir.name),
    projectDir,
    devcontainer,
    dockerfile
  ),
) {

  /**
   * Holds the agent's data. The initial value has a failed `deployAttempt` ("No deploy happened"),
   * so the deploy loop starts unsatisfied. Defaults let the constructor pass only the first six
   * fields.
   */
  data class Deploy(
    val deployAttempt: Result<Unit>,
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

  /**
   * Supplies the container to run. The default names are derived from the directory name: for
   * directory "demo" they give "fleet-image-demo" and "fleet-container-demo".
   */
  interface DevcontainerChooser {
    suspend fun choose(
      pluginScope: PluginScope,
      imageName: String,
      containerName: String,
    ): Result<DevContainerId>

    fun imageName(dirName: String): String = "fleet-image-$dirName"

    fun containerName(dirName: String): String = "fleet-container-$dirName"
  }

  /**
   * `update` receives the current `Deploy` snapshot on every rebuild. `handleFailure` receives
   * only the project directory, and is called when the agent ends in Error or the model reports a
   * fatal error.
   */
  interface WorkspaceUpdater {
    suspend fun update(fsService: FsService, deploy: Deploy): Result<Any>

    suspend fun handleFailure(fsService: FsService, projectDir: FileAddress): Result<Any>

    companion object {
      val FromScratch: WorkspaceUpdater = AiAgentProjectInDockerLocalWorkspaceUpdaterCompanionFromScratchClosure()
      val DevcontainerFilesOnly: WorkspaceUpdater = AiAgentProjectInDockerLocalWorkspaceUpdaterCompanionDevcontainerFilesOnlyClosure()

      // The explicit JVM names are needed because `FromScratch` and `fromScratch` would both
      // compile to a `getFromScratch` getter. Both getters return the same instance.
      @get:JvmName("fromScratchUpdater")
      val fromScratch: WorkspaceUpdater get() = FromScratch

      @get:JvmName("devcontainerFilesOnlyUpdater")
      val devcontainerFilesOnly: WorkspaceUpdater get() = DevcontainerFilesOnly
    }
  }

  /**
   * Read from the state on every access, so it always reflects the current `Deploy.projectDir`.
   */
  internal val projectDir: FileAddress
    get() = state.get().data.projectDir

  override suspend fun run(
    pluginScope: PluginScope,
    history: List<LLMChatMessage>,
    callback: AiAgentClient.Callback<Deploy>
  ): AiAgentState<Deploy> {
    withEntities(devcontainerSupport, fsService) {
      with(AiProjectGeneration) {
        takeOrGenerateDevcontainerFiles(callback)
          .mapSuccessCatching(AiAgentProjectInDockerLocalRunClosure2x1(this@AiAgentProjectInDockerLocal, pluginScope, callback))
      }.onFailure { error ->
        if (state.get() !is AiAgentState.Error) {
          // Reached only when no step has already set Error, so a more specific error set earlier
          // is not overwritten by this generic failure.
          update(callback, AiAgentProjectInDockerLocalRunClosure2x2x1(error))
        }
      }
    }
    // Runs after the entity scope has closed. The `Result` it returns is ignored.
    if (state.get() is AiAgentState.Error) {
      workspaceUpdater.handleFailure(fsService, projectDir)
    }
    return state.get()
  }

  suspend fun launchFleet(
    pluginScope: PluginScope,
    callback: AiAgentClient.Callback<Deploy>
  ): Result<Any> {
    return buildAndRunWorkspace(pluginScope, callback)
  }

  /**
   * These helpers read the current `Deploy` from the reference passed in. Every call in this class
   * passes the agent's own `state`.
   */
  private fun isDeploySuccess(state: AtomicReference<AiAgentState<Deploy>>): Boolean {
    return state.get().data.deployAttempt.isSuccess
  }

  private fun isFunctionCalled(state: AtomicReference<AiAgentState<Deploy>>): Boolean {
    return state.get().data.functionCalled
  }

  /**
   * Null once the latest deploy attempt has succeeded.
   */
  internal fun getException(state: AtomicReference<AiAgentState<Deploy>>): Throwable? {
    return state.get().data.deployAttempt.exceptionOrNull()
  }

  internal fun getProject(state: AtomicReference<AiAgentState<Deploy>>): AiProject {
    return state.get().data.project
  }

  // Lets the model deploy and fix the project until the deploy succeeds or the agent leaves the in-progress state
  internal suspend fun tryBuildDevContainerInLoop(
    pluginScope: PluginScope,
    callback: AiAgentClient.Callback<Deploy>
  ) {
    // Each round builds a fresh prompt and tool list. The loop ends on a successful deploy or when
    // some step moves the state out of InProgress.
    while (!isDeploySuccess(state) && state.get() is AiAgentState.InProgress) {
      updateData(callback, AiAgentProjectInDockerLocalTryBuildDevContainerInLoopClosure2)
      val functions = listOf(
        deployProjectTool(pluginScope, callback),
        updateFileAndRedeployTool(pluginScope, callback),
        notifyUserAboutFatalErrorTool(callback),
      )

      // A low temperature and at most 10 function calls per request keep each round short and
      // mostly deterministic.
      val prompt = prompt(
        actionsSmartLlmModel,
        tools = functions,
        temperature = 0.1,
        maxFunctionCalls = 10,
        builder = AiAgentProjectInDockerLocalTryBuildDevContainerInLoopResultClosure(this),
      )

      val result = requestLLM(prompt)
      // A failed model request wins. Otherwise a failed deploy counts only if no tool was called.
      // Example: the request succeeds, `deployAttempt` holds a failure and `functionCalled` is
      // false, so this throws "Failed to deploy: <message>". If `functionCalled` is true, the loop
      // tries again.
      val exception = result.exceptionOrNull() ?: getException(state)?.takeIf { !isFunctionCalled(state) }
      exception?.let {
        error("Failed to deploy: ${it.message}")
      }

      updateData(callback, AiAgentProjectInDockerLocalTryBuildDevContainerInLoopClosure3(result))
    }

    // Covers the case where the state left InProgress while the deploy was still failing.
    if (!isDeploySuccess(state)) {
      error("Failed to deploy: ${getException(state)?.message}")
    }
  }

  internal suspend fun buildAndRunWorkspace(
    pluginScope: PluginScope,
    callback: AiAgentClient.Callback<Deploy>
  ): Result<Any> {
    // Without a dev container service for this directory, nothing is built and a failure is
    // returned.
    val containerService = devcontainerSupport.service(projectDir)
      ?: return Result.failure(IllegalStateException("Devcontainer service is not available"))

    // Forwards every build status to the callback through `update`, so progress is shown while the
    // image and container are being made.
    val listener = object : DevContainerService.Listener {
      override suspend fun onUpdate(status: DevContainerService.Status) {
        update(callback, AiAgentProjectInDockerLocalBuildAndRunWorkspaceListenerClosure1x1(this@AiAgentProjectInDockerLocal, status))
      }
    }

    val imageName = devcontainerChooser.imageName(projectDir.name)
    val containerName = devcontainerChooser.containerName(projectDir.name)
    val context = devContainerContext(pluginScope)

    // The image name is given to a data update before the build starts.
    updateData(callback, AiAgentProjectInDockerLocalBuildAndRunWorkspaceClosure2(imageName))

    // The image build result is passed through three steps in order, built from the chosen names,
    // service, context and listener. The two final updates run only if the whole chain ends in
    // success.
    return with(AiProjectGeneration) {
      containerService.buildImage(context, imageName, listener)
        .mapSuccess(AiAgentProjectInDockerLocalBuildAndRunWorkspaceClosure3(this@AiAgentProjectInDockerLocal, pluginScope, imageName, containerName))
        .mapSuccess(AiAgentProjectInDockerLocalBuildAndRunWorkspaceClosure4(containerService, context, containerName, listener))
        .mapSuccess(AiAgentProjectInDockerLocalBuildAndRunWorkspaceClosure5(this@AiAgentProjectInDockerLocal, containerService, context, containerName, listener))
    }.onSuccess {
      update(callback, AiAgentProjectInDockerLocalBuildAndRunWorkspaceClosure6x1)
      update(callback, AiAgentProjectInDockerLocalBuildAndRunWorkspaceClosure6x2)
    }
  }

  /**
   * Shared by both redeploy tools. The updater sees the `Deploy` as it is at call time, so data
   * updates made just before the call are included.
   */
  internal suspend fun rebuildWorkspace(
    pluginScope: PluginScope,
    callback: AiAgentClient.Callback<Deploy>
  ): Result<Any> {
    return with(AiProjectGeneration) {
      workspaceUpdater.update(fsService, state.get().data)
        .mapSuccess(AiAgentProjectInDockerLocalRebuildWorkspaceClosure2(this@AiAgentProjectInDockerLocal, pluginScope, callback))
    }
  }

  /**
   * The `when` covers every status. `ShippingFleet` is matched by equality; the others are matched
   * by type.
   */
  internal fun getProgress(status: DevContainerService.Status): String = when (status) {
    is DevContainerService.Status.BuildingImage -> "Building image"
    is DevContainerService.Status.BuildingProject -> "Building project"
    is DevContainerService.Status.StartingContainer -> "Starting container"
    DevContainerService.Status.ShippingFleet -> "Shipping Fleet to the container"
  }

  /**
   * The returned strings are the model's only feedback. "Abort" means the agent is already in
   * Error. A stack trace means the deploy failed and the model may fix it. "Completed" means
   * success.
   */
  private fun deployProjectTool(
    pluginScope: PluginScope,
    callback: AiAgentClient.Callback<Deploy>
  ): AiFunction<AiEmptyArguments> =
    AiFunction("DeployProject", "Performs container deploy with a project build", AiEmptyArguments::class) { _: AiEmptyArguments ->
      updateData(state, AiAgentProjectInDockerLocalDeployProjectToolClosure1x1)
      // The check comes after the first data update, so an error set elsewhere stops the tool
      // before any rebuild.
      if (state.get() is AiAgentState.Error) {
        return@AiFunction "Abort"
      }
      updateData(state, AiAgentProjectInDockerLocalDeployProjectToolClosure1x2)
      update(callback, AiAgentProjectInDockerLocalDeployProjectToolClosure1x3(this))
      val deploy = rebuildWorkspace(pluginScope, callback)
      if (!deploy.isSuccess) {
        return@AiFunction "Error in deploy:\n\n${deploy.exceptionOrNull()?.stackTraceToString()}"
      }
      update(callback, AiAgentProjectInDockerLocalDeployProjectToolClosure1x4)

      "Completed"
    }

  /**
   * On failure the tool returns the stack trace, or "Unknown error" when there is none, so the
   * model can try another fix. After a successful redeploy it returns "Abort".
   */
  private fun updateFileAndRedeployTool(
    pluginScope: PluginScope,
    callback: AiAgentClient.Callback<Deploy>
  ): AiFunction<FixFileArgs> = AiFunction(
    "UpdateFileAndRedeploy",
    "Updates file content and repeats container deploy with a project build when build process fails",
    FixFileArgs::class
  ) { arguments: FixFileArgs ->
    updateData(state, AiAgentProjectInDockerLocalUpdateFileAndRedeployToolClosure1x1)
    if (state.get() is AiAgentState.Error) {
      return@AiFunction "Abort"
    }
    // The model's arguments reach the data update before the rebuild, so `rebuildWorkspace` passes
    // the updated `Deploy` to the updater.
    updateData(state, AiAgentProjectInDockerLocalUpdateFileAndRedeployToolClosure1x2(arguments))
    update(callback, AiAgentProjectInDockerLocalUpdateFileAndRedeployToolClosure1x3(arguments))
    val deploy = rebuildWorkspace(pluginScope, callback)
    if (!deploy.isSuccess) {
      return@AiFunction deploy.exceptionOrNull()?.stackTraceToString() ?: "Unknown error"
    }
    update(callback, AiAgentProjectInDockerLocalUpdateFileAndRedeployToolClosure1x4)
    "Abort"
  }

  /**
   * Runs the failure cleanup before reporting the model's reason through the callback.
   */
  private fun notifyUserAboutFatalErrorTool(callback: AiAgentClient.Callback<Deploy>): AiFunction<AiProjectGeneration.AbortArgs> =
    AiProjectGeneration.notifyUserAboutFatalErrorTool { arguments: AiProjectGeneration.AbortArgs ->
      updateData(state, AiAgentProjectInDockerLocalNotifyUserAboutFatalErrorToolClosure1x1)
      if (state.get() is AiAgentState.Error) {
        return@notifyUserAboutFatalErrorTool "Abort"
      }
      workspaceUpdater.handleFailure(fsService, projectDir)
      update(callback, AiAgentProjectInDockerLocalNotifyUserAboutFatalErrorToolClosure1x2(arguments))
      "Successfully notified"
    }

  /**
   * `catching` turns any exception, including a failed file read or generation, into a failed
   * `Result` for `run`. A devcontainer already present in `Deploy` is used as-is; otherwise both
   * files are generated.
   */
  internal suspend fun takeOrGenerateDevcontainerFiles(callback: AiAgentClient.Callback<Deploy>): Result<Unit> =
    catching {
      val deploy = state.get().data
      if (deploy.devcontainer != null) {
        updateData(callback, AiAgentProjectInDockerLocalTakeOrGenerateDevcontainerFilesClosure2x1(deploy))
      } else {
        update(callback, AiAgentProjectInDockerLocalTakeOrGenerateDevcontainerFilesClosure2x2(this@AiAgentProjectInDockerLocal))
        generateDevcontainerFiles(callback)
      }
    }

  /**
   * The Dockerfile is created first because the devcontainer generator closure receives it.
   */
  private suspend fun generateDevcontainerFiles(callback: AiAgentClient.Callback<Deploy>) {
    val dockerfilePath = AiProjectGeneration.absPath(projectDir, AiProjectGeneration.dockerfilePath)
    val devcontainerJsonPath = AiProjectGeneration.absPath(projectDir, AiProjectGeneration.devContainerJsonPath)
    val dockerfile = createFile(
      dockerfilePath,
      AiAgentProjectInDockerLocalGenerateDevcontainerFilesDockerfileClosure(AiProjectDebugData),
      AiAgentProjectInDockerLocalGenerateDevcontainerFilesDockerfileClosure2(this)
    )
    val devcontainer = createFile(
      devcontainerJsonPath,
      AiAgentProjectInDockerLocalGenerateDevcontainerFilesDevcontainerClosure(AiProjectDebugData),
      AiAgentProjectInDockerLocalGenerateDevcontainerFilesDevcontainerClosure2(this, dockerfile)
    )
    updateData(callback, AiAgentProjectInDockerLocalGenerateDevcontainerFilesClosure2(dockerfile, devcontainer))
  }

  /**
   * Content comes from the first source that applies: debug data when the debug setting is on, the
   * existing file when one is found at the protocol path, otherwise generation from the absolute
   * path. A read failure throws. The file name is the last path segment, so "a/b/Dockerfile" gives
   * "Dockerfile".
   */
  private suspend fun createFile(
    path: String,
    debugData: () -> String,
    generate: suspend (absoluteFilePath: String) -> String
  ): AiProjectFile {
    val content = run {
      val absolutePath = AiProjectGeneration.absPath(projectDir, path)
      val protocolPath = AiProjectGeneration.protocolPath(projectDir, path)
      if (aiSettingNewProjectDebug.querySettingsKey()) {
        debugData()
      } else if (fsService.exists(protocolPath)) {
        fsService.readFile(protocolPath).getOrThrow().decodeToString()
      } else {
        generate(absolutePath)
      }
    }
    return AiProjectFile(path.substringAfterLast('/'), path, content)
  }

  /**
   * The request is the two prompt texts, one per line. Exactly one file is requested, keyed by its
   * path. `getOrThrow` and `!!` throw when generation fails or the path is missing from the
   * result.
   */
  internal suspend fun createDockerfile(dockerfilePath: String): String {
    val request = buildString {
      appendLine(aiProjectDockerfileRequirements)
      appendLine(aiProjectDependenciesInfo)
    }
    val files = AiProjectGeneration.generateFiles(
      getProject(state),
      setOf(AiProjectGeneration.AiProjectFileRequest(dockerfilePath, request)),
      validate = AiAgentProjectInDockerLocalCreateDockerfileClosure3(this),
    ).getOrThrow()
    return files[dockerfilePath]!!.content
  }

  /**
   * Only a file named exactly "Dockerfile" is validated; any other name fails. On success the
   * original file is returned, not the validator's value.
   */
  internal fun validateFiles(aiProjectFile: AiProjectFile): Result<AiProjectFile> = when (aiProjectFile.name) {
    "Dockerfile" -> AiProjectGeneration.validateDockerfile(aiProjectFile)
    else -> Result.failure(IllegalStateException("Unexpected file $aiProjectFile"))
  }.map { aiProjectFile }

  /**
   * The devcontainer.json location is split on '/' into path segments for `child`. The project is
   * mounted as a volume at /home/root/app.
   */
  private fun devContainerContext(pluginScope: PluginScope) = DevContainerContext(
    pluginScope,
    projectDir,
    projectDir.child(AiProjectGeneration.devContainerJsonPath.split('/')),
    DevContainerContext.ContainerPath.Volume("/home/root/app")
  )

  companion object {
    // If the new root already starts with the tree's path, the project is returned as-is.
    // Otherwise the tree is deep-copied under the new root name and every path is rewritten.
    // Example: tree "/tmp/gen" with new root "/home/u/demo" turns "/tmp/gen/src/a.kt" into
    // "/home/u/demo/src/a.kt". `replace` rewrites every occurrence in a path, not only the prefix.
    private fun AiProject.replaceRoot(rootPath: String, rootName: String): AiProject =
      if (rootPath.startsWith(fileTree.path)) {
        this
      } else {
        val prevRoot = fileTree.path
        copy(
          fileTree = fileTree.deepCopy(rootName).replaceRoot(prevRoot, rootPath),
          content = content.replaceRoot(prevRoot, rootPath),
          validated = validated.replaceRoot(prevRoot, rootPath),
        )
      }

    // Recurses through all children, so every node in the copied tree gets the new root.
    private fun AiProjectNode.replaceRoot(prevRoot: String, newRoot: String): AiProjectNode = deepCopy(
      path = path.replace(prevRoot, newRoot),
      children = children.map { it.replaceRoot(prevRoot, newRoot) },
    )

    // Only the keys, which are file paths, are rewritten; the file contents are kept unchanged.
    private fun Map<String, String>.replaceRoot(prevRoot: String, newRoot: String): Map<String, String> =
      mapKeys { (key, _) -> key.replace(prevRoot, newRoot) }

    // Paths that become equal after rewriting collapse into one entry of the new set.
    private fun Set<String>.replaceRoot(prevRoot: String, newRoot: String): Set<String> =
      mapTo(mutableSetOf(), { it.replace(prevRoot, newRoot) })
  }
}
