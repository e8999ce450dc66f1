/*
 * Holds the notification entity's attribute ids and acts as its factory, passing itself to each
 * implementation instance it creates.
 */
package fleet.plugins.dotnet.common.entities

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class DownloadBackendNotificationEntityGeneratedSchema(
  val uidAttr: Long,
  val timeAttr: Long,
  val messageAttr: Long,
) : EntityFactory {
  override fun create(eid: Int, initialized: kotlin.Boolean): Entity =
      DownloadBackendNotificationEntityGeneratedImpl(eid, initialized, this)
}
