/*
 * Supplies editor breakpoint markers for a file from the debug database: the file address selects
 * its document entity, and each breakpoint anchor on that document becomes one marker at the
 * anchor's offset.
 */
package fleet.frontend.debug

import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entity

import fleet.api.FileAddress
import fleet.common.debug.DebugBreakpointAnchorEntity
import fleet.common.document.DocumentFileEntity
import fleet.frontend.ui.editor.EditorBreakpoint
import fleet.frontend.ui.editor.EditorBreakpointSupport

internal interface DebugEditorBreakpointSupport : EditorBreakpointSupport {
  /**
   * Reports support for every file, even a null address.
   */
  override fun isEnabled(fileAddress: FileAddress?): Boolean = true

  override fun collectBreakpoints(fileAddress: FileAddress?): Set<EditorBreakpoint> =
    fileAddress?.let { address ->
      val documentFileEntity = entity(DocumentFileEntity.fileAddressAttr, address)
      // A missing document file entity or document makes the let block yield null, which the final
      // elvis turns into an empty set, as it does for a null address.
      val document = documentFileEntity
        ?.document
        ?: return@let null

      entities(DebugBreakpointAnchorEntity.documentAttr, document).mapTo(HashSet()) { anchor ->
        val breakpoint = anchor.debugBreakpointEntity
        // a breakpoint is shown as active only when it is both registered and enabled
        val enabled = breakpoint.registered && breakpoint.debugBreakpoint.enabled
        EditorBreakpoint(anchor.offsetAnchor, enabled)
      }
    } ?: emptySet()
}
