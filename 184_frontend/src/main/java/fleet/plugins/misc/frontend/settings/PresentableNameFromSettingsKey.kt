package fleet.plugins.misc.frontend.settings

/**
 * A label made from a raw settings key: its last dotted segment, split at camel-case humps, dashes
 * and underscores, with the first word capitalized ("editor.fontSize" gives "Font size").
 */
fun presentableNameFromSettingsKey(key: String): String {
  val last = key.substringAfterLast('.')
  val words = mutableListOf<String>()
  val current = StringBuilder()
  for (c in last) {
    when {
      c == '_' || c == '-' || c == ' ' -> {
        if (current.isNotEmpty()) words.add(current.toString())
        current.clear()
      }
      c.isUpperCase() && current.isNotEmpty() && !current.last().isUpperCase() -> {
        words.add(current.toString())
        current.clear()
        current.append(c)
      }
      else -> current.append(c)
    }
  }
  if (current.isNotEmpty()) words.add(current.toString())
  if (words.isEmpty()) return key
  return words.mapIndexed { i, w ->
    val lower = if (w.all { it.isUpperCase() || !it.isLetter() } && w.length > 1) w else w.lowercase()
    if (i == 0) lower.replaceFirstChar { it.uppercaseChar() } else lower
  }.joinToString(" ")
}

@JvmName("presentableNameFromSettingsKeyOf")
fun String.presentableNameFromSettingsKey(): String = presentableNameFromSettingsKey(this)
