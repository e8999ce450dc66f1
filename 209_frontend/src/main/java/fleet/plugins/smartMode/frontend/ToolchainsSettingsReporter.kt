/*
 * Reports the project's toolchain settings as a sorted, comma-joined string of setting ids. It is
 * linked to ToolchainsListValidator through its rule id and its accept check.
 */
package fleet.plugins.smartMode.frontend

import com.jetbrains.fus.reporting.schema.EventField
import com.jetbrains.fus.reporting.schema.EventFields

import fleet.dock.connectors.fus.ValidationResult
import fleet.frontend.fus.SettingsReporter
import fleet.plugins.smartMode.common.ProjectSettings

object ToolchainsSettingsReporter : SettingsReporter {
  override fun createValueField(name: String, description: String): EventField<*>? =
    EventFields.StringValidatedByCustomRule(name, ToolchainsListValidator.RULE_ID, description)

  override fun isAllowedToReport(value: String): Boolean {
    return ToolchainsListValidator().validate(value) == ValidationResult.ACCEPTED
  }

  override fun reportValue(value: Any): String? {
    // Non-list values report null. A list whose names have ids b and a reports "a, b", using the
    // separator the validator splits on.
    return (value as? List<*>)?.let {
      (value as List<ProjectSettings>).map { it.name.id }.sorted().joinToString(", ")
    }
  }
}
