package fleet.frontend.settings

import fleet.frontend.fus.SettingsReporter

/**
 * Font settings are reported only when they name a well-known font; a name is reported with its
 * spaces turned into underscores.
 */
object FontReports {
  val FONT_NAMES: List<String> = listOf(
    "JetBrains Mono", "Inter", "Fira Code", "Source Code Pro", "Cascadia Code", "Cascadia Mono",
    "Consolas", "Courier New", "Menlo", "Monaco", "SF Mono", "DejaVu Sans Mono", "Ubuntu Mono",
    "Liberation Mono", "Noto Sans Mono", "Roboto Mono", "Hack", "IBM Plex Mono", "Droid Sans Mono",
  ).map { reportedName(it) }

  /** A reporter that lets through the values among [fontNames]. */
  fun createReporter(fontNames: Collection<String>): SettingsReporter {
    val allowed = fontNames.toSet()
    return object : SettingsReporter {
      override fun isAllowedToReport(value: String): Boolean = reportedName(value) in allowed

      override fun reportValue(value: Any): String? = reportedName(value.toString()).takeIf { it in allowed }
    }
  }

  private fun reportedName(name: String): String = name.replace(' ', '_')
}
