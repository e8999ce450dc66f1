/*
 * One highlighting token: its element type, its text, and its start and end offsets.
 */
package fleet.lang.intellij.common

import fleet.com.intellij.psi.tree.IElementType

data class HighlightingToken(
  val type: IElementType,
  val text: CharSequence,
  val start: Long,
  val end: Long
)
