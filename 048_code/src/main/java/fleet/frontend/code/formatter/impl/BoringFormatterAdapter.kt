/*
 * Formats the requested ranges of a document in two passes and returns one combined edit tagged
 * with the document's timestamp. formatRanges rebases the captured ranges onto the current
 * document and builds a starting context. It then runs line breaking and spacing and applies that
 * edit to the context's text, AST and ranges. Reindentation then works on the edited text and AST.
 * FormattingContextV2 carries state between the passes, so indentLines must run after breakLines
 * has produced its context.
 */
package fleet.frontend.code.formatter.impl

import andel.CapturedTextRange
import andel.operation.Operation
import andel.operation.Sticky
import andel.operation.compose
import andel.operation.composeAll
import andel.operation.transformOnto
import andel.rebase
import andel.text.IntersectionType
import andel.text.Text
import andel.text.TextRange
import andel.text.intersect
import andel.text.replaceOperation
import andel.text.textLineAtOffset

import com.jetbrains.rhizomedb.asOf

import fleet.api.workspace.document.VersionedOperation
import fleet.ast.textRange
import fleet.common.code.formatter.RangeFormatter
import fleet.common.document.DocumentEntity
import fleet.common.document.asDocument
import fleet.common.document.locationFileAddress
import fleet.common.document.timestamp
import fleet.frontend.editor.editorconfig.editorConfig
import fleet.frontend.lang.ASTContainer
import fleet.frontend.lang.LineBreakerAndSpacer
import fleet.frontend.lang.RangeIndenter
import fleet.frontend.lang.asts
import fleet.frontend.lang.indent.reindentLines
import fleet.kernel.lastKnownDb
import fleet.kernel.transactor

import kotlin.collections.singleOrNull
import kotlin.ranges.LongRange

class BoringFormatterAdapter(private val lineBreakerAndSpacer: LineBreakerAndSpacer, private val indenter: RangeIndenter) : RangeFormatter() {
  override suspend fun formatRanges(document: DocumentEntity, ranges: List<CapturedTextRange>): VersionedOperation? {
    // Returns null unless the document has exactly one AST; singleOrNull gives null for both zero
    // and several.
    val singleAstContainer = document.asts?.singleOrNull() ?: return null
    // The database snapshot is taken before waiting for the AST, and every read inside asOf below
    // uses that snapshot.
    val lastKnownDb = transactor().lastKnownDb

    // wait until the AST is up to date before formatting against it
    singleAstContainer.getActualAst()

    return asOf(lastKnownDb) {
      // Captured ranges are rebased so their offsets match the current document text that the
      // passes read.
      val targetRanges = ranges.map { it.rebase(document.asDocument()) }
      operationFromAsts(singleAstContainer, document.text, targetRanges, document.timestamp) { initialContext ->
        indentLines(
          indenter,
          breakLines(
            lineBreakerAndSpacer,
            initialContext,
            document),
          document)
      }
    }
  }

  /**
   * A null container yields an empty operation; either way the result is tagged with the given
   * timestamp.
   */
  private fun operationFromAsts(astContainer: ASTContainer?, text: Text, targetRanges: List<TextRange>, timestamp: Long, block: (FormattingContextV2) -> Operation): VersionedOperation {
    val op = astContainer?.let {
      val initialContext = FormattingContextV2.initial(text, astContainer, targetRanges)
      val operation = block(initialContext)

      operation
    } ?: Operation.empty()

    return VersionedOperation(timestamp, op)
  }

  /**
   * Immutable state handed from pass to pass; each applied edit produces a new context instead of
   * changing this one.
   */
  private data class FormattingContextV2(val text: Text,
                                         val astContainer: ASTContainer,
                                         val targetRanges: List<TextRange>,
                                         val accumulatedOperation: Operation) {
    companion object {
      fun initial(text: Text, astContainer: ASTContainer, targetRanges: List<TextRange>): FormattingContextV2 {
        return FormattingContextV2(text, astContainer, targetRanges, Operation.empty())
      }
    }

    /**
     * Edits the text through a mutable view and updates the AST from the old text to the new. It
     * shifts target ranges with Sticky.RIGHT and composes newOp after the accumulated edit, so the
     * next pass reads offsets in the edited text.
     */
    fun withAppliedOperation(newOp: Operation): FormattingContextV2 {
      val mutText = text.mutableView().apply {
        this.edit(newOp)
      }.text()
      val newAst = astContainer.edit(text, mutText, newOp)
      val newTargetRanges = targetRanges.map {
        it.transformOnto(newOp, Sticky.RIGHT)
      }

      return FormattingContextV2(mutText, newAst, newTargetRanges, accumulatedOperation.compose(newOp))
    }

    /**
     * Composes the edit without updating text, AST or ranges, which suits the final pass where
     * nothing reads them afterwards.
     */
    fun onlyOps(newOp: Operation): Operation {
      return accumulatedOperation.compose(newOp)
    }
  }

  private fun breakLines(
    formatter: LineBreakerAndSpacer,
    context: FormattingContextV2,
    doc: DocumentEntity,
  ): FormattingContextV2 {
    val ast = context.astContainer.actualAstBlocking
    val root = ast.root()

    // A range not touching the root's text range gives no ops. Others are cut to the intersection
    // before asking the formatter.
    val ops = context.targetRanges
      .flatMap { originalRange ->
        val (intersectedRange, intersectType) = root.textRange intersect originalRange

        if (intersectType == IntersectionType.None) {
          emptyList()
        }
        else {
          // Some line breakers (JSON, JS, XML, C#) give the ops of the whole text whatever the range; only those
          // within the range are taken.
          formatter.createLineBreakingAndSpacingOps(doc.editorConfig, doc.text, ast.root(), intersectedRange)
            .filter { it.start >= intersectedRange.start && it.end <= intersectedRange.end }
        }
      }
      .map { replaceOp ->
        context.text.view().replaceOperation(replaceOp.start.toInt(), replaceOp.end.toInt(), replaceOp.text)
      }
    // All replace operations are built against the same context text and merged into one edit.
    val superOp = composeAll(ops)

    return context.withAppliedOperation(superOp)
  }

  private fun indentLines(
    indenter: RangeIndenter,
    context: FormattingContextV2,
    doc: DocumentEntity,
  ): Operation {
    val ast = context.astContainer.actualAstBlocking

    // Each range becomes an inclusive span from the line holding its start to the line holding its
    // end. Sorting by start lets the fold merge neighbours.
    val targetRanges = context.targetRanges.sortedBy { it.start }.map { targetRange ->
      context.text.view().textLineAtOffset(targetRange.start.toInt()).lineNumber..
          context.text.view().textLineAtOffset(targetRange.end.toInt()).lineNumber
    }

    val targetRangesFiltered = targetRanges.fold(mutableListOf<LongRange>()) { acc, current ->
      if (acc.isEmpty()) {
        acc.add(current)
      }
      else {
        val last = acc.last()
        // Touching is not merging: 3..5 followed by 6..8 stays as two ranges because 5 < 6.
        if (last.last < current.first) {
          acc.add(current)
        }
        else {
          // Sorted line ranges that overlap are merged into one by stretching the last range to
          // the current end; for example 3..5 and 5..9 become 3..9. A range that starts beyond the
          // current last line is kept separate. The merged range keeps the larger of the two ends.
          acc[acc.lastIndex] = last.first..maxOf(last.last, current.last)
        }
      }
      acc
    }

    // Each merged line span is reindented against the text and AST left by line breaking.
    val ops = targetRangesFiltered.map { targetRange ->
      reindentLines(emptySet(), context.text, targetRange, doc.locationFileAddress, ast, doc.editorConfig, indenter)
    }

    // ifEmpty gives composeAll at least one operation when there are no target ranges.
    val reindentOp = composeAll(ops.ifEmpty { listOf(Operation.empty()) })

    // The result is the line-breaking edit followed by the reindent edit.
    return context.onlyOps(reindentOp)
  }
}
