package fleet.common.notifications

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class SharedExceptionEntityGeneratedSchema(
  val uidAttr: Long,
  val timeAttr: Long,
  val eventAttr: Long,
) : EntityFactory {
  /**
   * The impl gets this schema so that its accessors read and write through these attribute ids.
   */
  override fun create(eid: Int, initialized: Boolean): Entity =
    SharedExceptionEntityGeneratedImpl(eid, initialized, this)
}
