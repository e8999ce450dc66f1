/*
 * Runs one .NET unit test session as a suspend lambda. It builds a launch request, passes the
 * service a send channel, and drains batches of test events from the paired receive channel until
 * that channel is closed. Events are handled one at a time in arrival order, and each one changes
 * the shared test tree, writes test output, finishes the run panel, or starts a debugger. A node
 * can only be found once an earlier event has added it.
 */
package fleet.plugins.dotnet.workspace.runTasks.unitTests

import fleet.common.fs.SharedProjectRootEntity
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.test.TestTreeEntity
import fleet.common.run.api.test.TestingState
import fleet.common.run.api.test.findNodeOrNull
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.plugins.dotnet.common.features.run.DotnetUnitTestRunTask
import fleet.plugins.dotnet.workspace.services.DotnetUnitTestsApi
import fleet.plugins.dotnet.workspace.services.OutputMessageType
import fleet.plugins.dotnet.workspace.services.UnitTestDebuggerProcessInfo
import fleet.plugins.dotnet.workspace.services.UnitTestEvent
import fleet.plugins.dotnet.workspace.services.UnitTestEventsBatch
import fleet.plugins.dotnet.workspace.services.UnitTestItemStatus
import fleet.util.channels.channels
import fleet.workspace.run.api.test.modify
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.consumeEach

internal class DotnetUnitTestRunTaskLauncherRunAsyncClosure2x2(
  private val service: DotnetUnitTestsApi,
  private val launcher: DotnetUnitTestRunTaskLauncher,
  private val configuration: DotnetUnitTestRunTask,
  private val debug: Boolean,
  private val testTree: TestTreeEntity,
  private val sharedProjectRoot: SharedProjectRootEntity,
  private val pluginScope: PluginScope,
  private val panel: RunNodeEntity
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // The capacity of Int.MAX_VALUE means a full buffer is never what holds the producer back.
    val (sendChannel, receiveChannel) = channels<UnitTestEventsBatch>(Int.MAX_VALUE)
    try {
      // If building the request or launching throws, the finally below still runs.
      val check = launcher.toLaunchRequest(configuration, debug)
      service.launch(check, sendChannel)
      receiveChannel.consumeEach { change ->
        for (event in change.events) {
          handleEvent(event)
        }
      }
    }
    finally {
      // Cancelling in finally also stops the stream when handling an event throws or the coroutine
      // is cancelled.
      receiveChannel.cancel()
    }
  }

  private suspend fun handleEvent(event: UnitTestEvent) {
    when (event) {
      is UnitTestEvent.TestTreeInitial -> testTree.root.modify(DotnetUnitTestRunTaskLauncherRunAsyncClosure2x2x1x1x1(event, launcher))
      is UnitTestEvent.NodeAdded -> {
        // Ids from the service go through getTestId first, and an event whose parent isn't in the
        // tree is dropped.
        val parent = testTree.findNodeOrNull(getTestId(event.parentId))
        if (parent != null) {
          parent.modify(DotnetUnitTestRunTaskLauncherRunAsyncClosure2x2x1x1x2(launcher, event))
        }
      }
      is UnitTestEvent.NodeRemoved -> change(DotnetUnitTestRunTaskLauncherRunAsyncClosure2x2x1x1x3(testTree, event))
      is UnitTestEvent.NodeChanged -> {
        // A status of None changes nothing, so it goes to the else branch.
        if (event.itemStatus != UnitTestItemStatus.None) {
          // A negative id targets the tree root, for example id -1.
          val test = if (event.id < 0) testTree.root else testTree.findNodeOrNull(getTestId(event.id))
          if (test != null) {
            test.modify(DotnetUnitTestRunTaskLauncherRunAsyncClosure2x2x1x1x4(launcher, event))
            // The status is read after modify, so it already reflects this event, and only
            // finished tests get their title echoed.
            when (test.status) {
              TestingState.SUCCEED, TestingState.FAILED -> launcher.writeOutput(test, OutputMessageType.Info, test.title + "\r")
              else -> {}
            }
          }
        }
        else {
          println("not found ${event.id}")
        }
      }
      is UnitTestEvent.SessionFinished -> change(DotnetUnitTestRunTaskLauncherRunAsyncClosure2x2x1x1x5(panel, launcher, event))
      is UnitTestEvent.UnitTestDebugProcessRequest -> startDebugger(event)
      is UnitTestEvent.NodeOutput -> {
        // Output for an id with no node is discarded.
        val test = testTree.findNodeOrNull(getTestId(event.id))
        if (test != null) {
          launcher.writeOutput(test, event.messageType, event.message)
        }
      }
    }
  }

  // Reports the debugger's pid back to the requester; the origin channel is closed either way.
  private suspend fun startDebugger(debugRequest: UnitTestEvent.UnitTestDebugProcessRequest) {
    val debuggerProcess = launcher.startDotnetDebugger(sharedProjectRoot, debugRequest, pluginScope)
    try {
      // A null pid raises an error, and the requester then sees only a closed channel with no
      // process info.
      val pid = debuggerProcess.execApiProcess.pid ?: error("Unit test debugger not run")
      debugRequest.origin.send(UnitTestDebuggerProcessInfo(pid))
    }
    finally {
      debugRequest.origin.close()
    }
  }
}
