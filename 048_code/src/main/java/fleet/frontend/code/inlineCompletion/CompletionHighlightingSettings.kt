/*
 * Reads the IsHighlightingEnabled setting and casts its value to Boolean, unchecked.
 */
package fleet.frontend.code.inlineCompletion

import fleet.common.settings.querySettingsKey

@Suppress("unchecked_cast")
object CompletionHighlightingSettings {
  fun isHighlightingEnabled(): Boolean {
    return querySettingsKey(IsHighlightingEnabled) as Boolean
  }
}
