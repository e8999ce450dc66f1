/*
 * Holds the six attribute ids the generated entity class uses for its properties. It also acts as
 * the factory that builds that class for a given EID and initialization flag.
 */
package fleet.mercury.common.entities

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

public class MercuryShortMessageNotificationEntityGeneratedSchema(
  public val uidAttr: Long,
  public val timeAttr: Long,
  public val captionAttr: Long,
  public val messageAttr: Long,
  public val rootAttr: Long,
  public val typeAttr: Long,
) : EntityFactory {
  public override fun create(eid: EID, initialized: Boolean): Entity =
      MercuryShortMessageNotificationEntityGeneratedImpl(eid, initialized, this)
}
