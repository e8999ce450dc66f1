/*
 * Declares a database entity whose only attribute is an optional reference to a progress provider,
 * read through the instance property.
 */
package fleet.ai.frontend.api.cloud

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

import fleet.common.SimpleProgressProvider

data class GrazieCloudLoginProgressEntity(override val eid: Int) : Entity {
  /**
   * Null when no provider reference is set.
   */
  val progressProvider: SimpleProgressProvider? by ProgressProvider

  companion object : EntityType<GrazieCloudLoginProgressEntity>(GrazieCloudLoginProgressEntity::class, ::GrazieCloudLoginProgressEntity) {
    val ProgressProvider = optionalRef<SimpleProgressProvider>("progressProvider")

    /**
     * Returns the same attribute under the JVM getter name progressProviderAttribute.
     */
    @get:JvmName("progressProviderAttribute") val progressProvider get() = ProgressProvider
  }
}
