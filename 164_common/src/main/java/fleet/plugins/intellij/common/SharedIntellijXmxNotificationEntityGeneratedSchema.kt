/*
 * Holds the seven attribute ids resolved by the registrar and creates entity instances bound to
 * this schema.
 */
package fleet.plugins.intellij.common

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

public class SharedIntellijXmxNotificationEntityGeneratedSchema(
  public val uidAttr: Long,
  public val timeAttr: Long,
  public val hostIdAttr: Long,
  public val messageAttr: Long,
  public val newXmxMbValueAttr: Long,
  public val saveButtonTextAttr: Long,
  public val titleAttr: Long,
) : EntityFactory {
  /**
   * Every created entity receives this same schema object, so entities read their attribute ids
   * from one shared place.
   */
  public override
      fun create(eid: Int, initialized: Boolean): Entity = SharedIntellijXmxNotificationEntityGeneratedImpl(eid,
      initialized, this)
}
