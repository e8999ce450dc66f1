/*
 * Turns on safe quitting: it registers a new SafeQuitInterceptor as an application close
 * interceptor at the default priority and records it in the SafeQuitInterceptorEntity.
 */
package fleet.frontend.ui

import com.jetbrains.rhizomedb.EntityBuilder

import fleet.kernel.plugins.ContributionScope

import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

val SAFE_QUIT_HANDLER_DELAY_MILLIS: Duration = 1500.toDuration(DurationUnit.MILLISECONDS)
internal val NO_SHORTCUT_PRESSED_THRESHOLD_MILLIS: Duration = 200.toDuration(DurationUnit.MILLISECONDS)

public fun ContributionScope.safeQuitting() {
    val safeHandler = SafeQuitInterceptor(contributorScope)
    closeApplicationInterceptor(interceptor = safeHandler)

    // One builder serves both paths: an existing single entity is overwritten with the new
    // interceptor and a zero lastHandled, and otherwise a new entity is created.
    val entityConfig = EntityBuilder {
        it[SafeQuitInterceptorEntity.interceptorAttr] = safeHandler
        it[SafeQuitInterceptorEntity.lastHandledAttr] = Duration.ZERO
    }
    (SafeQuitInterceptorEntity.singleOrNull())?.let { already -> already.update(entityConfig) }
    ?: new(SafeQuitInterceptorEntity, entityConfig)
}
