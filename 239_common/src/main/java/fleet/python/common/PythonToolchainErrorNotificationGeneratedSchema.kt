/*
 * Stores the six attribute ids of the toolchain error notification, filled in by the registrar,
 * and creates entity objects that read and write through them.
 */
package fleet.python.common

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

public class PythonToolchainErrorNotificationGeneratedSchema(
  public val uidAttr: Long,
  public val timeAttr: Long,
  public val descriptionAttr: Long,
  public val executableAddressAttr: Long,
  public val titleAttr: Long,
  public val waitingForRetryAttr: Long,
) : EntityFactory {
  public override fun create(eid: Int, initialized: Boolean): Entity =
      PythonToolchainErrorNotificationGeneratedImpl(eid, initialized, this)
}
