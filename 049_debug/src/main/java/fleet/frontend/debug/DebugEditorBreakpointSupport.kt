/*
 * Gives the editor the breakpoints to draw for one file. It resolves the file address to its
 * DocumentFileEntity and that entity's document, then maps every breakpoint anchor on the document
 * to an EditorBreakpoint at the anchor's offset.
 */
package fleet.frontend.debug

import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entity
import fleet.api.FileAddress
import fleet.common.debug.DebugBreakpointAnchorEntity
import fleet.common.document.DocumentFileEntity
import fleet.frontend.ui.editor.EditorBreakpoint
import fleet.frontend.ui.editor.EditorBreakpointSupport

internal class DebugEditorBreakpointSupport : EditorBreakpointSupport {
  /**
   * Returns true for every file, a null address included.
   */
  override fun isEnabled(fileAddress: FileAddress?): Boolean = true

  /**
   * Returns an empty set when the address is null, when no DocumentFileEntity has that address, or
   * when that entity has no document.
   */
  override fun collectBreakpoints(fileAddress: FileAddress?): Set<EditorBreakpoint> {
    return fileAddress
      ?.let { DocumentFileEntity.fileAddressAttr.entity(fileAddress) }
      ?.document
      ?.let { doc ->
        DebugBreakpointAnchorEntity.documentAttr
          .entities(doc)
          .mapTo(HashSet()) { breakpointAnchor ->
            val breakpointEntity = breakpointAnchor.debugBreakpointEntity
            // A breakpoint is still listed when it is unregistered or disabled, but the second
            // argument is true only when it is both registered and enabled.
            EditorBreakpoint(
              breakpointAnchor.offsetAnchor,
              breakpointEntity.registered &&
              breakpointEntity.debugBreakpoint.enabled,
            )
          }
      }
    ?: emptySet()
  }
}
