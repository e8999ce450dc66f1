/*
 * Holds the five attribute ids resolved by the registrar and, as an EntityFactory, creates
 * implementation objects that read and write through those ids.
 */
package fleet.plugins.runDestination.common

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class SharedRunDestinationNotificationEntityGeneratedSchema(val uidAttr: Long, val timeAttr: Long, val descriptionAttr: Long, val titleAttr: Long, val typeAttr: Long) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity {
    return SharedRunDestinationNotificationEntityGeneratedImpl(eid, initialized, this)
  }
}
