package fleet.common.document

import andel.text.TextRange
import fleet.util.UID

/**
 * A symbol location in this document, its range read now through [range]. The location carries the
 * document's last edit, so that it can be rebased onto later text.
 */
fun SymbolLocation(document: DocumentEntity, range: () -> TextRange): fleet.api.SymbolLocation {
  val lastEditId = document.editLog.ids.lastOrNull()?.let { UID.fromString(it) }
  return fleet.api.SymbolLocation(document.location().copy(lastEditId = lastEditId), range())
}
