/*
 * Builds a terminal font-features schema that accepts whatever the editor's font-features schema
 * accepts.
 */
package fleet.frontend.run.impl.terminal

import fleet.frontend.editor.EditorRenderingSettingsKeys
import fleet.schema.common.Schema
import fleet.schema.common.schema

internal object TerminalSettingsKeysTerminalFontFeaturesClosure: () -> Schema {
  override fun invoke(): Schema =
    schema {
      // The !! throws if the editor key has no schema.
      canBe(EditorRenderingSettingsKeys.fontFeatures.schema!!)
    }
}
