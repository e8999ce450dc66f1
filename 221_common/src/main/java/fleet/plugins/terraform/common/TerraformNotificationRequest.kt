/*
 * Defines a durable rhizomedb entity whose one attribute, type, is read through TypeAttr and
 * encoded with the enum's generated serializer.
 */
package fleet.plugins.terraform.common

import com.jetbrains.rhizomedb.Entity
import fleet.kernel.DurableEntityType

data class TerraformNotificationRequest(override val eid: Int) : Entity {
  val type: TerraformNotificationRequestType by TypeAttr

  /**
   * The constructor reference lets the companion wrap an eid as an entity.
   */
  companion object : DurableEntityType<TerraformNotificationRequest>(TerraformNotificationRequest::class, ::TerraformNotificationRequest) {
    val TypeAttr = requiredValue("type", TerraformNotificationRequestType.serializer())
  }
}
