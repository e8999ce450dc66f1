/*
 * Holds the database attribute ids for the missing-toolchain notification and builds entity
 * objects bound to those ids.
 */
package fleet.python.common

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

public class PythonMissingToolchainExecutableNotificationGeneratedSchema(
  public val uidAttr: Long,
  public val timeAttr: Long,
  public val hostIdAttr: Long,
  public val settingsKeyAttr: Long,
  public val titleAttr: Long,
) : EntityFactory {
  /**
   * Passes this schema so that the new entity resolves each property through these ids.
   */
  public override fun create(eid: Int, initialized: Boolean): Entity =
      PythonMissingToolchainExecutableNotificationGeneratedImpl(eid, initialized, this)
}
