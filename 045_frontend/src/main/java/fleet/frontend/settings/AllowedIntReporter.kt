/*
 * Lets settings statistics accept only strings that parse as an integer, and renders integer
 * values as text.
 */
package fleet.frontend.settings

import fleet.frontend.fus.SettingsReporter

object AllowedIntReporter : SettingsReporter {
  override fun isAllowedToReport(value: String): Boolean {
    return try {
      // Parsing only checks the format; a bad string throws NumberFormatException.
      value.toInt()
      true
    } catch (e: NumberFormatException) {
      false
    }
  }

  override fun reportValue(value: Any): String {
    // A value that is not an Int becomes the text null.
    return (value as? Int).toString()
  }
}
