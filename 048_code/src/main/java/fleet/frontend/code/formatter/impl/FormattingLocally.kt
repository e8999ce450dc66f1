/*
 * Reformats a document on the frontend with its registered local formatter, and reports whether a
 * document qualifies for that. Each formatter kind follows the same steps. It validates the
 * document and binds a reformat context to the editor. It then builds one composed operation from
 * the last known database snapshot, stamped with the document timestamp, and applies it through
 * that context. The line-breaking path applies its break and spacing edits to a formatting context
 * first. It then reindents merged clusters of affected lines, passing along the line numbers that
 * hold carets.
 */
package fleet.frontend.code.formatter.impl

import andel.editor.Caret
import andel.operation.Operation
import andel.operation.composeAll
import andel.text.IntersectionType
import andel.text.Text
import andel.text.TextRange
import andel.text.intersect
import andel.text.replaceOperation
import andel.text.textLineAtOffset
import com.jetbrains.rhizomedb.asOf
import com.jetbrains.rhizomedb.takeIfExists
import fleet.api.workspace.document.VersionedOperation
import fleet.ast.AST
import fleet.ast.getTextRange
import fleet.common.document.DocumentEntity
import fleet.common.document.editors
import fleet.common.document.getLanguageId
import fleet.common.document.getLocationFileAddress
import fleet.common.document.getTimestamp
import fleet.frontend.code.formatter.api.applyOperationToDocument
import fleet.frontend.code.formatter.api.bindToEditorAndCreateReformatContext
import fleet.frontend.code.formatter.api.ReformatMode
import fleet.frontend.code.formatter.api.validateDocument
import fleet.frontend.editor.getMultiCaret
import fleet.frontend.editor.editorconfig.editorConfig
import fleet.frontend.lang.ASTContainer
import fleet.frontend.lang.LineBreakerAndSpacer
import fleet.frontend.lang.LocalFormatter
import fleet.frontend.lang.RangeIndenter
import fleet.frontend.lang.getAsts
import fleet.frontend.lang.getLocalFormatter
import fleet.frontend.lang.indent.reindentLines
import fleet.kernel.getLastKnownDb
import fleet.kernel.transactor
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.retry

@Deprecated("use new api to register local formatters: fleet.frontend.code.formatter.api.FrontendContributeFormatterKt.registerFleetFrontendFormatter")
fun canBeFormattedLocally(document: DocumentEntity?): Boolean {
  val language = document?.getLanguageId()
  val asts = document?.getAsts()
  // Documents with zero or several ASTs are rejected, matching the single-AST lookup the
  // line-breaking path relies on.
  return language != null &&
         asts != null &&
         asts.size == 1 &&
         document.getLocalFormatter() != null
}

@Deprecated("@Deprecated(\"use new api to register local formatters: fleet.frontend.code.formatter.api.FrontendContributeFormatterKt.registerFleetFrontendFormatter\")")
suspend fun DocumentEntity.reformattedLocally(mode: ReformatMode): Boolean {
  val formatterContainer = requireNotNull(getLocalFormatter())
  // Wrapping the work in a flow lets retry re-run the whole attempt on IllegalArgumentException,
  // including validation and context binding, up to three more times.
  val perform = flow<Boolean> {
    when (formatterContainer) {
      is LocalFormatter.BoringFormatter -> emit(unsafeReformattedLocallyViaBoring(this@reformattedLocally, mode, formatterContainer))
      is LocalFormatter.ThirdParty -> emit(unsafeReformattedLocallyViaThirdParty(this@reformattedLocally, mode, formatterContainer))
    }
  }.retry(3) { it is IllegalArgumentException }
    .catch { e ->
      if (e !is IllegalArgumentException) {
        // Only IllegalArgumentException is swallowed here; any other failure propagates to the
        // caller.
        throw(e)
      }
    }

  // If every attempt ends in IllegalArgumentException, the caught flow completes without emitting,
  // so the call returns false instead of throwing.
  return perform.firstOrNull() ?: false
}

private suspend fun unsafeReformattedLocallyViaThirdParty(
  document: DocumentEntity,
  mode: ReformatMode,
  formatterContainer: LocalFormatter.ThirdParty,
): Boolean {
  mode.validateDocument(document)
  val kernel = transactor()
  val context = document.bindToEditorAndCreateReformatContext(mode)
  // Text and formatter edits are read from the last known database snapshot, so the edits and the
  // timestamp describe the same document state.
  val versionedOp = asOf(kernel.getLastKnownDb()) {
    val documentText = document.text
    val ops = formatterContainer.formatter.reformatDocument(document, context.actualRangesToReformat(document))
    // Each formatter edit carries Long offsets, which are narrowed to Int to build a replace
    // operation on the snapshot text; all of them are then composed into one operation.
    VersionedOperation(document.getTimestamp(), composeAll(ops.map { op ->
      documentText.view().replaceOperation(op.from.toInt(), op.to.toInt(), op.newText)
    }))
  }
  val result = context.withResult(versionedOp)

  applyOperationToDocument(document, result)
  return true
}

private suspend fun unsafeReformattedLocallyViaBoring(
  document: DocumentEntity,
  mode: ReformatMode,
  boringFormatter: LocalFormatter.BoringFormatter,
): Boolean {
  val lineBreaker = boringFormatter.lineBreakerAndSpacer
  val rangeIndenter = boringFormatter.rangeIndenter
  // A deleted document, or one without exactly one AST, yields false before any validation or
  // editor binding happens.
  val ast = document.takeIfExists()?.getAsts()?.singleOrNull() ?: return false
  mode.validateDocument(document)
  val kernel = transactor()
  val context = document.bindToEditorAndCreateReformatContext(mode, rememberCarets = false)
  val lastKnownDb = kernel.getLastKnownDb()
  ast.getActualAst() // make sure that AST is actual
  val versionedOp = asOf(lastKnownDb) {
    operationFromAsts(
      ast,
      document.text,
      when (mode) {
        is ReformatMode.Explicit -> setOf(mode.editorEntity)
        // An implicit reformat collects carets from every editor showing the document; an explicit
        // one uses only the requesting editor.
        ReformatMode.Implicit -> document.editors
      }.flatMap { getMultiCaret(it).carets },
      document.getTimestamp(),
      { formattingContext -> rangeIndenter.indentLines(lineBreaker.breakLines(formattingContext, document), document) }
    )
  }
  val result = context.withResult(versionedOp)
  applyOperationToDocument(document, result)
  return true
}

private fun RangeIndenter.indentLines(context: FormattingContext, document: DocumentEntity): Operation {
  val ast = context.astContainer.actualAstBlocking
  // Caret offsets become line numbers so the reindenter knows which lines hold a caret.
  val linesWithCarets = context.caretPositions.map {
    context.text.view().textLineAtOffset(it.offset.toInt()).lineNumber
  }.toSet()

  // Sorting by start lets the merge below compare each range only with the last cluster.
  val lineRanges = context.targetRanges().sortedBy(TextRange::start).map {
    val first = context.text.view().textLineAtOffset(it.start.toInt()).lineNumber
    val last = context.text.view().textLineAtOffset(it.end.toInt()).lineNumber
    first..last
  }

  // merge overlapping line ranges into clusters
  val lineClustersToIndent = lineRanges.fold(mutableListOf<LongRange>()) { ops, range: LongRange ->
    if (ops.isEmpty()) {
      ops.add(range)
      ops
    }
    else {
      val lastLineRange = ops.last()
      // A new cluster starts only when the range begins after the previous one ends; for example
      // 1..3 and 3..5 merge into 1..5, while 1..3 and 4..5 stay apart.
      if (lastLineRange.last < range.first) {
        ops.add(range)
        ops
      }
      else {
        val combinedLineRange = lastLineRange.first..range.last
        ops[ops.lastIndex] = combinedLineRange
        ops
      }
    }
  }

  // Each cluster is reindented separately; with no target ranges, an empty operation stands in so
  // composition still has an input.
  return lineClustersToIndent.map { rangeToIndent ->
    reindentLines(
      linesWithCarets,
      context.text,
      rangeToIndent,
      document.getLocationFileAddress(),
      ast,
      document.editorConfig,
      this,
    )
  }.ifEmpty { listOf(Operation.empty()) }.let {
    context.onlyOps(composeAll(it))
  }
}

private fun LineBreakerAndSpacer.breakLines(context: FormattingContext, document: DocumentEntity): FormattingContext {
  val ranges: List<TextRange> = context.targetRanges()
  val ast: AST<*> = context.astContainer.actualAstBlocking
  val ops = ranges.flatMap { targetRange ->
    val (yetImpossibleIntersection, intersectionType) = intersect(ast.root().getTextRange(), targetRange)
    when (intersectionType) {
      IntersectionType.None -> emptyList()
      else -> createLineBreakingAndSpacingOps(document.editorConfig, document.text, ast.root(), yetImpossibleIntersection)
    }
  }.let { ops ->
    composeAll(ops.map { op ->
      context.text.view().replaceOperation(op.start.toInt(), op.end.toInt(), op.text)
    })
  }
  // Returning a context with the break and spacing edits applied lets the indenter work on the
  // updated text rather than the original.
  return context.withAppliedOperation(ops)
}

private fun operationFromAsts(
  astContainer: ASTContainer?,
  text: Text,
  carets: List<Caret>,
  timestamp: Long,
  block: (FormattingContext) -> Operation?,
): VersionedOperation {
  val caretPositions = carets.map { it.position }
  // A missing AST container, or a context that cannot be created, still yields a versioned empty
  // operation carrying the timestamp.
  val operation = if (astContainer != null) {
    val context = FormattingContext.initial(text, astContainer, caretPositions)
    if (context != null) {
      block(context) ?: Operation.empty()
    } else {
      Operation.empty()
    }
  } else {
    Operation.empty()
  }
  return VersionedOperation(timestamp, operation)
}
