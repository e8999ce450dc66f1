/*
 * Limits reported setting values to the names that AllowedValuesList produces, both when checking
 * a value and when declaring its event field.
 */
package fleet.plugins.misc.frontend.settings

import com.jetbrains.fus.reporting.schema.EventField
import com.jetbrains.fus.reporting.schema.EventFields
import fleet.frontend.fus.SettingsReporter

// Only values naming a known render API variant are reported.
class AllowedValuesReporter internal constructor() : SettingsReporter {
  /**
   * Computed once, on first use, by invoking AllowedValuesList.
   */
  private val allowedValues by lazy(AllowedValuesList)

  override fun isAllowedToReport(value: String): Boolean = value in allowedValues

  /**
   * The same list becomes the field's allowed values, so the check and the field agree.
   */
  override fun createValueField(name: String, description: String): EventField<*> =
    EventFields.String(name, allowedValues, description)
}
