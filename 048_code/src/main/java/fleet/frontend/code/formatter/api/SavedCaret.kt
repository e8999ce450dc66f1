/*
 * Pairs a captured line-start offset with the indent string to restore at that line.
 */
package fleet.frontend.code.formatter.api

import andel.CapturedOffset

data class SavedCaret(val lineStart: CapturedOffset, val indentToRestore: String)
