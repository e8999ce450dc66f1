/*
 * Gives a test node a pty output inside a database change. The output is backed by a process built
 * from two buffered blob channels rather than a launched program.
 */
package fleet.workspace.run.api.test

import fleet.api.exec.ExecApiProcess
import fleet.common.run.api.output.EntityWithOutput
import fleet.common.run.api.test.TestNodeEntity
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.workspace.run.api.PtyOutputEntity
import fleet.rpc.core.Blob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel

/**
 * Attaches a pty output, backed by a process that produces nothing by itself, to the test node.
 */
internal class TestNodeModifierApiCreateTestNodeOutputWorkerClosure1x2(
  private val contributionScope: ContributionScope,
) : suspend (CoroutineScope, TestNodeEntity) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, testNode: TestNodeEntity) {
    // Both channels are created here and handed straight to the process; this method never sends
    // anything into them.
    val fakeProcess = ExecApiProcess(Channel<Blob>(capacity = Channel.BUFFERED),
                                     Channel<Blob>(capacity = Channel.BUFFERED))
    // The new entity is created inside change, so it is written to the database along with the
    // contributor scope.
    change {
      PtyOutputEntity(
        fakeProcess, testNode as EntityWithOutput, contributionScope.contributorScope
      )
    }
  }
}
