/*
 * Sets up test reporting for a JavaScript test run. It creates a running test tree root inside a
 * database change and builds a message splitter through the processor. It then drives two
 * debug-handler flows, one over the process's stdout and one over its stderr, until both end. Both
 * flows share the same splitter, output type, output channel, child-node map and child-info map,
 * so they report into one tree. The output channel is closed when collection finishes, and carries
 * the error if it fails.
 */
package fleet.plugins.javacript.workspace.unitTesting

import com.intellij.smRunner.OutputStreamType
import com.intellij.smRunner.OutputType

import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.projectDir
import fleet.common.run.api.test.TestNodeType
import fleet.common.run.api.test.TestingState
import fleet.common.topology.Host
import fleet.kernel.change
import fleet.kernel.shared
import fleet.javascript.protocol.NodeDebuggerChildProcess
import fleet.protocol.run.RunTask
import fleet.rpc.core.Blob
import fleet.workspace.run.api.RunOutput
import fleet.workspace.run.api.test.createTestTree

import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.merge

/**
 * debugInProgress and childNodes come from the caller and go to both flows, so their contents are
 * shared with whoever else holds them.
 */
internal class JsTestMessagesProcessorDefaultImplsClosure3(
  private val outputChannel: Channel<Blob>,
  private val runTask: RunTask,
  private val processor: JsTestMessagesProcessor,
  private val isRerun: Boolean,
  private val previousOutput: RunOutput,
  private val debugInProgress: MutableSet<Int>,
  private val childNodes: ConcurrentHashMap<Int, RunNodeEntity>,
) : suspend (CoroutineScope) -> Unit {

  override suspend fun invoke(scope: CoroutineScope) {
    try {
      // Both flows receive this single stdout-typed value as sharedOutputType, including the flow
      // reading stderr.
      val outputType = OutputType("stdout", OutputStreamType.STDOUT)
      val testRoot = change {
        shared {
          // The root is titled after the task, starts in the RUNNING state, and is recorded as
          // produced by the previous output's run node.
          createTestTree(type = TestNodeType.OTHER,
                         producedBy = previousOutput.runNodeEntity,
                         task = runTask) {
            title = runTask.title
            status = TestingState.RUNNING
          }
        }
      }

      // The lookup can yield null. In that case the splitter gets a null os and both flows get a
      // null host.
      val host = Host.lookup(runTask.workingDir.hostId)

      // The project directory is preferred. The task's working directory is used only when
      // projectDir() returns null.
      val address = runTask.projectDir() ?: runTask.workingDir

      val splitter = with(processor) { scope.createMessageSplitter(
        testTree = testRoot,
        outputChannel = outputChannel,
        isRerun = isRerun,
        workingDir = address,
        os = host?.os
      ) }
      // merge collects both flows concurrently, and this map is shared between them, hence the
      // concurrent map.
      val childInfos: MutableMap<Int, NodeDebuggerChildProcess> = ConcurrentHashMap()
      val mainProcessPid = previousOutput.execApiProcess.pid

      val debugHandlerFlowStdout = processor.debugHandlerFlow(parentScope = scope,
                                                              outputChannel = previousOutput.execApiProcess.stdout,
                                                              runTask = runTask,
                                                              previousOutput = previousOutput,
                                                              debugInProgress = debugInProgress,
                                                              mainProcessPid = mainProcessPid,
                                                              host = host,
                                                              childNodes = childNodes,
                                                              childInfos = childInfos,
                                                              splitter = splitter,
                                                              sharedOutputType = outputType,
                                                              out = outputChannel,
                                                              execApiProcess = previousOutput.execApiProcess)

      val debugHandlerFlowStderr = processor.debugHandlerFlow(parentScope = scope,
                                                              outputChannel = previousOutput.execApiProcess.stderr,
                                                              runTask = runTask,
                                                              previousOutput = previousOutput,
                                                              debugInProgress = debugInProgress,
                                                              mainProcessPid = mainProcessPid,
                                                              host = host,
                                                              childNodes = childNodes,
                                                              childInfos = childInfos,
                                                              splitter = splitter,
                                                              sharedOutputType = outputType,
                                                              out = outputChannel,
                                                              execApiProcess = previousOutput.execApiProcess)

      // collect() without an action only drives both flows to completion, so all their effects
      // happen inside the flows.
      merge(debugHandlerFlowStdout, debugHandlerFlowStderr).collect()
    }
    catch (t: Throwable) {
      // Closing with the cause passes the failure on to readers of the channel before it is
      // rethrown.
      outputChannel.close(t)
      throw t
    }
    // A normal close happens only after both stdout and stderr flows have ended.
    outputChannel.close()
  }
}
