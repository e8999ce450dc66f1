/*
 * Registers the TerraformNotificationRequest schema: it records the supertypes, attaches the uid
 * property to the DurableEntity uid attribute and returns a factory schema carrying that
 * attribute's id.
 */
package fleet.plugins.terraform.common

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.kernel.DurableEntity
import fleet.kernel.SharedEntity

object TerraformNotificationRequestGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(DurableEntity::class)
    RTsuperclass(SharedEntity::class)
    RTsuperclass(TerraformNotificationRequest::class)
    // If the attribute lookup returns null, the property is not attached and the !! below then
    // throws rather than returning a schema.
    RTfindAttribute(DurableEntity::uid)
      ?.let {
        RTaddPropertyToAttribute(it, TerraformNotificationRequest::uid)
      }
    return TerraformNotificationRequestGeneratedSchema(RTfindAttribute(DurableEntity::uid)!!.toLong())
  }
}
