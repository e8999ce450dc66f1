/*
 * Holds numeric attribute ids for the auth error dialog entity and serves as the factory that
 * builds its entity objects.
 */
package fleet.ai.frontend.auth

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class AiAuthErrorDialogGeneratedSchema(
  val focusCounterAttr: Long,
  val parentAttr: Long,
  val useCounterAttr: Long,
  val closeOnAttr: Long,
  val defaultActionAttr: Long,
  val focusPolicyAttr: Long,
  val errorAttr: Long,
) : EntityFactory {
  /**
   * Each new entity gets its id, the initialized flag and this schema instance.
   */
  override fun create(eid: Int, initialized: Boolean): Entity = AiAuthErrorDialogGeneratedImpl(eid, initialized, this)
}
