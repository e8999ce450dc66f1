/*
 * Builds an exact-value string schema of allowed terminal font families, computed when the
 * schema's lambda runs.
 */
package fleet.frontend.run.impl.terminal

import fleet.frontend.settings.availableFontFamilies
import fleet.preferences.isFleetTestMode
import fleet.schema.common.ExactValueSchema
import kotlinx.coroutines.runBlocking

internal object TerminalSettingsKeysTerminalFontFamilyClosure: () -> ExactValueSchema<String> {
  override fun invoke(): ExactValueSchema<String> =
    ExactValueSchema(String::class) {
      (if (isFleetTestMode())
        emptySet()
      else
        runBlocking {
          // runBlocking waits for the suspending font lookup; test mode skips it, leaving only the
          // fallback string.
          availableFontFamilies()
        }) + "Same as in the editor"
    }
}
