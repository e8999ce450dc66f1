/*
 * Builds the schema for TerraformProjectConfigurator: it names its three superclasses, binds its
 * sharedConfiguration property to the attribute inherited from ProjectConfiguratorEntity, and
 * returns a factory that carries that attribute's id.
 */
package fleet.plugins.terraform.workspace

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.plugins.smartMode.workspace.ProjectConfiguratorEntity

object TerraformProjectConfiguratorGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(this@registerSchema, LegacyEntity::class)
    RTsuperclass(this@registerSchema, ProjectConfiguratorEntity::class)
    RTsuperclass(this@registerSchema, TerraformProjectConfigurator::class)
    // The lookup can yield null, so the Terraform property is attached only when the inherited
    // attribute exists.
    val attrEid0 = RTfindAttribute(this@registerSchema, ProjectConfiguratorEntity::sharedConfiguration)
    if (attrEid0 != null) {
      RTaddPropertyToAttribute(this@registerSchema, attrEid0, TerraformProjectConfigurator::sharedConfiguration)
    }
    // This second lookup uses !!, so a missing attribute throws here instead of being skipped as
    // above; the id is widened to Long.
    return TerraformProjectConfiguratorGeneratedSchema(RTfindAttribute(this@registerSchema, ProjectConfiguratorEntity::sharedConfiguration)!!.toLong())
  }
}
