package fleet.frontend.ui.editor

import fleet.api.FileAddress

/**
 * The goal of EditorBreakpointSupport is to provide additional information for the editor, such as gutter highlights.
 */
interface EditorBreakpointSupport {
  /**
   * Determines is breakpoint support (such as breakpoints gutter / editing) is currently enabled for a given file.
   */
  fun isEnabled(fileAddress: FileAddress?): Boolean

  /**
   * The address may be null, and the result is a set, so the same breakpoint is never reported
   * twice for one file.
   */
  fun collectBreakpoints(fileAddress: FileAddress?): Set<EditorBreakpoint>

}
