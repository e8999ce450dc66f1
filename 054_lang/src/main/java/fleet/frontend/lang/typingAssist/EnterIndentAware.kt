/*
 * Registers a low-priority Enter assist for a bare caret whose edit is done by
 * enterIndentAwareHandler.
 */
package fleet.frontend.lang.typingAssist

import fleet.frontend.editor.editorconfig.CommonTypingSettingsKeys
import fleet.frontend.editor.editorconfig.CommonTypingSettingsValues
import fleet.frontend.editor.typing.TypingAssistBuilder
import fleet.frontend.editor.typing.TypingAssistsPriority

internal object EnterIndentAware: (TypingAssistBuilder.Enter) -> Unit {
  override fun invoke(builder: TypingAssistBuilder.Enter) {
    // Carets with a selection are excluded, so only plain carets reach this handler.
    builder.selectionFilter = builder.onlyCaret
    builder.priority = TypingAssistsPriority.LOW
    // Fires when autoIndent is smart or has no value at all.
    builder.condition(
      builder.equals(CommonTypingSettingsKeys.autoIndent, builder.or(CommonTypingSettingsValues.smart, null))
    )
    builder.handler(enterIndentAwareHandler(builder))
  }
}
