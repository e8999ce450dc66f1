package fleet.common.places

import andel.editor.RangeMarkerId
import andel.text.TextRange
import com.jetbrains.rhizomedb.exists
import fleet.kernel.deprecatedUid

/**
 * Where the place stands now: its range marker's current range while the marker still lives in its
 * document, else the range the place was found at.
 */
fun PlaceEntity.getTextRange(): TextRange {
  val marker = rangeMarker?.takeIf { it.exists() && it.document.exists() }
  return marker?.let { it.document.sharedAnchorStorage.resolveRangeMarker(RangeMarkerId(it.deprecatedUid())) } ?: originalRange
}
