// Stand-in for the TextMate plugin's auto-closing pair: a pair typed together, except inside the scopes of notIn.
package org.jetbrains.plugins.textmate.language.preferences

data class TextMateAutoClosingPair(val left: CharSequence, val right: CharSequence, val notIn: Set<String>? = null)
