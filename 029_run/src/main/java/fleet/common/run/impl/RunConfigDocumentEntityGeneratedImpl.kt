/*
 * Entity object for RunConfigDocumentEntity. Its uid and document properties read and write
 * database attributes through the ids in entitySchema.
 */
package fleet.common.run.impl

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.common.document.DocumentEntity
import fleet.util.UID

public class RunConfigDocumentEntityGeneratedImpl(eid: Int, initialized: Boolean, public val entitySchema: RunConfigDocumentEntityGeneratedSchema) : BaseEntity(eid, RunConfigDocumentEntity::class, initialized), RunConfigDocumentEntity {
  /**
   * The getter casts whatever the attribute holds to UID.
   */
  public override var uid: UID
    get() = RTget(entitySchema.uidAttr) as UID
    set(value) = RTset(entitySchema.uidAttr, value)
  
  /**
   * The setter writes the referenced entity into the document attribute.
   */
  public override var document: DocumentEntity
    get() = RTget(entitySchema.documentAttr) as DocumentEntity
    set(value) = RTset(entitySchema.documentAttr, value)
}
