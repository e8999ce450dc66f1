/*
 * Implements the document based run config group entity by routing its three properties through
 * RTget and RTset, using attribute ids from the schema that the registrar builds.
 */
package fleet.common.run.impl

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.util.UID

class DocumentBasedRunConfigGroupEntityGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  val entitySchema: DocumentBasedRunConfigGroupEntityGeneratedSchema,
) : BaseEntity(eid, DocumentBasedRunConfigGroupEntity::class, initialized),
    DocumentBasedRunConfigGroupEntity {
  /**
   * Getters cast the stored value to the declared type and throw if it is missing or of another
   * type.
   */
  override var uid: UID
    get() = RTget(this, entitySchema.uidAttr) as UID
    set(_value)  {
      RTset(this, entitySchema.uidAttr, _value) 
    }
  override var groupName: String
    get() = RTget(this, entitySchema.groupNameAttr) as String
    set(_value)  {
      RTset(this, entitySchema.groupNameAttr, _value) 
    }
  override var runDocument: RunConfigDocumentEntity
    get() = RTget(this, entitySchema.runDocumentAttr) as RunConfigDocumentEntity
    set(_value)  {
      RTset(this, entitySchema.runDocumentAttr, _value) 
    }
}
