package elnovia.ui.examples

/** The map with the entries of [entries] added, replacing those of equal keys; the map itself stays as it is. */
internal fun <K, V> Map<K, V>.putAll(entries: Map<out K, V>): Map<K, V> = this + entries
