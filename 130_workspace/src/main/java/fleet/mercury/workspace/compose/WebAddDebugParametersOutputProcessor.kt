/*
 * Watches the standard output of a Gradle run that includes a Kotlin/Wasm or Kotlin/JS browser run
 * task, and opens a browser debug task at the URL the webpack dev server prints. processOutput
 * attaches a line observer to the output. On the first URL line, it marks the run node with a
 * marker entity and starts a saga. The saga finds the root request, builds the browser task's
 * configuration and request, and then starts two concurrent jobs. One job links the browser run
 * node to the Gradle run node for deletion, and the other stops the browser task once the Gradle
 * run ends.
 */
package fleet.mercury.workspace.compose

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.RunTaskConfigEntity
import fleet.common.run.api.RunTaskRequestEntity
import fleet.common.run.api.SharedRunNodeIdentity
import fleet.common.run.api.configuration
import fleet.common.run.api.getOrCreateRunTaskConfiguration
import fleet.common.run.api.location
import fleet.common.run.api.requestEntity
import fleet.common.run.api.root
import fleet.common.run.api.withLocation
import fleet.gradle.protocol.GradleRunTask
import fleet.javascript.protocol.BrowserTask
import fleet.kernel.change
import fleet.kernel.saga
import fleet.kernel.shared
import fleet.kernel.waitFor
import fleet.kernel.waitForNotNull
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.findPluginScope
import fleet.mercury.workspace.MercuryWorkspacePlugin
import fleet.protocol.run.RunTask
import fleet.workspace.run.api.OutputProcessingResult
import fleet.workspace.run.api.RunOutput
import fleet.workspace.run.api.RunTaskOutputProcessor
import fleet.workspace.run.api.withStdoutLineObserver
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.encodeToJsonElement

/**
 * An entity-backed output processor; the companion object registers it as an entity type under
 * RunTaskOutputProcessor.
 */
internal data class WebAddDebugParametersOutputProcessor(
  override val eid: EID,
) : RunTaskOutputProcessor {

  /**
   * Returns at once: the browser task is set up later, asynchronously, only when the observer sees
   * a matching line.
   */
  override suspend fun processOutput(
    runTask: RunTask,
    previousOutput: RunOutput,
  ): OutputProcessingResult {
    val gradleRunTask = runTask.configuration<GradleRunTask>()
    // For tasks [":app:build", ":app:wasmJsBrowserDevelopmentRun"], the last path segment
    // "wasmJsBrowserDevelopmentRun" matches the regex, so that name is kept. For a run with no
    // such task, the output passes through unchanged and no observer is attached.
    val ranGradleTaskName = getWasmOrJsRunTask(gradleRunTask) ?: return OutputProcessingResult(previousOutput)
    val mercuryWorkspacePluginScope: PluginScope = findPluginScope(MercuryWorkspacePlugin)

    val output = previousOutput.withStdoutLineObserver(mercuryWorkspacePluginScope) { line ->
      // only the first dev-server URL of a run node starts a browser debug session
      val url = parseUrlOrNull(line)?.takeUnless {
        previousOutput.runNodeEntity.hasWasmJsDebugSessionAlreadyStarted()
      }
      if (url != null) {
        // The marker is written before the saga starts, so lines seen after this change no longer
        // pass the takeUnless check above.
        markWasmJsDebugSessionStart(previousOutput.runNodeEntity)
        mercuryWorkspacePluginScope.saga(
          previousOutput.runNodeEntity
        ) {
          // If the run tree has no root request, the saga ends without a browser task, but the
          // marker stays, so later URL lines do not retry.
          val rootRequestEntity: RunTaskRequestEntity =
            rootRequestSupplier(previousOutput.runNodeEntity) ?: return@saga

          val (browserRunTaskRequestEntity, browserRunTaskConfiguration) = setupBrowserTask(
            gradleTaskName = ranGradleTaskName,
            applicationUrl = url,
            originalRunTask = runTask,
            rootRequestEntity = rootRequestEntity,
            previousOutput = previousOutput
          )
          // The two launches run concurrently inside the saga, and each one suspends on its own
          // condition.
          launch {
            setupCascadeDeleteForGradleAndBrowserTask(
              browserRunTaskRequestEntity = browserRunTaskRequestEntity,
              originalTaskRunNodeEntity = previousOutput.runNodeEntity
            )
          }
          launch {
            setupCascadeStopForGradleAndBrowserTask(
              mercuryWorkspacePluginScope = mercuryWorkspacePluginScope,
              browserRunTaskConfiguration = browserRunTaskConfiguration,
              rootRequestEntity = rootRequestEntity,
              previousOutput = previousOutput
            )
          }
        }
      }
    }
    return OutputProcessingResult(output)
  }

  /**
   * With task ":app:jsBrowserRun", the new task is named ":app:jsBrowserRun: Debug in browser". It
   * reuses the Gradle task's working directory and meta and is placed at the same location. The
   * browser kind comes from the "browser" environment entry, or else BrowserTask's default.
   */
  internal suspend fun setupBrowserTask(
    gradleTaskName: String,
    applicationUrl: String,
    originalRunTask: RunTask,
    rootRequestEntity: RunTaskRequestEntity,
    previousOutput: RunOutput,
  ): RunTaskRequestEntityWithConfiguration {
    val projectRoot = originalRunTask.location()
    val browserRunTask = RunTask(
      "$gradleTaskName: Debug in browser",
      BrowserTask.TYPE,
      originalRunTask.workingDir,
      Json.encodeToJsonElement(
        BrowserTask(
          url = applicationUrl,
          browserKind = originalRunTask.environment["browser"] ?: BrowserTask().browserKind
        )
      ),
      meta = originalRunTask.meta
    ).withLocation(projectRoot)

    // The configuration key is "run_browser_with_debug" followed by the root identity's key.
    // Building it suspends until that identity exists, so it is tied to the root request.
    val runBrowserTaskConfiguration: RunTaskConfigEntity =
      getOrCreateRunTaskConfiguration(browserRunTask,
                                      projectRoot,
                                      previousOutput.runNodeEntity,
                                      "run_browser_with_debug" + waitForNotNull {
                                        browserRunTaskConfigurationSupplier(rootRequestEntity)
                                      }.key)

    // The request is created in its own change, after the configuration entity exists, so it can
    // refer to it.
    val browserRunTaskRequestEntity =
      change { browserRunTaskRequestEntityChange(detachedTaskConfig = runBrowserTaskConfiguration, detachedRootRequest = rootRequestEntity) }
    return RunTaskRequestEntityWithConfiguration(browserRunTaskRequestEntity, runBrowserTaskConfiguration)
  }

  /**
   * Suspends until the browser request has produced a run node, and only then links that node to
   * the Gradle run node.
   */
  internal suspend fun setupCascadeDeleteForGradleAndBrowserTask(
    browserRunTaskRequestEntity: RunTaskRequestEntity,
    originalTaskRunNodeEntity: RunNodeEntity,
  ) {
    waitForNotNull { browserRunTaskRequestNodeSupplier(browserRunTaskRequestEntity) }.let {
      change {
        cascadeDeleteChange(detachedFromWhat = it, detachedToWhat = originalTaskRunNodeEntity)
      }
    }
  }

  internal suspend fun setupCascadeStopForGradleAndBrowserTask(
    mercuryWorkspacePluginScope: PluginScope,
    browserRunTaskConfiguration: RunTaskConfigEntity,
    rootRequestEntity: RunTaskRequestEntity,
    previousOutput: RunOutput,
  ) {
    // This saga is a separate one, keyed on the root request and the browser configuration rather
    // than the Gradle run node.
    mercuryWorkspacePluginScope.saga(rootRequestEntity, browserRunTaskConfiguration) {
      // stops the browser task once the Gradle task output has finished
      previousOutput.awaitTermination()
      stopRunTaskConfiguration(browserRunTaskConfiguration)
    }
  }

  /**
   * The name of the Kotlin/Wasm or Kotlin/JS browser run task among the tasks [gradleRunTask] runs (such as
   * `:app:wasmJsBrowserDevelopmentRun`), whose webpack dev server prints the URL to open; null for other runs.
   */
  private fun getWasmOrJsRunTask(gradleRunTask: GradleRunTask): String? =
    gradleRunTask.tasks.firstOrNull { task -> wasmOrJsBrowserRunTaskName.matches(task.substringAfterLast(':')) }

  /** The request that started the root of [runNodeEntity]'s run tree, once there is one. */
  private fun rootRequestSupplier(runNodeEntity: RunNodeEntity): RunTaskRequestEntity? =
    runNodeEntity.root.requestEntity()

  /** The run node identity of [rootRequestEntity], whose key names the browser task's configuration. */
  private fun browserRunTaskConfigurationSupplier(rootRequestEntity: RunTaskRequestEntity): SharedRunNodeIdentity? =
    WebAddDebugParametersOutputProcessorSetupBrowserTaskRunBrowserTaskConfigurationClosure(rootRequestEntity)()

  /** Makes the hidden request that runs [detachedTaskConfig] for the requestor of [detachedRootRequest]. */
  private fun ChangeScope.browserRunTaskRequestEntityChange(
    detachedTaskConfig: RunTaskConfigEntity,
    detachedRootRequest: RunTaskRequestEntity,
  ): RunTaskRequestEntity =
    WebAddDebugParametersOutputProcessorSetupBrowserTaskBrowserRunTaskRequestEntityClosure(detachedTaskConfig, detachedRootRequest)(this)

  /** The run node of [browserRunTaskRequestEntity], once the request has made one. */
  private fun browserRunTaskRequestNodeSupplier(browserRunTaskRequestEntity: RunTaskRequestEntity): RunNodeEntity? =
    WebAddDebugParametersOutputProcessorSetupCascadeDeleteForGradleAndBrowserTaskClosure2(browserRunTaskRequestEntity)()

  /** Ties the two run nodes together: deleting either one deletes the other. */
  private fun ChangeScope.cascadeDeleteChange(detachedFromWhat: RunNodeEntity, detachedToWhat: RunNodeEntity) {
    WebAddDebugParametersOutputProcessorSetupCascadeDeleteForGradleAndBrowserTaskClosure3x1(detachedFromWhat, detachedToWhat)(this)
  }

  /** Suspends until the run node of this output has reached a terminal status. */
  private suspend fun RunOutput.awaitTermination() {
    // Re-evaluated by waitFor until the status reports terminal; if the node is already terminal,
    // this returns at once.
    waitFor { runNodeEntity.status.terminal }
  }

  /** Stops the runs of [taskConfiguration]. */
  private suspend fun stopRunTaskConfiguration(taskConfiguration: RunTaskConfigEntity) {
    change {
      shared(WebAddDebugParametersOutputProcessorSetupCascadeStopForGradleAndBrowserTaskClosure2x2x1x1(taskConfiguration))
    }
  }

  private fun parseUrlOrNull(line: String): String? {
    val prefix = "<i> [webpack-dev-server] Loopback: "
    return if (line.contains(prefix)) line.substringAfter(prefix).trim() else null
  }

  /**
   * Lets setupBrowserTask hand back both the new request and its configuration, which the two
   * follow-up jobs need separately.
   */
  internal data class RunTaskRequestEntityWithConfiguration(val runTaskRequestEntity: RunTaskRequestEntity,
                                                           val taskConfiguration: RunTaskConfigEntity)

  // marks a run node for which a browser debug session has already been started
  data class WasmJsDebugSessionMarkerEntity(override val eid: EID) : Entity {
    /**
     * The one attribute of the marker; its presence alone records that the node's debug session
     * has started.
     */
    val runNodeEntity: RunNodeEntity by RunNodeEntityAttr

    companion object : EntityType<WasmJsDebugSessionMarkerEntity>(WasmJsDebugSessionMarkerEntity::class,
                                                                  ::WasmJsDebugSessionMarkerEntity) {
      /**
       * CASCADE_DELETE_BY removes the marker together with its run node, so the marker never
       * outlives the node it refers to.
       */
      val RunNodeEntityAttr = requiredRef<RunNodeEntity>("runNodeEntity", RefFlags.CASCADE_DELETE_BY)
      /**
       * Gives JVM callers a getter named runNodeEntityAttr for the same attribute.
       */
      @get:JvmName("runNodeEntityAttr") val runNodeEntityAttr get() = RunNodeEntityAttr
    }
  }


  /**
   * Each call adds a new marker; nothing here checks for an existing one.
   */
  private suspend fun markWasmJsDebugSessionStart(runNodeEntity: RunNodeEntity) {
    change {
      WasmJsDebugSessionMarkerEntity.new {
        it[WasmJsDebugSessionMarkerEntity.RunNodeEntityAttr] = runNodeEntity
      }
    }
  }

  private fun RunNodeEntity.hasWasmJsDebugSessionAlreadyStarted(): Boolean {
    // The attribute is non-unique, so this lookup finds a marker even when more than one points at
    // the node; null means none does.
    return entityOnNonUniqueAttribute(WasmJsDebugSessionMarkerEntity.RunNodeEntityAttr, this) != null
  }

  /**
   * Declaring RunTaskOutputProcessor here lets this type be found as an output processor entity.
   */
  companion object : EntityType<WebAddDebugParametersOutputProcessor>(WebAddDebugParametersOutputProcessor::class,
                                                                       ::WebAddDebugParametersOutputProcessor,
                                                                       RunTaskOutputProcessor)

}

/** The last segment of a Kotlin/Wasm or Kotlin/JS browser run task's path. */
private val wasmOrJsBrowserRunTaskName = Regex("(wasmJs|js)Browser(Development|Production)?Run")
