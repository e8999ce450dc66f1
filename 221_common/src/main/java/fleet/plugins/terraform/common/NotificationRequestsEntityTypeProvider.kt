/*
 * Registers the notification request entity type with rhizomedb through an EntityTypeProvider, as
 * its only entry.
 */
package fleet.plugins.terraform.common

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

internal object NotificationRequestsEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> {
    return listOf(TerraformNotificationRequest)
  }
}
