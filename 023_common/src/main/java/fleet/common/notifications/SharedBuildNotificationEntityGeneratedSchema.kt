/*
 * Holds the attribute ids the registrar resolved and serves as the EntityFactory for
 * SharedBuildNotificationEntityGeneratedImpl objects.
 */
package fleet.common.notifications

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

public class SharedBuildNotificationEntityGeneratedSchema(
  uidAttr: Long, timeAttr: Long, progressIdAttr: Long, resultAttr: Long
) : EntityFactory {

  public val uidAttr: Long = uidAttr

  public val timeAttr: Long = timeAttr

  public val progressIdAttr: Long = progressIdAttr

  public val resultAttr: Long = resultAttr

  /**
   * Passes itself, so every entity it creates reads attribute ids from this one schema object.
   */
  public override fun create(eid: Int, initialized: Boolean): Entity {
    return SharedBuildNotificationEntityGeneratedImpl(eid, initialized, this)
  }
}
