/*
 * Holds the numeric attribute ids used by ConnectionFailedDialogGeneratedImpl and acts as its
 * factory. It passes itself to each instance, so all instances read these ids.
 */
package fleet.frontend.connection

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

public class ConnectionFailedDialogGeneratedSchema(
  val focusCounterAttr: Long,
  val parentAttr: Long,
  val useCounterAttr: Long,
  val closeOnAttr: Long,
  val defaultActionAttr: Long,
  val focusPolicyAttr: Long,
) : EntityFactory {

  override fun create(eid: Int, initialized: Boolean): Entity =
    ConnectionFailedDialogGeneratedImpl(eid,
                              initialized, this)
}
