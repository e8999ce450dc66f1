/*
 * Builds a terminal font-weight schema that accepts either exactly -1 or any value the editor's
 * font-weight schema accepts.
 */
package fleet.frontend.run.impl.terminal

import fleet.frontend.editor.EditorRenderingSettingsKeys
import fleet.schema.common.Schema
import fleet.schema.common.schema

internal object TerminalSettingsKeysTerminalFontWeightClosure: () -> Schema {
  override fun invoke(): Schema =
    schema {
      // -1 stands for inheriting the editor's font weight
      canBeExact(Int::class) {
        setOf(-1)
      }
      // The !! throws if that editor key has no schema.
      canBe(EditorRenderingSettingsKeys.fontWeight.schema!!)
    }
}
