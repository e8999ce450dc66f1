/*
 * Left-aligned Postline that carries a conflict markup entity and a Long id.
 */
package fleet.diff.frontend

import andel.lines.Postline

open class ConflictPostLine(val conflictMarkup: ConflictMarkupEntity, val id: Long) : Postline {
  override val align = Postline.Align.Left
}
