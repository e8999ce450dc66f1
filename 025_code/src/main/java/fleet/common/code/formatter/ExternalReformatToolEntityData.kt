package fleet.common.code.formatter

import com.jetbrains.rhizomedb.EID

/** [ExternalReformatToolEntity] as made by its entity type: each property reads and writes its attribute. */
internal data class ExternalReformatToolEntityData(override val eid: EID) : ExternalReformatToolEntity {
  override var identifier: String by ExternalReformatToolEntity.identifierAttr
  override var tool: ExternalReformatTool by ExternalReformatToolEntity.toolAttr
}
