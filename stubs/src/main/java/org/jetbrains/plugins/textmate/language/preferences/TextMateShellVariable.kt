// Stand-in for the TextMate plugin's shell variable: a named value that applies to a scope selector.
package org.jetbrains.plugins.textmate.language.preferences

data class TextMateShellVariable(val scopeName: CharSequence, val name: String, val value: String)
