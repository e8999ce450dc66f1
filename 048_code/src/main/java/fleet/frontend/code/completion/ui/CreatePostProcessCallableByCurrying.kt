package fleet.frontend.code.completion.ui

import fleet.common.document.EditorEntity
import fleet.frontend.code.completion.CompletionApiInserterFacade
import fleet.frontend.code.completion.performInsertHandler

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
}
