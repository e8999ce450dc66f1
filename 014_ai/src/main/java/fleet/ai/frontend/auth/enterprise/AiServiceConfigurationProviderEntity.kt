package fleet.ai.frontend.auth.enterprise

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import fleet.kernel.waitForNotNull
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine

/**
 * Entity identified by eid; its configuration flow is stored as a transient attribute instead of
 * being computed here.
 */
data class AiServiceConfigurationProviderEntity(override val eid: Int) : Entity {
  val configurationState: StateFlow<AiServiceConfigurationResult> by Configuration

  /**
   * Suspends until both providers exist, then combines their state flows and handles each combined
   * value with collectLatest, which cancels the unfinished handling when either input changes.
   * Collecting state flows does not end, so the call runs until it is cancelled.
   */
  suspend fun runUpdater() {
    val tbeMachineConfigProvider: TbeMachineConfigProviderEntity =
      waitForNotNull(AiServiceConfigurationProviderEntityRunUpdaterTbeMachineConfigProviderClosure)
    val tbaAuthProvider: TbaAuthProviderEntity =
      waitForNotNull(AiServiceConfigurationProviderEntityRunUpdaterTbaAuthProviderClosure)

    tbeMachineConfigProvider.machineConfigState
      .combine(tbaAuthProvider.tokenState, AiServiceConfigurationProviderEntityRunUpdaterClosure2())
      .collectLatest(AiServiceConfigurationProviderEntityRunUpdaterClosure3(this))
  }

  companion object : EntityType<AiServiceConfigurationProviderEntity>(
    AiServiceConfigurationProviderEntity::class,
    AiServiceConfigurationProviderEntityCompanionClosure,
  ) {
    /**
     * A required transient attribute stored under the key "configuration"; configurationState
     * reads it through the delegate.
     */
    val Configuration = requiredTransient<StateFlow<AiServiceConfigurationResult>>("configuration")
  }
}
