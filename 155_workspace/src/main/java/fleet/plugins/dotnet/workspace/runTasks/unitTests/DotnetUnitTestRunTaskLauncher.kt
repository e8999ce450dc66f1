/*
 * Launches .NET unit test run tasks. launch checks that smart mode is on and that the task has an
 * active project root, then waits for that root's unit test service. It derives a session title,
 * creates a run panel with its test tree, and starts a saga bound to the plugin scope and the
 * panel, returning output at once rather than waiting for the tests. The other members convert
 * between the service's types and the run UI's types: launch requests, debugger start info, test
 * tree children, output streams and statuses.
 */
package fleet.plugins.dotnet.workspace.runTasks.unitTests

import fleet.common.run.api.test.LocalTestId
import kotlinx.coroutines.channels.ReceiveChannel
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import fleet.common.currentWorkspace
import fleet.common.fileAddress
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.fsService
import fleet.common.fs.isActive
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.RunNodeStatus
import fleet.common.run.api.configuration
import fleet.common.run.api.debug
import fleet.common.run.api.location
import fleet.common.run.api.test.TestNodeEntity
import fleet.common.run.api.test.TestNodeType
import fleet.common.run.api.test.TestTreeEntity
import fleet.common.run.api.test.TestingState
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.findPluginScope
import fleet.kernel.saga
import fleet.kernel.waitForNotNullWithTimeoutOrNull
import fleet.plugins.dotnet.common.features.run.DotnetUnitTestRunTask
import fleet.plugins.dotnet.workspace.DotnetWorkspacePlugin
import fleet.plugins.dotnet.workspace.runTasks.DebuggerProcessInfo
import fleet.plugins.dotnet.workspace.runTasks.DotnetCoreRuntime
import fleet.plugins.dotnet.workspace.runTasks.failedPanel
import fleet.plugins.dotnet.workspace.runTasks.failedPanelForRunTaskOutsideDotnetDirectory
import fleet.plugins.dotnet.workspace.runTasks.runOutput
import fleet.plugins.dotnet.workspace.runTasks.startDotnetDebugger
import fleet.plugins.dotnet.workspace.services.DotnetUnitTestsApi
import fleet.plugins.dotnet.workspace.services.OutputMessageType
import fleet.plugins.dotnet.workspace.services.RunUnitTestsStatus
import fleet.plugins.dotnet.workspace.services.UnitTestEvent
import fleet.plugins.dotnet.workspace.services.UnitTestItem
import fleet.plugins.dotnet.workspace.services.UnitTestItemStatus
import fleet.plugins.dotnet.workspace.services.UnitTestLaunchRequest
import fleet.plugins.dotnet.workspace.services.UnitTestNodeDto
import fleet.protocol.run.RunTask
import fleet.workspace.run.api.RunOutput
import fleet.workspace.run.api.RunTaskLauncher
import fleet.workspace.run.api.test.TestNodeModifier
import fleet.workspace.run.api.test.appendStderr
import fleet.workspace.run.api.test.appendStdout

// Cancels the channel once the block is done with it.
private inline fun <T, R> ReceiveChannel<T>.useReceive(block: (ReceiveChannel<T>) -> R): R {
  return try {
    block(this)
  } finally {
    // Because this runs in finally, the channel is also cancelled when the block throws or its
    // coroutine is cancelled; otherwise the block's result is returned unchanged.
    cancel()
  }
}

/**
 * Uses the decimal text of the number as the test id, so 42 becomes LocalTestId("42").
 */
internal val Int.testId: LocalTestId
  get() = LocalTestId(toString())

/**
 * Run task launcher stored as a database entity identified by eid; the companion registers it as
 * an entity type under RunTaskLauncher.
 */
data class DotnetUnitTestRunTaskLauncher(override val eid: EID) : RunTaskLauncher {

  companion object : EntityType<DotnetUnitTestRunTaskLauncher>(DotnetUnitTestRunTaskLauncher::class, DotnetUnitTestRunTaskLauncherCompanionClosure, RunTaskLauncher)

  // Each early exit returns a failed panel rather than throwing, except a missing workspace or an
  // inactive root, which raise errors.
  override suspend fun launch(runTask: RunTask): RunOutput {
    val workspace = currentWorkspace() ?: error("Workspace is not initialized yet")
    if (!workspace.smartModeEnabled) {
      return failedPanel(runTask, "Could not run unit tests. Enable smart mode to run unit tests")
    }
    val root = runTask.location() ?: return failedPanelForRunTaskOutsideDotnetDirectory(runTask.title)
    val sharedProjectRoot = runTask.location() ?: return failedPanel(runTask, "Cannot find dotnet project")
    require(root.isActive) { "Root is not active" }
    // waits up to a minute for the unit test service of this project root
    val rdSrv = waitForNotNullWithTimeoutOrNull(60000, DotnetUnitTestRunTaskLauncherLaunchServiceClosure(sharedProjectRoot)) ?: return failedPanel(runTask, "ReSharper is still loading. Try again later")
    val config = runTask.configuration<DotnetUnitTestRunTask>()
    /**
     * Splits on both backslash and slash, so "src\Tests/Foo.csproj" gives "Foo.csproj"; a path
     * ending in a separator gives an empty string, which the title choice below skips.
     */
    val lastPathElement = config.path?.split('\\', '/')?.lastOrNull()
    /**
     * Picks the first that applies: the last dotted part of testId ("Ns.Class.Method" gives
     * "Method"), then the last path element, then a title of the form "Test 'Foo'" stripped to
     * "Foo", and finally the task title as it is.
     */
    val title = when {
      config.testId != null -> config.testId!!.split('.').last()
      !lastPathElement.isNullOrEmpty() -> lastPathElement
      runTask.title.startsWith("Test '") && runTask.title.endsWith('\'') -> runTask.title.removePrefix("Test '").removeSuffix("'")
      else -> runTask.title
    }

    val (panel, testTree) = createUnitTestPanel(title, runTask)
    /**
     * The cast throws ClassCastException if the service found for this root exposes a different
     * API type.
     */
    val api = rdSrv.api as DotnetUnitTestsApi

    val debugMode = runTask.debug
    val pluginScope = findPluginScope(DotnetWorkspacePlugin)
    /**
     * Returns as soon as the saga is started; test results reach the user through the panel and
     * its test tree.
     */
    return runAsync(api, panel, config, sharedProjectRoot, testTree, debugMode, pluginScope)
  }

  internal suspend fun DotnetUnitTestRunTaskLauncher.runAsync(service: DotnetUnitTestsApi, panel: RunNodeEntity, configuration: DotnetUnitTestRunTask, sharedProjectRoot: SharedProjectRootEntity, testTree: TestTreeEntity, debugMode: Boolean, pluginScope: PluginScope): RunOutput {
    // Every argument is captured in the saga body, so the saga can run on after this function has
    // returned.
    saga(pluginScope, panel, body = DotnetUnitTestRunTaskLauncherRunAsyncClosure2(panel, service, this, configuration, debugMode, testTree, sharedProjectRoot, pluginScope))
    // The output carries no text of its own; it points at the panel.
    return runOutput(panel, text = "")
  }

  // Builds the process start info from the launch settings of the debug request and passes it on
  // unchanged, with no runtime arguments and executeAsIs set. fsService(...)!! throws if the root
  // has no file system service, and getOrThrow rethrows a failure to resolve the working
  // directory.
  internal suspend fun startDotnetDebugger(sharedProjectRoot: SharedProjectRootEntity, debugRequest: UnitTestEvent.UnitTestDebugProcessRequest, pluginScope: PluginScope): RunOutput {
    val service = fsService(sharedProjectRoot.fileAddress)!!
    return startDotnetDebugger(title = "Debug unit tests",
                               sharedProjectRootEntity = sharedProjectRoot,
                               workingDir = service.fileAddress(debugRequest.launchSettings.workingDirectory).getOrThrow(),
                               processInfo = DebuggerProcessInfo.DotnetStartInfo(runtimeInfo = DotnetCoreRuntime(debugRequest.launchSettings.exePath),
                                                                                  exePath = debugRequest.launchSettings.exePath,
                                                                                  workingDirectory = debugRequest.launchSettings.workingDirectory,
                                                                                  arguments = debugRequest.launchSettings.arguments,
                                                                                  environmentVariables = debugRequest.launchSettings.environmentVariables,
                                                                                  runtimeArguments = emptyArray(),
                                                                                  executeAsIs = true),
                               pluginScope = pluginScope)
  }


  // Each optional text field that is null becomes an empty string, in the request and in each of
  // its items; list, pathType and groupings pass through as they are.
  internal fun toLaunchRequest(configuration: DotnetUnitTestRunTask, debug: Boolean) =
    UnitTestLaunchRequest(
      debug = debug,
      path = configuration.path ?: "",
      namespace = configuration.namespace ?: "",
      category = configuration.category ?: "",
      testId = configuration.testId ?: "",
      targetFramework = configuration.targetFramework ?: "",
      provider = configuration.provider ?: "",
      items = configuration.items.map { UnitTestItem(path = it.path ?: "", namespace = it.namespace ?: "", category = it.category ?: "") }.toTypedArray(),
      list = configuration.list,
      pathType = configuration.pathType,
      groupings = configuration.groupings
    )

  // Only Info messages go to stdout; every other message type goes to stderr.
  internal suspend fun TestNodeEntity.writeOutput(type: OutputMessageType, message: String) {
    if (type == OutputMessageType.Info) {
      appendStdout(message)
    }
    else {
      appendStderr(message)
    }
  }

  // Panel and test tree are made in one change call and returned together as a pair.
  internal suspend fun createUnitTestPanel(sessionTitle: String, runTask: RunTask): Pair<RunNodeEntity, TestTreeEntity> {
    return change(DotnetUnitTestRunTaskLauncherCreateUnitTestPanelClosure2(runTask, sessionTitle))
  }

  // A node with no children becomes a TEST_CASE and any node with children a TEST_SUITE; the child
  // id is the decimal text of the node's state id.
  internal fun TestNodeModifier.addChild(item: UnitTestNodeDto) {
    addChild(id = item.state.id.testId,
             type = if (item.children.isEmpty()) TestNodeType.TEST_CASE else TestNodeType.TEST_SUITE,
             modifier = DotnetUnitTestRunTaskLauncherAddChildClosure(item, this@DotnetUnitTestRunTaskLauncher))
  }

  // Error and Failed both map to FAILED, so the run node does not tell them apart. The when has no
  // else branch, so a new service status will not compile until it gets a mapping here.
  internal fun RunUnitTestsStatus.toRunNodeStatus() = when (this) {
    RunUnitTestsStatus.NotStarted -> RunNodeStatus.NOT_STARTED
    RunUnitTestsStatus.Running -> RunNodeStatus.RUNNING
    RunUnitTestsStatus.Suspend -> RunNodeStatus.SUSPEND
    RunUnitTestsStatus.Stopped -> RunNodeStatus.STOPPED
    RunUnitTestsStatus.Succeed -> RunNodeStatus.SUCCEED
    RunUnitTestsStatus.Failed -> RunNodeStatus.FAILED
    RunUnitTestsStatus.Error -> RunNodeStatus.FAILED
  }

  // Several service states collapse into one: Ignored and Inconclusive both become SKIPPED,
  // Pending and None both become NOT_STARTED, and Aborted becomes STOPPED.
  internal fun UnitTestItemStatus.toTestingState() = when (this) {
    UnitTestItemStatus.Success -> TestingState.SUCCEED
    UnitTestItemStatus.Failed -> TestingState.FAILED
    UnitTestItemStatus.Running -> TestingState.RUNNING
    UnitTestItemStatus.Aborted -> TestingState.STOPPED
    UnitTestItemStatus.Ignored -> TestingState.SKIPPED
    UnitTestItemStatus.Inconclusive -> TestingState.SKIPPED
    UnitTestItemStatus.Pending -> TestingState.NOT_STARTED
    UnitTestItemStatus.None -> TestingState.NOT_STARTED
  }

  /** [writeOutput] of [node], called with the node as the first argument. */
  @JvmName("writeOutputOf")
  internal suspend fun writeOutput(node: TestNodeEntity, type: OutputMessageType, message: String) = node.writeOutput(type, message)

  /** [addChild] to [nodeModifier], called with the modifier as the first argument. */
  @JvmName("addChildTo")
  internal fun addChild(nodeModifier: TestNodeModifier, item: UnitTestNodeDto) = nodeModifier.addChild(item)

  /** [toRunNodeStatus] of [status], called with it as the argument. */
  @JvmName("toRunNodeStatusOf")
  internal fun toRunNodeStatus(status: RunUnitTestsStatus) = status.toRunNodeStatus()

  /** [toTestingState] of [status], called with it as the argument. */
  @JvmName("toTestingStateOf")
  internal fun toTestingState(status: UnitTestItemStatus) = status.toTestingState()
}
