/*
 * Defines the entity that the plugin's worker creates for JSON keymap documents and deletes again.
 * The plugin finds a marker by looking it up through the document it references.
 */
package fleet.plugins.keymap.frontend

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags

import fleet.common.document.DocumentEntity

/**
 * Marks a document as a loaded keymap file.
 */
internal data class KeymapMarker(
  override val eid: Int
) : Entity {
  companion object : EntityType<KeymapMarker>(KeymapMarker::class, ::KeymapMarker) {
    val DocumentAttr: Required<DocumentEntity> =
      requiredRef("document", RefFlags.UNIQUE, RefFlags.CASCADE_DELETE_BY)
  }
}
