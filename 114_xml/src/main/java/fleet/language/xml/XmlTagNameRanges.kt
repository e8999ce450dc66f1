/*
 * Holds two range marker ids, leader and support, for a tag name.
 */
package fleet.language.xml

import andel.editor.RangeMarkerId

internal data class XmlTagNameRanges(
  val leader: RangeMarkerId,
  val support: RangeMarkerId,
)
