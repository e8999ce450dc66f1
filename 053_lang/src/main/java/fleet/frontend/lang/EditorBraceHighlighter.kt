package fleet.frontend.lang

import andel.intervals.Interval
import andel.intervals.Intervals
import andel.text.TextRange
import andel.text.charSequence
import com.jetbrains.rhizomedb.EntityBuilder
import com.jetbrains.rhizomedb.asOf
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.exists
import fleet.api.workspace.document.LanguageId
import fleet.common.document.DocumentComponentEntity
import fleet.common.document.EditorEntity
import fleet.common.document.getLanguageId
import fleet.frontend.document.DocumentMarkupEntity
import fleet.frontend.editor.EditorComponentEntity
import fleet.frontend.editor.multiCaret
import fleet.kernel.change
import fleet.kernel.launchOnEachEntity
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.kernel.transactor
import fleet.util.CancellationToken
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.first
import elnovia.model.components.editor.MarkupData
import elnovia.model.getEditorScheme

private const val BRACES = "()[]{}"

/**
 * Gives every editor a brace highlighter entity and keeps the braces matching each caret marked
 * after every commit of the editor's document.
 */
fun ContributionScope.braceHighlighter() {
  worker("brace highlighter entities") {
    launchOnEachEntity<EditorEntity> { editor ->
      change {
        val existing = entities(EditorComponentEntity.editorAttr, editor).filterIsInstance<EditorBraceHighlighterEntity>()
        if (existing.isEmpty() && editor.exists()) {
          new(EditorBraceHighlighterEntity) { target: EntityBuilder.Target<EditorBraceHighlighterEntity> ->
            EditorBraceHighlighterBraceHighlighterClosure(target, editor)
          }
        }
      }
    }
  }
  worker("brace highlighter") {
    launchOnEachEntity(EditorBraceHighlighterEntity, EditorBraceHighlighterBraceHighlighterClosure2x1())
  }
}

/** Sets the attributes of a new brace highlighter of [editor]: no marked braces and no tracked carets yet. */
internal fun EntityBuilder.Target<EditorBraceHighlighterEntity>.initialize(editor: EditorEntity) {
  this[DocumentComponentEntity.documentAttr] = editor.document
  this[EditorComponentEntity.editorAttr] = editor
  this[DocumentMarkupEntity.layerAttr] = 1000
  this[DocumentMarkupEntity.debugNameAttr] = "brace-highlighter"
  this[DocumentMarkupEntity.intervalsAttr] = Intervals.empty<Long, MarkupData>()
  this[EditorBraceHighlighterEntity.OnCommitFlowAttr] =
    MutableSharedFlow(extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
  this[EditorBraceHighlighterEntity.AnchoredCaretsAttr] = emptyMap()
}

/**
 * Recomputes the marked braces on each update event, the latest event winning: from the syntax
 * trees when the document has any, from the plain text otherwise.
 */
internal suspend fun EditorBraceHighlighterEntity.runWorker() {
  val highlighter = this
  onCommitFlow.collectLatest { event ->
    val syntaxes = asOf(transactor().lastKnownDb) {
      if (highlighter.exists()) highlighter.editor.document.syntaxes else null
    }
    if (syntaxes != null) {
      EditorBraceHighlighterRunWorkerClosure3x1(highlighter, syntaxes)(event)
    }
    else {
      EditorBraceHighlighterRunWorkerClosure3x2(highlighter)(event)
    }
  }
}

/**
 * Marks the braces that the brace matcher of each syntax's language pairs with the braces at the carets, in the trees of
 * the document's text after the event's change ([syntaxes], read when the event came, may be of the text before it; a
 * tree moved along by the edits stretches a brace over the text typed right after it).
 */
internal suspend fun highlightAstBrace(
  event: EditorBraceHighlighterEntity.UpdateEvent,
  highlighter: EditorBraceHighlighterEntity,
  syntaxes: List<ASTContainer>,
) {
  val goodDbState = EditorBraceHighlighterHighlightAstBraceGoodDbStateClosure1x1(event, highlighter)
  val db = transactor().dbState.first { goodDbState(it) }
  val ranges = asOf(db) {
    val editor = highlighter.editor
    val documentLanguageId = editor.document.getLanguageId()
    val offsets = editor.multiCaret.carets.map { it.offset }
    (editor.document.syntaxes ?: syntaxes).flatMap { container ->
      val ast = container.actualAstBlocking
      val languageId = ast.root().language as? LanguageId ?: documentLanguageId
      val matcher = braceMatcher(languageId)
      offsets.flatMap { offset -> matcher.findBraces(ast, offset, false, CancellationToken.NonCancellable) }
    }
  }
  markBraces(highlighter, ranges)
}

/** Marks the bracket pairs of the plain text whose opening or closing bracket touches a caret. */
internal suspend fun highlightPlainTextBrace(
  event: EditorBraceHighlighterEntity.UpdateEvent,
  highlighter: EditorBraceHighlighterEntity,
) {
  val goodDbState = EditorBraceHighlighterHighlightPlainTextBraceGoodDbStateClosure1x1(event, highlighter)
  val db = transactor().dbState.first { goodDbState(it) }
  val ranges = asOf(db) {
    val editor = highlighter.editor
    val text = editor.document.text.view().charSequence()
    editor.multiCaret.carets.flatMap { caret -> plainTextBracePair(text, caret.offset) }
  }
  markBraces(highlighter, ranges)
}

/** The ranges of a bracket next to [offset] (the one after it first) and of its pair; empty when there is none. */
private fun plainTextBracePair(text: CharSequence, offset: Long): List<TextRange> {
  for (at in listOf(offset, offset - 1)) {
    if (at < 0 || at >= text.length) continue
    val index = BRACES.indexOf(text[at.toInt()])
    if (index < 0) continue
    val open = BRACES[index - index % 2]
    val close = BRACES[index - index % 2 + 1]
    val forward = index % 2 == 0
    var depth = 0
    var i = at
    while (i >= 0 && i < text.length) {
      when (text[i.toInt()]) {
        open -> depth += if (forward) 1 else -1
        close -> depth += if (forward) -1 else 1
      }
      if (depth == 0) {
        return listOf(TextRange(at, at + 1), TextRange(i, i + 1))
      }
      i += if (forward) 1 else -1
    }
  }
  return emptyList()
}

private suspend fun markBraces(highlighter: EditorBraceHighlighterEntity, ranges: List<TextRange>) {
  val key = getEditorScheme().highlightedBrace
  val intervals = ranges.distinct().mapIndexed { i, range ->
    Interval<Long, MarkupData>(i.toLong(), range, false, false, key)
  }
  change {
    if (highlighter.exists()) {
      highlighter[DocumentMarkupEntity.intervalsAttr] = Intervals.fromIntervals(intervals)
    }
  }
}
