// Stand-in for the TextMate plugin's regex input: a string that the regex facade searches.
package org.jetbrains.plugins.textmate.regex

/** A string to be matched by [RegexFacade]. */
class StringWithId(val string: String)
