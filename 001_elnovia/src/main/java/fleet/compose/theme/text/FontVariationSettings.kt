package fleet.compose.theme.text

import androidx.compose.ui.text.font.FontVariation

/** These settings with [other]'s laid over them: a setting of [other] replaces one of the same axis. */
internal fun FontVariation.Settings.merge(other: FontVariation.Settings): FontVariation.Settings {
  val overridden = other.settings.map { it.axisName }.toSet()
  val merged = settings.filter { it.axisName !in overridden } + other.settings
  return FontVariation.Settings(*merged.toTypedArray())
}
