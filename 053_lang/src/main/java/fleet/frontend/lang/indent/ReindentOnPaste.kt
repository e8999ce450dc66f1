/*
 * Re-indents text that was just pasted, per caret, taking a caret position captured before the
 * paste as the start of the pasted block and the caret's current position as its end. A
 * RangeIndenter gets the block's line range plus every caret's line and builds its own edits. Any
 * other Indenter gets a block shift: the first line's indent is corrected, and every line of the
 * block moves by the difference between that line's actual and desired indent. The synchronous
 * path edits the document as it goes, reindentOpsAfterPaste only builds operations, and the async
 * path recomputes the operation against newer database state until it can be applied or the
 * retries run out.
 */
package fleet.frontend.lang.indent

import andel.CapturedCaretPosition
import andel.captureCaretPosition
import andel.indentOfLine
import andel.isWhiteSpaceLine
import andel.leadingWhitespace
import andel.rebase
import andel.editor.CaretId
import andel.editor.MutableDocument
import andel.editor.MutableEditor
import andel.editor.carets
import andel.operation.Operation
import andel.operation.composeAll
import andel.text.Text
import andel.text.TextFragment
import andel.text.TextRange
import andel.text.deleteOperation
import andel.text.insertOperation
import andel.text.line
import andel.text.replaceOperation
import andel.text.textLine
import andel.text.textLineAtOffset
import andel.text.textLines
import andel.text.view

import com.jetbrains.rhizomedb.change
import com.jetbrains.rhizomedb.entity

import fleet.api.FileAddress
import fleet.api.workspace.document.LanguageId
import fleet.ast.AST
import fleet.ast.getActualAstAtOffset
import fleet.common.document.EditorEntity
import fleet.frontend.editor.editorconfig.EditorConfigs
import fleet.frontend.editor.editorconfig.editorConfig
import fleet.frontend.editor.editorconfig.fileAddress
import fleet.frontend.lang.Indenter
import fleet.frontend.lang.IndentingMode
import fleet.frontend.lang.LangPeculiarities
import fleet.frontend.lang.LangPeculiaritiesEntity
import fleet.frontend.lang.RangeIndenter
import fleet.frontend.language.LanguageIdDocumentMetaKey
import fleet.kernel.change
import fleet.kernel.dbSource
import fleet.kernel.timestamp
import fleet.kernel.plugins.PluginScope
import fleet.util.logging.KLogger

import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.retry

import elnovia.model.components.editor.EditorPasteProcessor

/**
 * Lazy, so the logger is created only when some path first logs.
 */
internal val reindentLogger: KLogger by lazy {
  createReindentLogger()
}

fun indentPasteProcessor(pluginScope: PluginScope): EditorPasteProcessor =
  ReindentingPasteProcessor(pluginScope)


/**
 * Each attempt computes the operation inside change(db, -1) against a snapshot, then applies it in
 * a separate change; when that application reports failure the whole flow reruns, so the operation
 * is recomputed from newer state rather than replayed.
 */
internal suspend fun asyncReindentOnPasteWithRetries(
  dbEditor: EditorEntity,
  baseDbTimestamp: Long,
  indenter: Indenter,
  caretData: Map<CaretId, CapturedCaretPosition>,
) {
  // Local marker type, so that only this failure is retried and swallowed; every other exception
  // is rethrown past retry and catch.
  class CanNotApplyDiffException : Exception()

  flow<Unit> {
    /**
     * Suspends until the database has reached baseDbTimestamp, so the paste that produced
     * caretData is visible before offsets are rebased.
     */
    val db = currentCoroutineContext().dbSource.flow.first { it.timestamp >= baseDbTimestamp }
    /**
     * Assigned inside the first change lambda and read in the second, so the first change must
     * finish before the second runs.
     */
    lateinit var resultOperation: Operation
    change(db, -1) {
      resultOperation = reindentAfterPasteAsOperation(caretData, dbEditor, indenter)
    }
    /**
     * appliedSuccessfullyCheck gets the operation lazily and returns false when it cannot merge it
     * with the document's current changes.
     */
    val appliedSuccessfully = change {
      appliedSuccessfullyCheck({ resultOperation }, dbEditor)
    }
    if (!appliedSuccessfully) {
      throw CanNotApplyDiffException()
    }
  }.retry(3) {
    // Only the unmergeable case is retried: retry(3) allows three reruns after the first try, so
    // four attempts in all.
    it is CanNotApplyDiffException
  }.catch {
    // Once the retries are used up, the unmergeable case ends quietly with a warning and the
    // reindent is dropped.
    when (it) {
      is CanNotApplyDiffException -> {
        if (reindentLogger.isWarnEnabled)
          reindentLogger.warn("Could not perform async reindent on paste, the document's changes are not mergeable")
      } // give up
      else -> throw it
    }
  }.onCompletion {
    // Rethrows if the coroutine was cancelled, so a cancellation is not logged as an error below.
    currentCoroutineContext().ensureActive()
    if (it != null)
      // onCompletion only observes the cause; the exception still propagates out of collect after
      // being logged.
      reindentLogger.error(it)
  }.collect()
}

/**
 * Caret indicates the end of pasted text
 * if the whole range [pastedTextStart, pastedTextEnd] should be reindented or if only pastedTextEnd should - that's unknown
 */
internal fun MutableEditor.synchronousReindentAfterPaste(
  caretPositions: Map<CaretId, CapturedCaretPosition>,
  indenter: Indenter,
) {
  // The range operations of all carets are built against the same text and applied as one composed
  // edit.
  if (indenter is RangeIndenter) {
    if (reindentLogger.isDebugEnabled) reindentLogger.debug("invoking RangeIndenter available")
    document.edit(rangeReindentOps(caretPositions, indenter).composeAll())
  }
  else {
    if (reindentLogger.isDebugEnabled) reindentLogger.debug("invoking synchronousBlockReindentByMeaningfulLine per every caret ")
    // Each caret edits the document right away, so a later caret sees earlier edits; captured
    // starts are rebased for that reason. Carets with no captured start are skipped.
    for (currentCaret in carets) {
      val pastedTextStart = caretPositions[currentCaret.caretId] ?: continue
      val pastedTextEnd = captureCaretPosition(document, currentCaret.position)
      synchronousBlockReindentByMeaningfulLine(
        pastedTextStart = pastedTextStart,
        pastedTextEnd = pastedTextEnd,
        indenter = indenter
      )
    }
  }
}

/**
 * Two phases: fix the indent of the line where the paste began, then shift the rest of the block
 * based on its first non-blank line after that one.
 */
private fun MutableEditor.synchronousBlockReindentByMeaningfulLine(
  indenter: Indenter,
  pastedTextStart: CapturedCaretPosition,
  pastedTextEnd: CapturedCaretPosition,
) {
  val startOffsetVirgin = rebase(pastedTextStart, document).offset
  val firstLineVirgin = document.text.view().textLineAtOffset(startOffsetVirgin.toInt())
  // Allowed only when the text before the paste start on that line is whitespace, e.g. pasting
  // after four spaces qualifies, pasting after "foo(" does not.
  val mayIndentFirstLine = mayReindentLine(firstLineVirgin.fragment(firstLineVirgin.fromChar, startOffsetVirgin))
  val actualAst = getActualAstAtOffset(firstLineVirgin.fromChar)
  if (mayIndentFirstLine && actualAst != null) {
    if (reindentLogger.isTraceEnabled) reindentLogger.trace("reindenting first pasted line and commiting the changes")
    val desiredIndent = desiredIndent(
      firstLineVirgin.fromChar,
      document,
      actualAst,
      document.editorConfig,
      indenter,
      IndentingMode.ADJUST_EXISTING_LINE
    )
    val actualLineIndentChars = firstLineVirgin.indentOfLine()
    // Replaces exactly the existing leading indent, e.g. "  x" with desired "    " becomes "
    // x".
    val operation = document.text.view().replaceOperation(firstLineVirgin.fromChar.toInt(), (firstLineVirgin.fromChar + actualLineIndentChars).toInt(), desiredIndent)
    document.edit(operation)
  } else {
    if (reindentLogger.isTraceEnabled) reindentLogger.trace("mayReindentFirstLine=$mayIndentFirstLine or ast==null: ${actualAst == null}, did not reindent first line")
  }
  // Both ends are rebased again because the first-line edit may have shifted offsets.
  val pastedRange = TextRange(rebase(pastedTextStart, document).offset, rebase(pastedTextEnd, document).offset)
  val firstLine = document.text.view().textLineAtOffset(pastedRange.start.toInt())
  val ast = getActualAstAtOffset(pastedRange.start)
  val lastLine = document.text.view().textLineAtOffset(pastedRange.end.toInt())
  // The search starts one line below the first; a single-line paste gives an empty range, so
  // nothing more is shifted.
  val leadingLineNumber = ((firstLine.lineNumber + 1)..lastLine.lineNumber).find {
    !isWhiteSpaceLine(document.text.view(), it.toInt())
  }
  if (leadingLineNumber != null && ast != null) {
    if (reindentLogger.isTraceEnabled) reindentLogger.trace("Decided on leadingLineNumber, reindent with it as a base")
    // The shift is measured from the leading line's indent and applied from that line to the end
    // of the paste.
    val rangeToReindent = TextRange(document.text.view().textLine(leadingLineNumber.line).fromChar, pastedRange.end)
    val operation = blockReindentOpsByFirstLine(
      text = document.text,
      ast = ast,
      indenter = indenter,
      pastedRange = rangeToReindent,
      editorConfig = document.editorConfig,
      path = document.fileAddress
    )
    document.edit(operation)
  }
  else {
    if (reindentLogger.isDebugEnabled) reindentLogger.debug("No leading line found. Skip")
  }
}

/**
 * Carets without a captured start or without an AST yield no operation. The line set handed to
 * reindentLines holds every caret's line, in caret order, with duplicates removed, not just the
 * current caret's line.
 */
private fun MutableEditor.rangeReindentOps(caretPositions: Map<CaretId, CapturedCaretPosition>, rangeIndenter: RangeIndenter): List<Operation> {
  return carets.mapNotNull { currentCaret ->
    val pastedTextStart = caretPositions[currentCaret.caretId] ?: return@mapNotNull null
    val ast = getActualAstAtOffset(currentCaret.offset, currentCaret.position.selectionStart, currentCaret.position.selectionEnd) ?: return@mapNotNull null
    val offsetVirginStart = rebase(pastedTextStart, document).offset
    val firstLineIx = document.text.view().textLines(true).offsetToLineNumber(offsetVirginStart)
    val lastLineIx = document.text.view().textLines(true).offsetToLineNumber(currentCaret.offset)
    reindentLines(LinkedHashSet(multiCaret.carets.map { document.text.view().textLines().atCharOffset(it.offset).lineNumber }),
                  document.text,
                  firstLineIx..lastLineIx,
                  document.fileAddress,
                  ast,
                  document.editorConfig,
                  rangeIndenter)
  }
}

/**
 * Builds the same per-caret operations as the synchronous path without editing, all against the
 * current text; the timestamp check throws IllegalArgumentException if building them changed the
 * document.
 */
internal fun MutableEditor.reindentOpsAfterPaste(caretPositions: Map<CaretId, CapturedCaretPosition>, indenter: Indenter): List<Operation> {
  val docTs = document.timestamp
  val ops = if (indenter is RangeIndenter) {
    rangeReindentOps(caretPositions, indenter)
  }
  else
    carets.mapNotNull { it ->
      val startPos = caretPositions[it.caretId] ?: return@mapNotNull null
      // The block runs from the rebased paste start to the caret's current offset.
      val ast = getActualAstAtOffset(it.offset, it.position.selectionStart, it.position.selectionEnd) ?: return@mapNotNull null
      blockReindentOpsByFirstLine(document.text,
                                  ast,
                                  indenter,
                                  TextRange(rebase(startPos, document).offset, it.offset),
                                  document.editorConfig,
                                  document.fileAddress)
    }
  require(docTs == document.timestamp) { "document has been mutated" }
  return ops
}


internal fun MutableDocument.langPecularities(): LangPeculiarities {
  val languageId = meta[LanguageIdDocumentMetaKey]
  return langPeculiarities(languageId)
}

/**
 * A null id, or no peculiarities entity for the id, falls back to FallbackLangPecularities.
 */
fun langPeculiarities(languageId: LanguageId?): LangPeculiarities {
  return languageId?.let {
    LangPeculiaritiesEntity.LanguageIdAttr.entity(languageId)?.langPeculiarities
  }
  ?: FallbackLangPecularities
}

// returns operation that shifts every line of the block by the difference between the first line's actual and desired indent
fun blockReindentOpsByFirstLine(
  text: Text,
  ast: AST<*>,
  indenter: Indenter,
  pastedRange: TextRange,
  editorConfig: EditorConfigs,
  path: FileAddress?,
): Operation {
  // The first line is the one holding the paste start, so its indent decides the shift for the
  // whole block.
  val firstLine = text.view().textLineAtOffset(pastedRange.start.toInt())
  // reindent first line based on what is already there (think paste into the line that has some leading whitespace)
  val mayReindentFirstLine = mayReindentLine(firstLine.fragment(firstLine.fromChar, pastedRange.start))
  return if (mayReindentFirstLine) {
    val actual = firstLine.leadingWhitespace()
    val desired = desiredIndent(
      offset = firstLine.fromChar,
      textView = text,
      ast = ast,
      path = path,
      editorConfig = editorConfig,
      indenter = indenter,
      mode = IndentingMode.ADJUST_EXISTING_LINE)
    if (reindentLogger.isDebugEnabled) reindentLogger.debug("reindent the leading line. actual=$actual, desired=$desired, comparison=${compareIndents(actual, desired)}")
    // E.g. actual "  " and desired "    " give AddIndent("  "), which is inserted at the start of
    // every line of the block.
    when (val indentCompare = compareIndents(actual, desired)) {
      IndentComparison.DoNothing -> Operation.empty()
      is IndentComparison.AddIndent -> {
        val lastLine = text.view().textLineAtOffset(pastedRange.end.toInt())
        // Walks lines forward until past the line of the block end; every insertion is built
        // against the unchanged text and then composed.
        generateSequence(firstLine) { it.nextLineOf() }.takeWhile {
          it.lineNumber <= lastLine.lineNumber
        }.map {
          text.view().insertOperation(it.fromChar.toInt(), indentCompare.toAdd)
        }.toList()
          .composeAll()
      }
      is IndentComparison.RemoveIndent -> {
        // All or nothing: e.g. removing "\t" needs every line from first to last to start with
        // "\t", otherwise no line is changed.
        val lastLineNumnber =  text.view().textLines().offsetToLineNumber(pastedRange.end)
        val affectedLines = (firstLine.lineNumber..lastLineNumnber).toList()
        val littleOps = affectedLines.mapNotNull {
          val line = text.view().textLine(it.line)
          if (line.asCharSequence().startsWith(indentCompare.toRemove)) {
            text.view().deleteOperation(line.fromChar.toInt(), (line.fromChar + indentCompare.toRemove.length).toInt())
          }
          else {
            if (reindentLogger.isTraceEnabled) {
              val lineContents = line.asCharSequence()
              reindentLogger.trace("line $it does not begin with indentToBeRemoved, it actually begins with |${lineContents.subSequence(0, indentCompare.toRemove.length.coerceAtMost(lineContents.length)).toString()}|")
            }
            null
          }
        }

        // Equal counts mean each affected line produced a deletion.
        if (affectedLines.size == littleOps.size) {
          if (reindentLogger.isDebugEnabled) reindentLogger.debug("RemoveIndent: success, deindenting")
          littleOps.composeAll()
        } else {
          if (reindentLogger.isDebugEnabled) reindentLogger.debug("RemoveIndent: inconsistent indent somewhere, skipped")
          Operation.empty()
        }
      }
    }
  } else {
    if (reindentLogger.isDebugEnabled) reindentLogger.debug("first meaningful line can not be reindented")
    Operation.empty()
  }
}

/**
 * Only indents where one is a prefix of the other produce a change; e.g. actual "\t" and desired "
 * " give DoNothing, since neither starts with the other.
 */
private fun compareIndents(actual: String, desired: String): IndentComparison {
  return when {
    desired == actual -> IndentComparison.DoNothing
    actual.length <= desired.length -> {
      if (desired.startsWith(actual)) IndentComparison.AddIndent(desired.substring(actual.length))
      else {
        IndentComparison.DoNothing
      }
    }
    else -> {
      if (actual.startsWith(desired)) IndentComparison.RemoveIndent(actual.substring(desired.length))
      else {
        IndentComparison.DoNothing
      }
    }
  }
}




/**
 * An empty fragment, i.e. a paste at column zero, also qualifies, since both lengths are zero.
 */
private fun mayReindentLine(preExistingContent: TextFragment): Boolean {
  val indentString = preExistingContent.leadingWhitespace()
  return indentString.length.toLong() == preExistingContent.range.length // we allow update of line indent only if it's just whitespace
}
