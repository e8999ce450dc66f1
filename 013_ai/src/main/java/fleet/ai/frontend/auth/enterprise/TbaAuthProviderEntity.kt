/*
 * Holds the latest auth token result for this entity in a transient MutableStateFlow, exposed
 * read-only as tokenState. runUpdater is a long-running loop: it follows the path in the settings
 * provider, fetches the token again whenever it goes stale or fails, and writes each result into
 * the flow inside a change transaction. refreshToken does one immediate fetch with the current
 * settings and writes it the same way. Both skip the write if the entity no longer exists.
 */
package fleet.ai.frontend.auth.enterprise

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Version
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.get

import fleet.kernel.change
import fleet.kernel.waitForNotNull
import fleet.util.async.catching

import kotlin.ranges.coerceAtLeast

import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.transformLatest

@Version("1")
data class TbaAuthProviderEntity(override val eid: Int) : Entity {
    companion object : EntityType<TbaAuthProviderEntity>(TbaAuthProviderEntity::class, ::TbaAuthProviderEntity) {
        /**
         * Required transient attribute, so each entity carries its own flow, which tokenState
         * reads through delegation.
         */
        val Token = requiredTransient<MutableStateFlow<TbaTokenResult?>>("token")
    }

    val tokenState: StateFlow<TbaTokenResult?> by Token

    @OptIn(ExperimentalCoroutinesApi::class)
    suspend fun runUpdater() {
        // Suspends until a single settings provider entity is present.
        val settingsProvider = waitForNotNull { TbeSettingsProviderEntity.singleOrNull() }
        // transformLatest cancels the previous path's refresh loop when the path changes, so only
        // one loop runs at a time.
        settingsProvider.settingsState
            .map { it?.toolboxAppPath }
            .distinctUntilChanged()
            .transformLatest { path ->
                if (path == null) {
                    // With no path, null is emitted so the stored token is cleared, and nothing
                    // more happens until the path changes.
                    emit(null)
                    return@transformLatest
                }
                // Keep fetching the token, waiting until it needs a refresh (or retrying after an error);
                // a fetch that throws counts as a failure, so the loop keeps going.
                while (true) {
                    val tokenResult = catching { path.getAuthToken() }.getOrElse {
                        TbaTokenResult.Failure.GenericError("Failed to get token from TBA: ${it.message}", it)
                    }
                    // coerceAtLeast means a token whose freshness value is below the minimum delay
                    // still waits that minimum, so a stale token does not cause a tight refetch
                    // loop.
                    val refreshDelay = when (tokenResult) {
                        is TbaTokenResult.Success -> tokenResult.token.nowValidAndFreshEnoughFor().coerceAtLeast(
                            minimumValue = tokenRefreshOnExpirationMinimumDelay
                        )
                        is TbaTokenResult.Failure -> tokenRefreshRetryOnErrorDelay(0)
                    }
                    emit(tokenResult)
                    delay(refreshDelay)
                }
            }
            .collectLatest { token ->
                change {
                    // The entity may have been removed while the fetch was in flight.
                    if (this@TbaAuthProviderEntity.exists()) {
                        this@TbaAuthProviderEntity[Token].value = token
                    }
                }
            }
    }

    suspend fun refreshToken() {
        val settingsProvider = waitForNotNull { TbeSettingsProviderEntity.singleOrNull() }
        // Reads the current settings once instead of waiting for changes, and a missing path
        // writes null. Unlike runUpdater, an exception from getAuthToken is not caught here.
        val token = settingsProvider.settingsState.value?.toolboxAppPath?.let { it.getAuthToken() }
        change {
            if (this@TbaAuthProviderEntity.exists()) {
                this@TbaAuthProviderEntity[Token].value = token
            }
        }
    }

}
