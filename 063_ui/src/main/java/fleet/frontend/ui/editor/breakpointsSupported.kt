package fleet.frontend.ui.editor

import elnovia.ui.components.editor.EditorData

/**
 * Whether the gutter of [editorData] takes breakpoints: some registered breakpoint support is on
 * for the file the editor shows.
 */
internal fun breakpointsSupported(editorData: EditorData): Boolean {
  val fileAddress = editorData.meta[FileAddressEditorDataKey] ?: return false
  return EditorBreakpointSupportEntity.all().any { it.editorBreakpointSupport.isEnabled(fileAddress) }
}
