// Stand-in for the TextMate plugin's brace pair: an opening and a closing text.
package org.jetbrains.plugins.textmate.language.preferences

data class TextMateBracePair(val left: CharSequence, val right: CharSequence)
