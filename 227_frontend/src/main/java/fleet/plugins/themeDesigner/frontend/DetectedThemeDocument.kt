/*
 * Database entity with one required reference, named "documentEntity", to a DocumentEntity. The
 * reference carries the UNIQUE and CASCADE_DELETE_BY flags, and a getter exposes the attribute to
 * Java as documentEntityAttr.
 */
package fleet.plugins.themeDesigner.frontend

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import fleet.common.document.DocumentEntity

data class DetectedThemeDocument(override val eid: EID) : Entity {
  companion object : EntityType<DetectedThemeDocument>(DetectedThemeDocument::class, ::DetectedThemeDocument) {
    val DocumentEntityAttr = requiredRef<DocumentEntity>("documentEntity", RefFlags.UNIQUE, RefFlags.CASCADE_DELETE_BY)

    @get:JvmName("documentEntityAttr") val documentEntityAttr get() = DocumentEntityAttr
  }
}
