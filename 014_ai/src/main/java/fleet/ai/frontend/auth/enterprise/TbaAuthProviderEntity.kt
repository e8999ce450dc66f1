/*
 * Keeps a Toolbox App auth token on a database entity so readers can observe it through
 * tokenState. runUpdater waits for the settings entity and follows changes to its Toolbox App
 * path. It hands each path to TokenStateCollector and writes each result into the Token flow
 * inside a change transaction. refreshToken does a single fetch for the current path instead. Both
 * writes are skipped once the entity no longer exists.
 */
package fleet.ai.frontend.auth.enterprise

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.get
import fleet.kernel.change
import fleet.kernel.waitForNotNull
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.transformLatest

data class TbaAuthProviderEntity(override val eid: EID) : Entity {
  companion object : EntityType<TbaAuthProviderEntity>(TbaAuthProviderEntity::class, ::TbaAuthProviderEntity) {
    /**
     * The flow itself is the attribute value, so updates set its value rather than replacing the
     * attribute.
     */
    val Token = requiredTransient<MutableStateFlow<TbaTokenResult?>>("token")
  }

  val tokenState: StateFlow<TbaTokenResult?> by Token

  @OptIn(ExperimentalCoroutinesApi::class)
  suspend fun runUpdater() {
    // Suspends until the settings entity is available.
    val settingsProvider = waitForNotNull { TbeSettingsProviderEntity.singleOrNull() }
    val toolboxAppPaths = settingsProvider.settingsState
      .map { it?.toolboxAppPath }
      .distinctUntilChanged()
    // Each new Toolbox App path restarts the periodic token refresh loop.
    toolboxAppPaths.transformLatest { path -> TokenStateCollector<String?>(this).emit(path) }
      .collectLatest { token ->
        change {
          // Guards against the entity being removed while a fetch was in progress.
          if (this@TbaAuthProviderEntity.exists()) {
            this@TbaAuthProviderEntity[Token].value = token
          }
        }
      }
  }

  suspend fun refreshToken() {
    val settingsProvider = waitForNotNull { TbeSettingsProviderEntity.singleOrNull() }
    val tbaFolder = settingsProvider.settingsState.value?.toolboxAppPath
    // A missing settings state or path gives a null token, which clears the stored value.
    val token = tbaFolder?.getAuthToken()
    change {
      if (this@TbaAuthProviderEntity.exists()) {
        this@TbaAuthProviderEntity[Token].value = token
      }
    }
  }
}
