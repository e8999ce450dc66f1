package fleet.frontend.navigation

import fleet.common.document.EditorEntity

/**
 * Where [editor] stands now: its document and carets. An editor location holds no preview-tab state
 * in this model, so [notPreviewTab] changes nothing in the result.
 */
fun currentLocation(editor: EditorEntity, notPreviewTab: Boolean = true): EditorLocation =
  editor.currentLocation()
