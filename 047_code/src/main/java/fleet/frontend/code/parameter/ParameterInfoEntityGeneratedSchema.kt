/*
 * Holds one numeric attribute id for each ParameterInfoEntity property and serves as the factory
 * for these entities.
 */
package fleet.frontend.code.parameter

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class ParameterInfoEntityGeneratedSchema(
  val documentAttr: Long,
  val editorAttr: Long,
  val anchorAttr: Long,
  val pointAttr: Long,
  val infosAttr: Long,
  val parameterInfoServiceProviderAttr: Long,
  val showAllAttr: Long,
) : EntityFactory {
  /**
   * Passes this schema to every new instance, so its properties resolve to these ids.
   */
  override fun create(eid: Int, initialized: Boolean): Entity = ParameterInfoEntityGeneratedImpl(eid, initialized, this)
}
