/*
 * Builds the presenter for an action that flips the enabled flag of debug breakpoints. When
 * breakpoints are supplied, the action names itself from their state and hands them to a separate
 * callback. Otherwise it falls back to the editor. It finds a target line from a supplied line
 * number or the primary caret, then toggles every breakpoint anchored on that line inside one
 * change block.
 */
package fleet.frontend.debug

import andel.text.textLines
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.exists
import fleet.common.debug.DebugBreakpointAnchorEntity
import fleet.common.debug.DebugBreakpointEntity
import fleet.common.document.documentFileEntity
import fleet.common.document.line
import fleet.frontend.actions.DebugDataKeys
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.editor.multiCaret
import fleet.kernel.change
import fleet.kernel.shared
import kotlinx.coroutines.launch
import elnovia.model.ActionBuilder
import elnovia.model.Presenter

internal object DebugActionsToggleDebugBreakpointEnabledActionClosure : (ActionBuilder) -> Presenter {
  override fun invoke(buildAction: ActionBuilder): Presenter {
    val editorEntity = buildAction.optional(FleetDataKeys.editorEntity)
    val lineNumberReq = buildAction.optional(DebugDataKeys.lineNumber)
    val breakpointsRequirement = breakpointsRequirement(buildAction)

    return buildAction.dynamic {
      val breakpointEntities = breakpointsRequirement()
      if (breakpointEntities.isNotEmpty()) {
        val existingEntities = breakpointEntities.filter { it.exists() }
        // Enabling wins: the action disables only when every existing breakpoint is already
        // enabled. For example, with two existing breakpoints where one is disabled, the name
        // becomes "Enable Breakpoints".
        val anyEntityIsDisabled = existingEntities.any { !it.debugBreakpoint.enabled }
        val prefix = if (anyEntityIsDisabled) "Enable" else "Disable"
        // The plural is decided by the unfiltered list, so entities that no longer exist still
        // count.
        val suffix = if (breakpointEntities.size > 1) "Breakpoints" else "Breakpoint"
        setName("$prefix $suffix")
        callback(DebugActionsToggleDebugBreakpointEnabledActionClosure1x1x1(breakpointEntities, anyEntityIsDisabled))
      } else {
        val editor = getValue(editorEntity)
        val document = editor?.document
        val fileAddress = document?.documentFileEntity?.fileAddress
        when {
          // The action is hidden when there is no editor or the document has no backing file
          // address.
          editor == null || fileAddress == null -> { hidden = true }
          else -> {
            callback {
              coroutineScope.launch {
                val document = editor.document
                // A supplied line number takes precedence over the primary caret offset.
                val targetLineOffset = getValue(lineNumberReq)?.let { lineNumber ->
                  DebugBreakpointEntity.breakpointLineOffsetByLine(document, lineNumber)
                } ?: run {
                  DebugBreakpointEntity.breakpointLineOffsetByOffset(document, editor.multiCaret.primaryCaret.offset)
                }
                // breakpoint anchors of the document that sit on the target line
                val existingBreakpoints = entities(DebugBreakpointAnchorEntity.documentAttr, document)
                  .filter {
                    // Anchors are matched by line, comparing each anchor's line with the line that
                    // contains targetLineOffset.
                    it.offsetAnchor.line == document.text.view().textLines(true).offsetToLineNumber(targetLineOffset)
                  }
                if (existingBreakpoints.isNotEmpty()) {
                  change {
                    shared {
                      existingBreakpoints.forEach {
                        val debugBreakpoint = it.debugBreakpointEntity
                        // Each breakpoint is inverted on its own, so mixed states on one line stay
                        // mixed but swapped.
                        debugBreakpoint.setEnabled(!debugBreakpoint.debugBreakpoint.enabled)
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
  }
}
