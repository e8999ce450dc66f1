/*
 * Lets settings statistics accept only strings that parse as a float, and renders float values as
 * text.
 */
package fleet.frontend.settings

import fleet.frontend.fus.SettingsReporter

object AllowedFloatReporter : SettingsReporter {
  override fun isAllowedToReport(value: String): Boolean {
    return try {
      // Parsing only checks the format; a bad string throws NumberFormatException.
      value.toFloat()
      true
    } catch (e: NumberFormatException) {
      false
    }
  }

  override fun reportValue(value: Any): String {
    // A value that is not a Float becomes the text null.
    return (value as? Float).toString()
  }
}
