/*
 * Routes a test run's output through a TeamCityMessagesExtractor made per run. prepareState wires
 * it with a FleetServiceMessageVisitor's visit and with onRawOutput as callbacks. handleBlob
 * passes each blob to its process method, and finalize calls flush. Raw output either goes to the
 * active test node's stdout or onto the output channel, as the required assignRawOutputToTests
 * attribute decides.
 */
package fleet.plugins.teamcity.workspace.output

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.EntityType

import fleet.common.run.api.test.LocalTestId
import fleet.common.run.api.test.TestTreeEntity
import fleet.common.run.api.test.findNodeOrNull
import fleet.protocol.run.RunTask
import fleet.rpc.core.Blob
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import fleet.workspace.run.api.test.AbstractTestOutputProcessor
import fleet.workspace.run.api.test.appendStdout

import kotlinx.coroutines.channels.Channel
import kotlinx.serialization.builtins.serializer

data class TeamCityMessagesProcessor(override val eid: Int) : AbstractTestOutputProcessor<TeamCityMessagesExtractor> {

  override suspend fun prepareState(runTask: RunTask, tree: TestTreeEntity, outputChannel: Channel<Blob>): TeamCityMessagesExtractor {
    val visitor = FleetServiceMessageVisitor(tree, outputChannel)
    return TeamCityMessagesExtractor(
      visitor::visit
    ) { blob ->
      onRawOutput(output = blob, tree = tree, runningTestCaseIds = visitor.runningTestCaseIds, outputChannel = outputChannel)
    }
  }

  suspend fun onRawOutput(
    output: Blob,
    tree: TestTreeEntity,
    runningTestCaseIds: Set<LocalTestId>,
    outputChannel: Channel<Blob>,
  ) {
    if (assignRawOutputToTests) {
      // attach raw output to the single running test or the innermost running suite; output at the root level is forwarded as is
      val activeNode =
        runningTestCaseIds.singleOrNull()?.let { tree.findNodeOrNull(it) } ?: findMostInnerSingleRunningSuite(tree)
      // The suite search returns the root when the root lacks exactly one running non-test-case
      // child, so such output reaches the channel.
      if (activeNode != tree.root) {
        activeNode.appendStdout(output.bytes.decodeToString())
        return
      }
    }
    outputChannel.send(output)
  }

  override suspend fun handleBlob(
    blob: Blob,
    state: TeamCityMessagesExtractor,
    tree: TestTreeEntity,
    outputChannel: Channel<Blob>,
  ) {
    state.process(blob)
  }

  override suspend fun finalize(
    state: TeamCityMessagesExtractor,
    tree: TestTreeEntity,
    outputChannel: Channel<Blob>,
  ) {
    state.flush()
  }

  companion object : EntityType<TeamCityMessagesProcessor>(TeamCityMessagesProcessor::class, ::TeamCityMessagesProcessor, AbstractTestOutputProcessor) {

    internal val logger: KLogger = KLoggers.logger(TeamCityMessagesProcessor::class)

    @get:JvmName("getAssignRawOutputToTestsAttribute") val assignRawOutputToTestsAttr get() = AssignRawOutputToTestsAttr
    /**
     * Required, so every TeamCityMessagesProcessor entity must carry this Boolean; the getter
     * above only exposes it under another JVM name.
     */
    val AssignRawOutputToTestsAttr: Required<Boolean> = requiredValue("assignRawOutputToTests", Boolean.serializer())
  }

  val assignRawOutputToTests: Boolean by AssignRawOutputToTestsAttr
}
