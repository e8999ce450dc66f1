/*
 * Limits keymap settings reporting to a known set of ids. isAllowedToReport checks values against
 * this set, and the reported string field declares the same set as its allowed values.
 */
package fleet.plugins.misc.frontend.settings

import com.jetbrains.fus.reporting.schema.EventField
import com.jetbrains.fus.reporting.schema.EventFields
import fleet.frontend.BundledKeymaps
import fleet.frontend.fus.SettingsReporter
import fleet.frontend.keymap.FleetKeymapEntity

// Reports only keymap ids that are bundled or known as keymap entities
class FrontendSettingsCustomUIFrontendCustomSettingsUIClosure1x2x1 internal constructor() : SettingsReporter {
  /**
   * Built once on first use, so keymap entities created later are left out. Bundled ids come
   * first, then entity ids, and the list keeps an id that appears in both.
   */
  private val allowedValues by lazy {
    BundledKeymaps.ALL.map { it.id } + FleetKeymapEntity.all().map { it.id.id }
  }

  override fun isAllowedToReport(value: String): Boolean = allowedValues.contains(value)

  override fun createValueField(name: String, description: String): EventField<*> =
    EventFields.String(name, allowedValues, description)
}
