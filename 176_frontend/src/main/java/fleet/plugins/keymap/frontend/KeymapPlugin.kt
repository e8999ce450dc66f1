package fleet.plugins.keymap.frontend

import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entity

import fleet.api.FileAddress
import fleet.api.workspace.document.MediaType
import fleet.common.document.DocumentFileEntity

/**
 * True if any document opened for this address carries a keymap marker; files without a document
 * count as unmarked.
 */
internal fun wasMarkedAsKeymap(fileAddress: FileAddress): Boolean {
  return entities(DocumentFileEntity.fileAddressAttr, fileAddress).mapNotNull {
    it.document
  }.any {
    entity(KeymapMarker.DocumentAttr, it) != null
  }
}

internal val JsonMediaType: MediaType = MediaType("text", "json")
