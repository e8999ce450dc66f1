package fleet.frontend.code.snippets

import andel.intervals.Interval
import andel.intervals.Intervals
import andel.editor.replaceRange
import andel.text.TextRange

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.new

import fleet.common.document.DocumentComponentEntity
import fleet.common.document.EditorEntity
import fleet.frontend.document.DocumentMarkupEntity
import fleet.frontend.editor.EditorComponentEntity
import fleet.frontend.editor.edit
import fleet.frontend.editor.multiCaret
import fleet.kernel.change
import fleet.protocol.code.completion.VariableInformation
import fleet.util.UID

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

import elnovia.model.PerformScope
import elnovia.model.components.editor.MarkupData

/**
 * Tab in [editor]: when a snippet of the document's language has the word before the primary caret as its prefix,
 * the prefix is replaced at every caret by that snippet and its first tab stop is selected; else an external snippets
 * provider that can expand the text before the caret does it. False when neither applies, so Tab goes on to other
 * actions.
 */
internal fun insertSnippet(performScope: PerformScope, editor: EditorEntity): Boolean {
  if (!editor.exists()) return false
  val lineText = lineTextUpToCaret(editor)
  val found = snippetBeforeCaret(editor, lineText)
  if (found != null) {
    val (prefix, descriptor) = found
    performScope.coroutineScope.launch { insertSnippetFromDescriptor(editor, prefix, descriptor) }
    return true
  }
  val provider = availableExternalSnippetsProvider(editor, lineText) ?: return false
  performScope.coroutineScope.launch { provider.tryToInsertSnippet(editor, lineText) }
  return true
}

/**
 * Expands an Emmet abbreviation in [editor]: [abbreviation], the text that Emmet read before the carets, is replaced at
 * every caret by [snippet] (the expansion, in TextMate snippet syntax, indented like the first line) and its first tab
 * stop is selected, as a snippet of the document's language is. [scope] is the Emmet provider's scope: an Emmet snippet
 * has no variables for the backend to evaluate, so nothing is started in it.
 */
suspend fun insertSnippetFromEmmet(abbreviation: String, snippet: String, editor: EditorEntity, scope: CoroutineScope) {
  insertSnippetFromDescriptor(editor, abbreviation, SnippetDescriptor(prefix = abbreviation, body = snippet, key = "emmet", description = null))
}

/**
 * A snippet item chosen from the completion list: the frontend has taken its typed prefix away, and the snippet's [body]
 * goes in at every caret, each empty placeholder holding the default value of its item's variable in [variables].
 */
suspend fun insertSnippetFromCompletion(editor: EditorEntity, key: String, body: String, description: String?, indent: Boolean,
                                        variables: List<VariableInformation> = emptyList()) {
  insertSnippetFromDescriptor(editor, "", SnippetDescriptor(prefix = key, body = body, key = key, description = description, indent = indent), variables)
}

private const val SNIPPET_MARKUP_LAYER = 150

private const val SNIPPET_MARKUP_DEBUG_NAME = "Snippet"

private suspend fun insertSnippetFromDescriptor(editor: EditorEntity, prefix: String, descriptor: SnippetDescriptor,
                                                variables: List<VariableInformation> = emptyList()) {
  val createSnippet = change {
    if (!editor.exists()) return@change null
    val carets = editor.multiCaret.carets.sortedBy { it.offset }
    // every caret must end with the prefix, or the snippet would replace other text
    val text = editor.document.text.view()
    if (carets.any { it.offset < prefix.length || text.string((it.offset - prefix.length).toInt(), it.offset.toInt()) != prefix }) {
      return@change null
    }
    val snippetIds = carets.map { UID.random() }
    val textmates = carets.map { caret ->
      // no enforceFinalTabstop: it would make the last placeholder the final tab stop, ending the snippet on arrival there
      SnippetParser().parse(descriptor.body).also {
        it.placeholders.filter { p -> p.children.isEmpty() }.forEach { p ->
          variables.firstOrNull { v -> v.placeholderIndex == p.index && v.defaultValue.isNotEmpty() }?.let { v -> p.appendChild(Text(v.defaultValue)) }
        }
        if (descriptor.indent) it.indentOtherLinesBasedOnFirst(editor, caret)
      }
    }

    // Offsets in the text after every prefix is replaced, so the carets are visited from the start of the text.
    val intervals = ArrayList<Interval<Long, MarkupData>>()
    var shift = 0L
    var nextId = 0L
    carets.forEachIndexed { i, caret ->
      val textmate = textmates[i]
      val start = caret.offset - prefix.length + shift
      val inserted = textmate.toString()
      intervals.add(Interval(nextId++, start, start + inserted.length, true, true, SnippetBorder(snippetIds[i])))
      textmate.placeholders.forEach { placeholder ->
        val from = start + textmate.offset(placeholder)
        intervals.add(Interval(nextId++, from, from + textmate.fullLen(placeholder), true, true, PlaceholderData(snippetIds[i], placeholder.index)))
      }
      shift += inserted.length - prefix.length
    }

    editor.edit(this) {
      carets.indices.reversed().forEach { i ->
        val caret = carets[i]
        replaceRange(TextRange(caret.offset - prefix.length, caret.offset), textmates[i].toString())
      }
    }

    val placeholderIndices = textmates.flatMap { textmate -> textmate.placeholders.map { it.index } }.distinct()
    val availableIndices = placeholderIndices.filter { it != 0 }.sorted() + placeholderIndices.filter { it == 0 }
    val choices = textmates.flatMap { it.placeholders }
      .mapNotNull { placeholder -> placeholder.choice?.let { choice -> placeholder.index to choice.options.map { option -> option.value } } }
      .toMap()

    // The snippet's markup is made in a change of its own: the edit above reaches the document's markup as its change
    // ends, and would shift the intervals made in that change again, which are offsets in the text after the edit.
    val create: ChangeScope.() -> SnippetComponentEntity = { new(SnippetComponentEntity) {
      it[EditorComponentEntity.editorAttr] = editor
      it[DocumentComponentEntity.documentAttr] = editor.document
      it[DocumentMarkupEntity.layerAttr] = SNIPPET_MARKUP_LAYER
      it[DocumentMarkupEntity.debugNameAttr] = SNIPPET_MARKUP_DEBUG_NAME
      it[DocumentMarkupEntity.intervalsAttr] = Intervals.keepingCollapsed<Long, MarkupData>().fromIntervals(intervals)
      it[SnippetComponentEntity.IndexAttr] = availableIndices.firstOrNull() ?: 0
      it[SnippetComponentEntity.AvailableIndicesAttr] = availableIndices
      it[SnippetComponentEntity.SnippetIdsAttr] = snippetIds
      it[SnippetComponentEntity.MainSnippetIdAttr] = snippetIds.first()
      it[SnippetComponentEntity.ChoicesAttr] = choices
      it[SnippetComponentEntity.SideEffectsFlowAttr] = MutableSharedFlow(extraBufferCapacity = 64)
      it[SnippetComponentEntity.ownChangeAttr] = true
      it[SnippetComponentEntity.IgnoredLinesAttr] = createIgnoredLinesForTrimForSnippets()
      it[SnippetComponentEntity.FinishResultAttr] = CompletableDeferred()
    } }
    create
  } ?: return
  val snippet = change { if (editor.exists()) createSnippet() else null } ?: return

  val first = snippet.availableIndices.firstOrNull()
  if (first == null) {
    finishSnippet(snippet, SnippetFinishResult.SUCCESS)
    return
  }
  navigateIntoPlaceholder(editor, snippet, first)
  if (first == 0) {
    finishSnippet(snippet, SnippetFinishResult.SUCCESS)
  }
}
