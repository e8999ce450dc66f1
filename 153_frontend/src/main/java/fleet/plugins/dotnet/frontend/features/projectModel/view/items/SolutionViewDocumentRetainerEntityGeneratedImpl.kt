/*
 * Implements the document retainer entity by keeping each property in a database attribute named
 * by the supplied schema. Getters read with RTget and cast to the declared type, and setters write
 * with RTset.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view.items

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.common.document.DocumentEntity
import fleet.util.UID

class SolutionViewDocumentRetainerEntityGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  val entitySchema: SolutionViewDocumentRetainerEntityGeneratedSchema,
) : BaseEntity(eid, SolutionViewDocumentRetainerEntity::class, initialized), SolutionViewDocumentRetainerEntity {
  override var uid: UID
    get() = this.RTget(entitySchema.uidAttr) as UID
    set(value) {
      this.RTset(entitySchema.uidAttr, value)
    }
  override var document: DocumentEntity
    get() = this.RTget(entitySchema.documentAttr) as DocumentEntity
    set(value) {
      this.RTset(entitySchema.documentAttr, value)
    }
  /**
   * Per the interface's annotation, deleting the entity stored here cascade-deletes this retainer.
   */
  override var owner: Entity
    get() = this.RTget(entitySchema.ownerAttr) as Entity
    set(value) {
      this.RTset(entitySchema.ownerAttr, value)
    }
}
