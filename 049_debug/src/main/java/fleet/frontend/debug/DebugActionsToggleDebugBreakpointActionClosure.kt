/*
 * Builds the action that toggles a line breakpoint in the current editor. The action is hidden
 * when the editor's document has no file address. When invoked, it launches a coroutine that finds
 * the target line, either from a supplied line number or from the primary caret. If breakpoint
 * anchors already sit on that line, they are handed to a change closure; otherwise a new shared
 * anchor and breakpoint are created.
 */
package fleet.frontend.debug

import andel.operation.Sticky
import andel.text.textLines

import com.jetbrains.rhizomedb.entities

import fleet.common.debug.DebugBreakpointAnchorEntity
import fleet.common.debug.DebugBreakpointEntity
import fleet.common.document.createSharedAnchor
import fleet.common.document.documentFileEntity
import fleet.common.document.line
import fleet.frontend.actions.DebugDataKeys
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.editor.multiCaret
import fleet.kernel.change
import fleet.kernel.deprecatedUid
import fleet.kernel.shared
import fleet.kernel.withKey

import kotlinx.coroutines.launch

import elnovia.model.ActionBuilder
import elnovia.model.Presenter

object DebugActionsToggleDebugBreakpointActionClosure : (ActionBuilder) -> Presenter {
  override fun invoke(buildAction: ActionBuilder): Presenter {
    val editorEntity = buildAction.optional(FleetDataKeys.editorEntity)
    val lineNumberReq = buildAction.optional(DebugDataKeys.lineNumber)

    return buildAction.dynamic {
      val editor = getValue(editorEntity)
      val address = editor?.document?.documentFileEntity?.fileAddress

      // A document without a file address gets no callback and stays hidden.
      if (address == null) {
        hidden = true
        return@dynamic
      }

      callback {
        coroutineScope.launch {
          val document = editor!!.document
          val lineNumber: Int? = getValue(lineNumberReq)
          // An explicit line number from the data context takes precedence over the primary caret
          // position.
          val lineOffset = if (lineNumber != null) {
            DebugBreakpointEntity.breakpointLineOffsetByLine(document, lineNumber)
          } else {
            val offset = editor.multiCaret.primaryCaret.offset
            DebugBreakpointEntity.breakpointLineOffsetByOffset(document, offset)
          }
          // Breakpoint anchors of this document that sit on the target line
          val existing = DebugBreakpointAnchorEntity.documentAttr.entities(document).filter {
            // The line number of lineOffset is recomputed from the text for every anchor compared.
            it.offsetAnchor.line == document.text.view().textLines(true).offsetToLineNumber(lineOffset)
          }
          // All matching anchors go to a change closure, and the coroutine returns before any new
          // breakpoint is created for that line.
          if (existing.isNotEmpty()) {
            change(DebugActionsToggleDebugBreakpointActionClosure1x1x1x1x1(existing))
            return@launch
          }
          // The file address is read again inside the coroutine, and nothing is created when it is
          // null.
          document.documentFileEntity?.fileAddress?.let { fileAddress ->
            change {
              shared {
                val offsetAnchor = createSharedAnchor(document, lineOffset, Sticky.LEFT)
                // requireNotNull throws if createDebugLineBreakpoint returns null.
                val breakpoint = DebugBreakpointEntity(requireNotNull(createDebugLineBreakpoint(offsetAnchor)), fileAddress)
                // The key is derived from the anchor's uid plus a fixed suffix.
                withKey(
                  deprecatedUid(offsetAnchor) + "debugBreakpointAnchor",
                  DebugActionsToggleDebugBreakpointActionClosure1x1x1x1x2x1x1(document, breakpoint, offsetAnchor),
                )
              }
            }
          }
        }
      }
    }
  }
}
