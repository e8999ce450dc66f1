/*
 * Holds one resolved plugins configuration as a database entity; the companion declares the
 * required attribute, encoded with the ResolvedPluginsConfig serializer, and the property reads
 * that attribute for this entity's eid.
 */
package fleet.frontend

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

import fleet.bundles.ResolvedPluginsConfig

data class FrontendOnlyPluginsResolvedConfigEntity(override val eid: EID) : Entity {
  companion object : EntityType<FrontendOnlyPluginsResolvedConfigEntity>(FrontendOnlyPluginsResolvedConfigEntity::class, ::FrontendOnlyPluginsResolvedConfigEntity) {
    val ResolvedPluginsConfigAttr = requiredValue("resolvedPluginsConfig", ResolvedPluginsConfig.serializer())
  }

  val resolvedPluginsConfig: ResolvedPluginsConfig by ResolvedPluginsConfigAttr
}
