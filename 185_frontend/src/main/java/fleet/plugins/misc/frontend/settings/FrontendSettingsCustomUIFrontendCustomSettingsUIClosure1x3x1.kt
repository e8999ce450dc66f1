/*
 * Limits reported theme values to a fixed set. The set holds every known theme id plus the
 * sync-with-OS id, and both methods share it.
 */
package fleet.plugins.misc.frontend.settings

import com.jetbrains.fus.reporting.schema.EventField
import com.jetbrains.fus.reporting.schema.EventFields
import fleet.frontend.fus.SettingsReporter
import fleet.frontend.theme.SYNC_WITH_OS
import fleet.frontend.theme.allThemesIds

public class FrontendSettingsCustomUIFrontendCustomSettingsUIClosure1x3x1 : SettingsReporter {
  /**
   * Built on first access and reused after that.
   */
  private val allowedValues: List<String> by lazy {
    (allThemesIds() + SYNC_WITH_OS).map { it.id }
  }

  override fun createValueField(name: String, description: String): EventField<*> {
    return EventFields.String(name, allowedValues, description)
  }

  /**
   * Any value outside the list returns false, for example an unknown theme id.
   */
  override fun isAllowedToReport(value: String): Boolean {
    return allowedValues.contains(value)
  }
}
