/*
 * Builds an exact-value string schema listing the allowed terminal caret shapes.
 */
package fleet.frontend.run.impl.terminal

import fleet.schema.common.ExactValueSchema
import elnovia.ui.components.editor.CaretRenderers

internal object TerminalSettingsKeysTerminalCaretShapeClosure: () -> ExactValueSchema<String> {
  override fun invoke(): ExactValueSchema<String> =
    ExactValueSchema(String::class) {
      // Every CaretRenderers entry name is allowed, plus one fixed fallback string.
      CaretRenderers.entries.map { it.name }.toSet() + "Same as in the editor"
    }
}
