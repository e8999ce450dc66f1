/*
 * Stores each ParameterInfoEntity property as a database attribute. Every getter reads through
 * RTget and every setter writes through RTset, using the attribute id kept in the schema object.
 * That schema also creates these instances, so all instances it builds share its ids.
 */
package fleet.frontend.code.parameter

import androidx.compose.ui.unit.DpOffset

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity
import fleet.common.document.LocalAnchor
import fleet.common.topology.ServiceProviderEntity
import fleet.protocol.code.parameterInfo.ParameterInfoResult

/**
 * The eid and initialized arguments go straight to BaseEntity, together with the
 * ParameterInfoEntity class.
 */
class ParameterInfoEntityGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  val entitySchema: ParameterInfoEntityGeneratedSchema,
) : BaseEntity(eid, ParameterInfoEntity::class, initialized), ParameterInfoEntity
{
  override var document: DocumentEntity
    get() = RTget(this, entitySchema.documentAttr)
    set(value) { RTset(this, entitySchema.documentAttr, value) }

  override var editor: EditorEntity
    get() = RTget(this, entitySchema.editorAttr)
    set(value) { RTset(this, entitySchema.editorAttr, value) }

  override var anchor: LocalAnchor
    get() = RTget(this, entitySchema.anchorAttr)
    set(value) { RTset(this, entitySchema.anchorAttr, value) }

  // Unlike document, editor and anchor, point is nullable, so a read may return null.
  override var point: DpOffset?
    get() = RTget(this, entitySchema.pointAttr)
    set(value) { RTset(this, entitySchema.pointAttr, value) }

  override var infos: List<ParameterInfoResult>
    get() = RTget(this, entitySchema.infosAttr)
    set(value) { RTset(this, entitySchema.infosAttr, value) }

  // Nullable, so a popup can exist without any provider attached.
  override var parameterInfoServiceProvider: ServiceProviderEntity?
    get() = RTget(this, entitySchema.parameterInfoServiceProviderAttr)
    set(value) { RTset(this, entitySchema.parameterInfoServiceProviderAttr, value) }

  override var showAll: Boolean
    get() = RTget(this, entitySchema.showAllAttr)
    set(value) { RTset(this, entitySchema.showAllAttr, value) }
}
