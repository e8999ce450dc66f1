package fleet.frontend.code.snippets

import andel.intervals.Interval
import andel.intervals.Intervals
import andel.editor.setCarets

import com.jetbrains.rhizomedb.exists

import fleet.common.document.EditorEntity
import fleet.frontend.document.DocumentMarkupEntity
import fleet.frontend.editor.mutateNoCommand
import fleet.kernel.change

import elnovia.model.components.editor.MarkupData

/**
 * Makes [index] the current placeholder of [snippet]: its occurrences get the current-placeholder markup in place of
 * the old one, and the carets of [editor] select them, one caret for each occurrence.
 */
internal suspend fun navigateIntoPlaceholder(editor: EditorEntity, snippet: SnippetComponentEntity, index: Int) {
  change {
    if (!snippet.exists() || !editor.exists()) return@change
    @Suppress("UNCHECKED_CAST")
    val intervals = snippet.intervals as Intervals<Long, MarkupData>? ?: return@change
    val all = intervals.query(0, Long.MAX_VALUE).toList()
    val oldCurrentIntervalIds = all.filter(SnippetsUpdateCurrentIntervalOldCurrentIntervalIdsClosure).map(SnippetsUpdateCurrentIntervalOldCurrentIntervalIdsClosure2)
    val placeholders = all.filter { (it.data as? PlaceholderData)?.placeholderIndex == index }
    val currentIntervals: List<Interval<Long, MarkupData>> = placeholders.map {
      Interval(-it.id - 1, it.from, it.to, true, true, CurrentPlaceholder)
    }
    set(snippet, SnippetComponentEntity.IndexAttr, index)
    set(snippet, SnippetComponentEntity.ownChangeAttr, true)
    set(snippet, DocumentMarkupEntity.intervalsAttr, intervals.removeByIds(oldCurrentIntervalIds).addIntervals(currentIntervals))
    val caretPositions = placeholders.map(SnippetsNavigateIntoPlaceholderCaretPositionsClosure2)
    if (caretPositions.isNotEmpty()) {
      editor.mutateNoCommand(this) {
        setCarets(caretPositions)
      }
    }
    snippet.sideEffectsFlow.tryEmit(SnippetSideEffectEvent.NavigatedIntoPlaceholder(index))
  }
}
