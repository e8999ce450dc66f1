/*
 * Marks which part, input or output, of the cell with this UID is focused.
 */
package fleet.marine.frontend

import fleet.util.UID

data class MarineCellFocus(
  val cellUID: UID,
  val part: MarineCellPart
)
