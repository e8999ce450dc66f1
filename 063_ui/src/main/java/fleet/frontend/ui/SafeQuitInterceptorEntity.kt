/*
 * Entity that holds the safe-quit interceptor together with a lastHandled Duration; both
 * attributes are required, so an entity must be created with both set.
 */
package fleet.frontend.ui

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

import kotlin.time.Duration

internal data class SafeQuitInterceptorEntity(
    override val eid: Int,
) : Entity {
    val interceptor: SafeQuitInterceptor by interceptorAttr
    /**
     * Kept as a Duration rather than a timestamp type; safeQuitting sets it to Duration.ZERO.
     */
    val lastHandled: Duration by lastHandledAttr

    companion object : EntityType<SafeQuitInterceptorEntity>(SafeQuitInterceptorEntity::class,
                                                             ::SafeQuitInterceptorEntity) {
        val interceptorAttr = requiredTransient<SafeQuitInterceptor>("interceptor")
        val lastHandledAttr = requiredTransient<Duration>("lastHandled")
    }
}
