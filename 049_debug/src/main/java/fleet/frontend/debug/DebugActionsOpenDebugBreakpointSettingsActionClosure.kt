package fleet.frontend.debug

import andel.text.textLines
import com.jetbrains.rhizomedb.entities
import fleet.common.debug.DebugBreakpointAnchorEntity
import fleet.common.debug.DebugBreakpointEntity
import fleet.common.document.getDocumentFileEntity
import fleet.common.document.line
import fleet.frontend.actions.DebugDataKeys
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.editor.getMultiCaret
import fleet.kernel.change
import kotlinx.coroutines.launch
import elnovia.model.ActionBuilder
import elnovia.model.Presenter
import elnovia.ui.core.holdKeys
import elnovia.ui.core.releaseKeys

/**
 * Action presenter that opens settings for breakpoints on the line named by the action data, or
 * else on the primary caret's line.
 */
internal object DebugActionsOpenDebugBreakpointSettingsActionClosure : (ActionBuilder) -> Presenter {
  override fun invoke(actionBuilder: ActionBuilder): Presenter {
    val editorEntityReq = actionBuilder.optional(FleetDataKeys.editorEntity)
    val lineNumberReq = actionBuilder.optional(DebugDataKeys.lineNumber)
    return actionBuilder.dynamic {
      val editorEntity = getValue(editorEntityReq)
      val documentEntity = editorEntity?.document
      val documentFileEntity = documentEntity?.let { getDocumentFileEntity(it) }
      val fileAddress = documentFileEntity?.fileAddress
      // The action is only available for editors backed by a file
      if(editorEntity == null || fileAddress == null) {
        hidden = true
        return@dynamic
      }
      // the keys typed right after the action wait for the settings' prompt to take the focus (the editor view gives them
      // to it): until the row is drawn, a frame or more after its change, they would go to the Actions popup or the text
      callback { holdKeys(); coroutineScope.launch {
        val document = editorEntity.document
        // An explicit line number from the action data wins; the primary caret offset is only the
        // fallback.
        val offset = this@callback.getValue(lineNumberReq)
          ?.let {
            line -> DebugBreakpointEntity.breakpointLineOffsetByLine(document, line)
          }
          ?: DebugBreakpointEntity.breakpointLineOffsetByOffset(
          document = document,
          offset = editorEntity.getMultiCaret().primaryCaret.offset
        )

        // Breakpoints are matched by line rather than exact offset, so every anchor on the target
        // line is included.
        val existingBreakpoints = entities(DebugBreakpointAnchorEntity.documentAttr, document)
          .filter {
            it.offsetAnchor.line == document.text.view().textLines(true).offsetToLineNumber(offset)
          }

        // With no breakpoint on that line the callback opens nothing (the keys held go on at once); one
        // change is issued per matching breakpoint.
        if(existingBreakpoints.isNotEmpty()) {
          existingBreakpoints.forEach { existingBreakpoint ->
            change(DebugActionsOpenDebugBreakpointSettingsActionClosure1x1x1x1x1x1(existingBreakpoint, editorEntity, offset))
          }
        } else releaseKeys()
      }}
    }

  }
}
