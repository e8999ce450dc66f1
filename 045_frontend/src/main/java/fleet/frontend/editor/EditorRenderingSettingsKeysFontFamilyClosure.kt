/*
 * Builds a string schema whose allowed values are the available font family names.
 */
package fleet.frontend.editor

import fleet.frontend.settings.availableFontFamilies
import fleet.preferences.isFleetTestMode
import fleet.schema.common.ExactValueSchema
import kotlinx.coroutines.runBlocking

internal object EditorRenderingSettingsKeysFontFamilyClosure : () -> ExactValueSchema<String> {
  override fun invoke() = ExactValueSchema(String::class) {
    // Test mode returns one fixed family; otherwise the thread blocks until the font query
    // completes.
    if (isFleetTestMode()) setOf("JetBrains Mono")
    else runBlocking { availableFontFamilies() }
  }
}
