package fleet.mercury.frontend.execution

import andel.text.TextFragmentCharSequence
import andel.text.TextLine
import andel.text.TextRange
import com.jetbrains.rhizomedb.entities
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.RunTaskRequestEntity
import fleet.common.run.api.output.EntityWithOutput
import fleet.common.run.api.projectDir
import fleet.common.run.api.requestEntity
import fleet.frontend.run.api.terminal.TerminalMarkupData
import fleet.frontend.run.api.terminal.TerminalMarkupProcessor
import fleet.protocol.run.TaskType
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.Propagate
import elnovia.model.editorScheme

/**
 * Marks a link on the output lines of run tasks of [supportedRunTaskTypes] where [findMatchResult]
 * matches, and hands a click on it to [onClick] with the task's request and project root.
 */
abstract class MercuryRunTaskTerminalMarkupProcessor(
  private val supportedRunTaskTypes: Array<TaskType>,
) : TerminalMarkupProcessor {

  abstract fun findMatchResult(chars: TextFragmentCharSequence): MatchResult?

  abstract suspend fun onClick(
    popup: StateCell<(ElnoviaContext) -> Unit?>,
    line: TextLine,
    targetRange: TextRange,
    outputHolderEntity: EntityWithOutput?,
    runTaskRequestEntity: RunTaskRequestEntity,
    projectRootEntity: SharedProjectRootEntity,
  ): Propagate

  override fun produceMarkupForLine(line: TextLine, outputHolderEntity: EntityWithOutput?): List<TerminalMarkupData> {
    supportedRequest(outputHolderEntity) ?: return emptyList()
    // Only the first match in a line becomes a link.
    val match = findMatchResult(line.asCharSequence()) ?: return emptyList()
    return listOf(TerminalMarkupData(TextRange(match.range.first, match.range.last + 1), editorScheme.alwaysVisibleLink))
  }

  override suspend fun onClick(
    popup: StateCell<(ElnoviaContext) -> Unit?>,
    line: TextLine,
    targetRange: TextRange,
    outputHolderEntity: EntityWithOutput?,
  ): Propagate? {
    val request = supportedRequest(outputHolderEntity) ?: return Propagate.CONTINUE
    val projectDir = request.runTask.projectDir() ?: return Propagate.CONTINUE
    val projectRoot = entities(SharedProjectRootEntity.FileAddressAttr, projectDir).firstOrNull() ?: return Propagate.CONTINUE
    return onClick(popup, line, targetRange, outputHolderEntity, request, projectRoot)
  }

  /** The request of the run node that holds the output, when its task is of a supported type. */
  private fun supportedRequest(outputHolderEntity: EntityWithOutput?): RunTaskRequestEntity? =
    (outputHolderEntity as? RunNodeEntity)?.requestEntity()?.takeIf { it.runTask.type in supportedRunTaskTypes }
}
