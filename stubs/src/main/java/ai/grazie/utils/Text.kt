// Stand-in for the AI platform's text joining helper.
package ai.grazie.utils

/** The texts of the items, joined with nothing between. */
fun <T> List<T>.text(transform: (T) -> CharSequence): String = joinToString("") { transform(it) }
