/*
 * Stores a StopBackendInterceptor in the database with a required integer priority and an optional
 * backend root tag label; the companion object defines these attributes and the properties below
 * read them by delegation.
 */
package fleet.plugins.smartMode.workspace

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import kotlinx.serialization.builtins.serializer

data class StopBackendInterceptorEntity(override val eid: Int) : Entity {
  companion object : EntityType<StopBackendInterceptorEntity>(StopBackendInterceptorEntity::class, ::StopBackendInterceptorEntity) {
    /**
     * Optional, so an entity may have no label; indexed.
     */
    val backendRootTagLabelAttr = optionalValue("backendRootTagLabel", String.serializer(), Indexing.INDEXED)
    /**
     * Transient and given no serializer, unlike the other two attributes.
     */
    val interceptorAttr = requiredTransient<StopBackendInterceptor>("interceptor")
    val priorityAttr = requiredValue("priority", Int.serializer())
  }

  val backendRootTagLabel by backendRootTagLabelAttr
  val interceptor by interceptorAttr
  val priority by priorityAttr
}
