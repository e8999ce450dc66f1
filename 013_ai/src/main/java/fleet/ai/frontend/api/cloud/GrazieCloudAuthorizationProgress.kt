/*
 * Declares a rhizomedb entity type with one optional reference to a SimpleProgressProvider, which
 * reads as null when no provider is attached.
 */
package fleet.ai.frontend.api.cloud

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import fleet.common.SimpleProgressProvider

data class GrazieCloudAuthorizationProgress(override val eid: EID) : Entity {
  val progressProvider: SimpleProgressProvider? by ProgressProvider

  companion object : EntityType<GrazieCloudAuthorizationProgress>(GrazieCloudAuthorizationProgress::class, ::GrazieCloudAuthorizationProgress) {
    val ProgressProvider = optionalRef<SimpleProgressProvider>("progressProvider")

    /**
     * Aliases the ProgressProvider attribute under the entity property's name; the JvmName gives
     * its getter a JVM name distinct from the entity's own getter.
     */
    @get:JvmName("progressProviderAttribute") val progressProvider get() = ProgressProvider
  }
}
