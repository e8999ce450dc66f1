/*
 * Keeps the numeric id of each attribute the entity uses and serves as the entity's factory.
 */
package fleet.plugins.smartMode.frontend

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

public class OpenSmartModeDialogEntityGeneratedSchema(
  public val focusCounterAttr: Long,
  public val parentAttr: Long,
  public val useCounterAttr: Long,
  public val closeOnAttr: Long,
  public val defaultActionAttr: Long,
  public val focusPolicyAttr: Long,
  public val deferredAttr: Long,
  public val fileAddressAttr: Long,
) : EntityFactory {
  /**
   * Passes this schema along with eid and initialized, so each instance can reach the attribute
   * ids.
   */
  public override fun create(eid: Int, initialized: Boolean): Entity =
      OpenSmartModeDialogEntityGeneratedImpl(eid, initialized, this)
}
