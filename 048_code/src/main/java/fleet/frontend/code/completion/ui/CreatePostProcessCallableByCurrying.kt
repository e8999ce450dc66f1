package fleet.frontend.code.completion.ui

import fleet.common.document.EditorEntity
import fleet.frontend.code.completion.CompletionApiInserterFacade
import fleet.frontend.code.completion.performInsertHandler
import fleet.frontend.code.snippets.insertSnippetFromCompletion

/**
 * The insert handler of the service with its arguments bound: it is run once the frontend edit is
 * done, so that the service may complete the insertion (imports, caret placement, snippets) in the
 * same undo group.
 */
fun CompletionItemInsertionContext.createPostProcessCallableByCurrying(
  editor: EditorEntity,
  completionFacade: CompletionApiInserterFacade,
  completionChar: Char,
  markers: CompletionItemsMarkers,
): suspend () -> Unit = {
  performInsertHandler(
    itemId = item.uid,
    editor = editor,
    completionFacade = completionFacade,
    itemStartOffsetDelta = markers.completionItemRelativeOffsets.start,
    itemEndOffsetDelta = markers.completionItemRelativeOffsets.end,
    completionChar = completionChar,
    undoGroupKey = undoGroupKey,
    anchoredCarets = markers.anchoredCarets,
    scope = scope,
  )
  // a snippet item's body goes in at the carets, where its typed prefix (and the text its extra edits take) was
  if (this is CompletionItemInsertionContext.AsSnippet) {
    insertSnippetFromCompletion(editor, snippet.key, snippet.textMateSnippet, snippet.description, snippet.indent, snippet.variables)
  }
}
