/*
 * Holds the eight attribute ids gathered during registration and serves as the EntityFactory that
 * builds SharedDaemonSettingsGeneratedImpl instances.
 */
package fleet.common.code.daemon

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

public class SharedDaemonSettingsGeneratedSchema(
  public val uidAttr: Long,
  public val documentAttr: Long,
  public val enableHintsAttr: Long,
  public val enableRunAttr: Long,
  public val enableSubAttr: Long,
  public val enableSuperAttr: Long,
  public val enableUsagesAttr: Long,
  public val ownerAttr: Long,
) : EntityFactory {
  /**
   * Passes itself along with eid and the initialized flag.
   */
  override fun create(eid: Int, initialized: Boolean): Entity = SharedDaemonSettingsGeneratedImpl(
    eid,
    initialized,
    this
  )
}
