package fleet.common.settings

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.common.document.DocumentEntity
import fleet.util.UID

/** Reads and writes the relation's attributes under the ids held by [entitySchema]. */
internal class DocumentSettingsFileRelationGeneratedImpl(
  eid: Int, initialized: Boolean,
  val entitySchema: DocumentSettingsFileRelationGeneratedSchema,
) : BaseEntity(eid, DocumentSettingsFileRelation::class, initialized), DocumentSettingsFileRelation {
  override var uid: UID
    get() = RTget(entitySchema.uidAttr) as UID
    set(value) = RTset(entitySchema.uidAttr, value)

  override var document: DocumentEntity
    get() = RTget(entitySchema.documentAttr) as DocumentEntity
    set(value) = RTset(entitySchema.documentAttr, value)

  override var settingsFile: SharedSettingsFile
    get() = RTget(entitySchema.settingsFileAttr) as SharedSettingsFile
    set(value) = RTset(entitySchema.settingsFileAttr, value)
}
