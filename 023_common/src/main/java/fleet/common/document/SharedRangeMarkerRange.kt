package fleet.common.document

import andel.editor.RangeMarkerId
import andel.text.TextRange
import fleet.kernel.deprecatedUid

/** The range the marker covers now in its document (kept in the document's shared anchors under the marker's uid). */
val SharedRangeMarker.textRange: TextRange
  get() = checkNotNull(document.sharedAnchorStorage.resolveRangeMarker(RangeMarkerId(deprecatedUid()))) {
    "shared range marker $eid has no range in its document"
  }
