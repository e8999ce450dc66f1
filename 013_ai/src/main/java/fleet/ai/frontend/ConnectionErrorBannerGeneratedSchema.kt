/*
 * Holds the seven attribute ids found during registration and creates banner entity instances that
 * all share this schema object.
 */
package fleet.ai.frontend

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

public class ConnectionErrorBannerGeneratedSchema(
  public val focusCounterAttr: Long,
  public val parentAttr: Long,
  public val useCounterAttr: Long,
  public val closeOnAttr: Long,
  public val defaultActionAttr: Long,
  public val focusPolicyAttr: Long,
  public val actionDisplayNameAttr: Long,
) : EntityFactory {
  /**
   * Passes this schema so each instance can read its attribute ids from it.
   */
  override fun create(eid: Int, initialized: Boolean): Entity {
    return ConnectionErrorBannerGeneratedImpl(eid, initialized, this)
  }
}
