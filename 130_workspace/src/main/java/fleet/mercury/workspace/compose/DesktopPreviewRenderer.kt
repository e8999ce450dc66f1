/*
 * Drives a desktop Compose preview from a flow of image sizes to a flow of progress states. It
 * first asks the backend for the module's compile information. It then runs a Gradle
 * `configureDesktopPreview` task that connects back over a loopback socket and sends the preview
 * config, classpath and function name. It then obtains a render process through `previewsCache`,
 * sends it the classpath and renders one frame per requested size. Edits to files under the
 * module's source roots repeat the build-and-render cycle; a host setting decides whether a new
 * edit cancels the running cycle or waits for it to finish.
 */
package fleet.mercury.workspace.compose

import com.jetbrains.rhizomedb.entities
import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.exec.ExecApiProcess
import fleet.common.DocumentService
import fleet.common.document.EditorEntity
import fleet.common.document.locationFileAddress
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.isActive
import fleet.common.settings.querySettingKeyOnHost
import fleet.common.topology.all
import fleet.gradle.common.GRADLE_CONFIGURATOR_ID
import fleet.gradle.protocol.GradleRunTask
import fleet.gradle.workspace.GradleLauncher
import fleet.kernel.launchOnEachEntity
import fleet.kernel.rete.collect
import fleet.kernel.rete.query
import fleet.mercury.common.compose.ComposePreviewTargetInfo
import fleet.mercury.common.compose.ImageDimensions
import fleet.mercury.common.compose.preview.DontCancelPreviewWhenNewChangesArrive
import fleet.mercury.protocol.compose.PreviewBackendApi
import fleet.mercury.protocol.compose.PreviewProgress
import fleet.mercury.protocol.compose.UserApplicationExceptionReason
import fleet.mercury.protocol.compose.rethrowCancellationAnd
import fleet.mercury.workspace.compose.rpc.PreviewRpcConnection
import fleet.mercury.workspace.compose.rpc.RpcCommand
import fleet.mercury.workspace.compose.rpc.sendClasspath
import fleet.mercury.workspace.compose.rpc.sendFrameRequest
import fleet.mercury.workspace.utils.toRunTask
import fleet.util.AtomicRef
import fleet.util.getAndIncrement
import fleet.util.logging.logger
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import java.nio.file.Files
import java.time.Instant
import kotlin.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.conflate
import org.jetbrains.compose.desktop.ui.tooling.preview.rpc.ConfigFromGradle
import org.jetbrains.compose.desktop.ui.tooling.preview.rpc.FrameConfig
import org.jetbrains.compose.desktop.ui.tooling.preview.rpc.FrameRequest

/**
 * Cold flow: nothing happens until collected, and every progress step is pushed into the same
 * channel. If the compile information cannot be gathered, cancellation is rethrown, any other
 * failure is logged and reported as `CollectingGradleInformation.Failed`, and the flow completes
 * without rendering.
 */
internal fun renderingLoop(
  targetInfo: ComposePreviewTargetInfo,
  buildOutputWriter: ComposePreviewBuildOutputWriter,
  imageDimensions: Flow<ImageDimensions>,
  previewsCache: ScopedInstanceCache,
): Flow<PreviewProgress> = channelFlow {
  // `runCatching` turns the `error(...)` thrown when the backend has no module info into a failed
  // `Result` instead of failing the whole flow.
  val compilationInfo = runCatching {
    collectGradleInformationFromBackend(targetInfo) {
      send(it)
    }
  }
    .rethrowCancellationAnd {
      send(PreviewProgress.CollectingGradleInformation.Failed)
    }
    .onFailure { logger<DesktopPreviewRenderer>().warn(it) }
    .onFailure { send(PreviewProgress.CollectingGradleInformation.Failed) }
    .getOrNull() ?: return@channelFlow

  // With no active Gradle project root the flow ends quietly, after the information-collection
  // progress but with no build or error state.
  val projectRoot = findGradleProjectRoot() ?: return@channelFlow

  // The block runs once at start and again after editor changes under the source roots; each run
  // rebuilds with Gradle, reconnects to a render process and then renders for every size update.
  smartReactToFileChanges(
    projectRoot.hostId,
    compilationInfo.moduleInfo.sourceRoots,
  ) { onRenderTaskStarted ->
    val initialConfig =
      buildAndGetConfigurationFromGradle(projectRoot, compilationInfo, buildOutputWriter, previewsCache) {
        send(it)
      }
    val renderingTaskConnection = getJvmProcessThatIsReadyToRender(
      projectRoot,
      initialConfig,
      previewsCache,
      buildOutputWriter,
    ) {
      send(it)
    }
    // Called only after the classpath has been sent, so in the cancel-immediately mode the state
    // flips to running only once a process is ready; in the wait-for-finish mode it does nothing.
    onRenderTaskStarted()
    // collectLatest drops an in-flight frame when new dimensions arrive. The render process and
    // classpath are reused across frames.
    // Each frame's result is sent as its terminal state.
    imageDimensions.collectLatest(DesktopPreviewRendererRenderingLoopClosure1x1x1(this@channelFlow, {}, renderingTaskConnection, targetInfo))
  }
}

/**
 * Picks the first active shared project root registered under the Gradle configurator, or null
 * when none is active.
 */
private fun findGradleProjectRoot(): FileAddress? {
  return SharedProjectRootEntity.configuratorsAttr.entities(GRADLE_CONFIGURATOR_ID)
    .firstOrNull { it.isActive }
    ?.fileAddress
}

/**
 * The setting is read reactively on the host that owns the project root. A true value selects the
 * strategy that lets a render finish before starting the next one; false selects the one that
 * cancels it as soon as an edit arrives.
 */
internal suspend fun smartReactToFileChanges(
  hostId: HostId,
  paths: List<FileAddress>,
  block: suspend (onRenderTaskStarted: () -> Unit) -> Unit,
) {
  query { querySettingKeyOnHost(hostId, DontCancelPreviewWhenNewChangesArrive) }
    .collect { doCancelPreview ->
      if (doCancelPreview) {
        smartReactToFileChangesButAlwaysFinishRenderBeforeContinuing(
          paths,
          block,
        )
      }
      else {
        smartReactToFileChangesAndCancelImmediately(
          hostId,
          paths,
          block,
        )
      }
    }
}

private suspend fun smartReactToFileChangesAndCancelImmediately(
  hostId: HostId,
  paths: List<FileAddress>,
  block: suspend (onRenderTaskStarted: () -> Unit) -> Unit,
) {
  coroutineScope {
    var reactionState: ComposePreviewInputReactionState = ComposePreviewInputReactionState.JustFailedOrFinishedRenderProcess
    // collectLatest cancels the running render as soon as a newer change arrives
    watchAllEditorChanges(paths).collectLatest {
      try {
        block {
          reactionState = ComposePreviewInputReactionState.RenderProcessRunning
        }
      }
      finally {
        // Runs on normal completion, on failure and when `collectLatest` cancels the block for a
        // newer edit, so the state is reset before the next block starts.
        reactionState = ComposePreviewInputReactionState.JustFailedOrFinishedRenderProcess
      }
    }
  }
}

/**
 * While `join` waits for the running block, `conflate` keeps only the newest pending edit. For
 * example, five edits made during one render lead to exactly one more run, not five.
 */
private suspend fun smartReactToFileChangesButAlwaysFinishRenderBeforeContinuing(
  paths: List<FileAddress>,
  block: suspend (onRenderTaskStarted: () -> Unit) -> Unit,
) {
  coroutineScope {
    var job: Job? = null
    watchAllEditorChanges(paths).conflate().collect {
      job?.join()
      job = launch {
        block {}
      }
    }
  }
}

/**
 * Converts the duration to whole milliseconds, so any sub-millisecond part is dropped.
 */
private fun Instant.plus(duration: Duration): Instant = plusMillis(duration.inWholeMilliseconds)

/**
 * Emits one `Unit` at start, so the first build needs no edit. After that it emits on each text
 * change in any editor whose file path starts with one of the given root paths.
 */
private fun watchAllEditorChanges(
  addresses: List<FileAddress>,
): Flow<Unit> {
  return channelFlow {
    // Sent from its own coroutine so the initial trigger does not wait on the editor subscriptions
    // being set up.
    launch {
      send(Unit)
    }
    launchOnEachEntity<EditorEntity> { editor ->
      val fileAddress = editor.document.locationFileAddress ?: return@launchOnEachEntity
      // Editors without a file location, or outside every root, are skipped, and their text is
      // never watched.
      if (addresses.none { root -> fileAddress.path.startsWith(root.path) }) return@launchOnEachEntity
      query { editor.document.text }.collect {
        send(Unit)
      }
    }
  }
}

/**
 * Reports `Collecting` before the backend call. A null answer becomes an `IllegalStateException`,
 * which the caller in `renderingLoop` turns into a `Failed` state.
 */
private suspend fun collectGradleInformationFromBackend(
  targetInfo: ComposePreviewTargetInfo,
  onProgress: suspend (PreviewProgress.CollectingGradleInformation) -> Unit,
): ComposePreviewCompilationInfo {
  onProgress(PreviewProgress.CollectingGradleInformation.Collecting)
  return targetInfo.toCompilationInformation() ?: error("Could not find necessary information to compile compose preview for $targetInfo")
}

/**
 * Classifies by plain substring search of the trace. A headless failure raised from
 * `ComposeWindow` maps to `UsedDesktopWindowFunction`, any other headless failure to
 * `OtherHeadlessException`, and everything else to `Unknown`.
 */
internal fun FrameRenderResult.UserApplicationError.cause(): UserApplicationExceptionReason {
  return when {
    "Caused by: java.awt.HeadlessException" in stacktrace -> {
      when {
        "at androidx.compose.ui.awt.ComposeWindow" in stacktrace -> UserApplicationExceptionReason.UsedDesktopWindowFunction
        else -> UserApplicationExceptionReason.OtherHeadlessException
      }
    }
    else -> UserApplicationExceptionReason.Unknown
  }
}

internal suspend fun buildAndGetConfigurationFromGradle(
  projectRoot: FileAddress,
  compilationInfo: ComposePreviewCompilationInfo,
  buildOutputWriter: ComposePreviewBuildOutputWriter,
  previewsCache: ScopedInstanceCache,
  onProgress: suspend (PreviewProgress.Building) -> Unit,
): ConfigFromGradle {
  onProgress(PreviewProgress.Building.SavingDocuments)
  // Unsaved editor text is written to disk first, so the Gradle build compiles what the user
  // currently sees.
  DocumentService.workspaceDocumentService().autoSaveAll()
  onProgress(PreviewProgress.Building.CompilingCode)
  val connection =
    runExternalGradleTaskAndEstablishConnection(projectRoot, compilationInfo, previewsCache, buildOutputWriter)
  // `CompilingCode` is reported again once the Gradle process has connected back.
  onProgress(PreviewProgress.Building.CompilingCode)

  return connection.receiveGradleConfiguration()
}

/**
 * Reads three commands one after another, so the Gradle side is expected to send the config, then
 * the classpath, then the fully qualified name.
 */
private suspend fun PreviewRpcConnection.receiveGradleConfiguration(): ConfigFromGradle {
  val config = (receiveCommand<RpcCommand.PreviewConfigCommand>()).config
  val path = (receiveCommand<RpcCommand.ClassPathCommand>()).path
  val fqName = (receiveCommand<RpcCommand.FqNameCommand>()).fqName
  return ConfigFromGradle(path, fqName, config)
}

internal suspend fun getJvmProcessThatIsReadyToRender(
  projectRoot: FileAddress,
  configFromGradle: ConfigFromGradle,
  previewsCache: ScopedInstanceCache,
  buildOutputWriter: ComposePreviewBuildOutputWriter,
  onProgress: suspend (PreviewProgress.ConnectingToRenderProcess) -> Unit,
): PreviewRpcConnection {
  // The process may come from `previewsCache`. The classpath below is sent on every call, so a
  // reused process still receives the freshly built classes.
  val renderingTaskConnection = createOrGetExistingRenderProcess(
    projectRoot,
    configFromGradle.previewHostConfig,
    previewsCache,
    buildOutputWriter,
    onProgress,
  )

  onProgress(PreviewProgress.ConnectingToRenderProcess.SendingClassPath)
  renderingTaskConnection.sendClasspath(configFromGradle.previewClasspath)

  return renderingTaskConnection
}

/**
 * The socket is bound before Gradle starts, so its port can be passed to the build as a property
 * for the build to connect back to.
 */
private suspend fun runExternalGradleTaskAndEstablishConnection(
  projectRoot: FileAddress,
  compilationInfo: ComposePreviewCompilationInfo,
  previewsCache: ScopedInstanceCache,
  buildOutputWriter: ComposePreviewBuildOutputWriter,
): PreviewRpcConnection = establishConnectionWithExternalProcess(
  createLocalSocketWithRandomPort(),
  launchProcess = { port ->
    createGradleProcess(projectRoot, compilationInfo, previewsCache, port)
  },
  buildOutputWriter = buildOutputWriter,
)

/**
 * These property names are used both in the JVM arguments and inside the init script below, so
 * both sides must use the same strings.
 */
private const val projectIdParameter = "compose.desktop.preview.ide.projectName"
private const val gradlePluginClassPathParameter = "compose.desktop.preview.ide.plugin.classpath"
private const val ourOwnBundledComposePreviewGradlePluginId = "org.jetbrains.gradle.compose.multiplatform.preview"

private suspend fun createGradleProcess(
  projectRoot: FileAddress,
  compilationInfo: ComposePreviewCompilationInfo,
  previewsCache: ScopedInstanceCache,
  port: Int,
): ExecApiProcess {
  // `single()` throws unless exactly one Gradle launcher is registered.
  val launcher = GradleLauncher.all().single()
  val gradleRunTask = run {
    val cmd = listOf("configureDesktopPreview")
    // Project ids are joined with commas and split back into a set by the init script. For
    // example, ids `:app` and `:shared` become `-P…projectName=:app,:shared`.
    val jvmArgs = listOf(
      "-Pcompose.desktop.preview.target=" + compilationInfo.targetInfo.fqName,
      "-Pcompose.desktop.preview.ide.port=" + port,
    ) + listOf(
      "-p=" + compilationInfo.targetInfo.modulePath,
      "-P$projectIdParameter=" + compilationInfo.moduleInfo.sharedGradleProjectIds.joinToString(","),
      "-P$gradlePluginClassPathParameter=" + getComposePreviewGradlePluginPath(previewsCache),
    )
    // The init script acts only on the root project. For each listed subproject it puts the plugin
    // jar and the KSP Gradle plugin (version taken from the module info) on the buildscript
    // classpath. Once the Kotlin multiplatform plugin is applied, it applies the bundled preview
    // plugin and KSP and adds the jar and kotlinpoet to `ksp__COMPOSE_PREVIEW__`.
    GradleRunTask(
      cmd,
      jvmArgs,
      mapOf(
        "addJvmTargetToCompileCommonPreviewWith.gradle.kts" to
          """
            gradle.beforeProject {
              if (this != rootProject) return@beforeProject
              val projectPaths = providers.gradleProperty("$projectIdParameter").get().split(',').toSet()
              subprojects.filter { it.path in projectPaths }.forEach { project ->
                project.buildscript {
                  dependencies {
                    classpath(files(project.providers.gradleProperty("$gradlePluginClassPathParameter").get()))
                    classpath("com.google.devtools.ksp:symbol-processing-gradle-plugin:${compilationInfo.moduleInfo.requiredKspGradlePluginVersion}")
                  }
                }
            
                project.pluginManager.withPlugin("org.jetbrains.kotlin.multiplatform") {
                  project.apply(plugin = "$ourOwnBundledComposePreviewGradlePluginId")
                  project.apply(plugin = "com.google.devtools.ksp")
                  project.dependencies {
                    add("ksp__COMPOSE_PREVIEW__", files(project.providers.gradleProperty("$gradlePluginClassPathParameter").get()))
                    add("ksp__COMPOSE_PREVIEW__", "com.squareup:kotlinpoet-jvm:1.18.1")
                    add("ksp__COMPOSE_PREVIEW__", "com.squareup:kotlinpoet-ksp:1.18.1")
                  }
                }
              }
            }
          """.trimIndent()
      ),
    )
  }.toRunTask("Build compose preview", projectRoot)
  return launcher.launch(gradleRunTask).execApiProcess
}

/**
 * The jar is extracted once per cache scope, and its path is reused for later builds. The file is
 * deleted when that scope is cancelled, with `deleteOnExit` as a fallback at JVM exit.
 */
private suspend fun getComposePreviewGradlePluginPath(previewsCache: ScopedInstanceCache): String {
  return previewsCache.getOrPut<String> {
    getResourceCopyOutsideOfArchive(
      ComposePreviewCompilationInfo::class.java,
      "compose.preview.gradle.plugin",
      ".jar",
    ).also {
      previewsCache.scope.onCancellation {
        it.delete()
      }
    }.absolutePath
  }
}

private suspend fun getResourceCopyOutsideOfArchive(target: Class<*>, filename: String, extension: String): File {
  return withContext(Dispatchers.IO) {
    // `createTempFile` inserts a random part between the prefix and the suffix, so parallel
    // extractions never collide.
    val file = Files.createTempFile(filename, extension).toFile()
    file.deleteOnExit()
    file.outputStream().use { tempFileStream ->
      val pluginStream = checkNotNull(target.getResourceAsStream("$filename$extension")) {
        "$filename$extension is missing from resources!"
      }
      pluginStream.use { it.copyTo(tempFileStream) }
    }
    return@withContext file
  }
}

internal fun createLocalSocketWithRandomPort(): ServerSocket {
  // Port 0 lets the OS pick a free port, and a backlog of 0 means the default queue length.
  // Binding to loopback keeps the socket off external interfaces.
  return ServerSocket(0, 0, InetAddress.getLoopbackAddress()).apply {
    reuseAddress = true
    // Each blocking `accept` on this socket gives up with `SocketTimeoutException` after 1000 ms.
    soTimeout = 1000
  }
}

internal suspend fun renderFrame(
  renderingTaskConnection: PreviewRpcConnection,
  dimensions: ImageDimensions,
  targetInfo: ComposePreviewTargetInfo,
  onProgress: suspend (PreviewProgress.Rendering) -> Unit,
): FrameRenderResult {
  onProgress(PreviewProgress.Rendering.SendingFrameRequest)
  renderingTaskConnection.sendFrameRequest(dimensions.createFrameRequest(targetInfo.fqName))
  onProgress(PreviewProgress.Rendering.ExecutingPreviewFunction)
  // Waits until the process answers with either a frame or a rendering error.
  return renderingTaskConnection.receiveFrame()
}

/**
 * A rendering error becomes `UserApplicationError` carrying the trimmed trace, and a frame command
 * becomes the decoded frame.
 */
private suspend fun PreviewRpcConnection.receiveFrame(): FrameRenderResult {
  return receiveEitherCommand(
    RpcCommand.RenderingErrorCommand::class,
    { error ->
      FrameRenderResult.UserApplicationError(error.stacktraceWithoutInternalFrames())
    },
    RpcCommand.FrameCommand::class,
    { it.getFrame() },
  )
}

/**
 * Shared by every connection in this JVM, so each frame request gets a distinct, increasing id
 * starting at 0.
 */
private val frameRequestCounter = AtomicRef(0L)

private fun ImageDimensions.createFrameRequest(fqName: String) = FrameRequest(
  frameRequestCounter.getAndIncrement(),
  fqName,
  FrameConfig(
    width,
    height,
    scale,
  ),
)

/**
 * `single()` requires exactly one preview backend. A null module-info answer yields null rather
 * than throwing.
 */
private suspend fun ComposePreviewTargetInfo.toCompilationInformation(): ComposePreviewCompilationInfo? {
  return PreviewBackendApi.all().single().api
    .getModuleInfoNeededToRunComposePreview(modulePath, gradleProjectId)
    ?.let { ComposePreviewCompilationInfo(this, it) }
}

/**
 * Drops leading `Caused by` lines and then one more line, then skips `Caused by` and `at java…`
 * frames. For example, `RuntimeException: boom` / `at java.base/X` / `at app.Foo` becomes `at
 * app.Foo`. Lines are joined with CRLF, and an empty result falls back to the full trace.
 */
internal fun RpcCommand.RenderingErrorCommand.stacktraceWithoutInternalFrames(): String {
  return stacktrace
    .lineSequence()
    .dropWhile { it.trim().startsWith("Caused by") }
    .drop(1)
    .dropWhile { it.trim().startsWith("Caused by") || it.trim().startsWith("at java") }
    .joinToString("\r\n")
    .ifEmpty { stacktrace }
}

/**
 * The launched child suspends until the scope is cancelled and then runs `function` in `finally`;
 * the Boolean it returns is ignored. While it waits, the child keeps the scope's job from
 * completing.
 */
private fun CoroutineScope.onCancellation(function: () -> Boolean) {
  launch {
    try {
      awaitCancellation()
    }
    finally {
      function()
    }
  }
}
