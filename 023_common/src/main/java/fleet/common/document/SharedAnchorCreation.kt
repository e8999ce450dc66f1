package fleet.common.document

import andel.editor.AnchorId
import andel.editor.AnchorLifetime
import andel.editor.RangeMarkerId
import andel.operation.Sticky
import andel.text.TextRange
import com.jetbrains.rhizomedb.impl.generateSeed
import fleet.kernel.SharedChangeScope
import fleet.kernel.deprecatedUid

/**
 * Sets a shared anchor at [offset] in [document]: the entity that names it, and the anchor itself
 * in the document's shared anchors, under the entity's uid; retracting the entity removes the anchor.
 */
fun SharedChangeScope.createSharedAnchor(
  document: DocumentEntity,
  offset: Long,
  sticky: Sticky = Sticky.LEFT,
  lifetime: AnchorLifetime = AnchorLifetime.DOCUMENT,
): SharedAnchor {
  val anchor = new(SharedAnchor) { it[SharedAnchor.DocumentAttr] = document }
  mutate(CreateSharedAnchor(document.eid, AnchorId(anchor.deprecatedUid()), offset, lifetime, sticky, generateSeed()))
  return anchor
}

/**
 * Sets a shared range marker over [range] in [document], named by a new entity as
 * [createSharedAnchor] does for anchors.
 */
fun SharedChangeScope.createSharedRangeMarker(
  document: DocumentEntity,
  range: TextRange,
  lifetime: AnchorLifetime = AnchorLifetime.DOCUMENT,
): SharedRangeMarker {
  val marker = new(SharedRangeMarker) { it[SharedRangeMarker.DocumentAttr] = document }
  mutate(CreateSharedRangeMarker(document.eid, RangeMarkerId(marker.deprecatedUid()), range, lifetime, generateSeed()))
  return marker
}

/** Where the range marker stands now in its document's shared anchors; fails when the document no longer holds it. */
fun SharedRangeMarker.getTextRange(): TextRange =
  checkNotNull(document.sharedAnchorStorage.resolveRangeMarker(RangeMarkerId(deprecatedUid()))) { "range marker $this is not in its document" }
