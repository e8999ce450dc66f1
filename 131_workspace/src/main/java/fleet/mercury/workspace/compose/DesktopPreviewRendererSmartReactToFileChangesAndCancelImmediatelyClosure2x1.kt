/*
 * Paces preview reloads triggered by input and tracks them in a shared reaction state. The first
 * change after a render records its time and runs at once. Later changes first wait a cooldown if
 * the instant-reload window has passed. A null state reaches the else branch and throws.
 */
package fleet.mercury.workspace.compose

import fleet.api.HostId
import fleet.common.settings.querySettingKeyOnHost
import fleet.mercury.common.compose.preview.instantReloadTime
import fleet.mercury.common.compose.preview.reloadCooldownTime
import java.time.Instant
import java.util.concurrent.atomic.AtomicReference
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.toJavaDuration
import kotlinx.coroutines.delay

internal class DesktopPreviewRendererSmartReactToFileChangesAndCancelImmediatelyClosure2x1(
  private val reactionState: AtomicReference<ComposePreviewInputReactionState?>,
  private val hostId: HostId,
  private val block: suspend (restartCompletion: () -> Unit) -> Unit,
) : suspend (Unit) -> Unit {
  override suspend fun invoke(value: Unit) {
    when (val state = reactionState.get()) {
      ComposePreviewInputReactionState.JustFailedOrFinishedRenderProcess -> {
        reactionState.set(ComposePreviewInputReactionState.FirstInteractionAfterRender(Instant.now()))
      }
      is ComposePreviewInputReactionState.FirstInteractionAfterRender -> {
        // Example: with instantReloadTime 500 and the first interaction at t=0, a change at t=700
        // is past the window and waits reloadCooldownTime ms; one at t=300 runs without waiting.
        if (state.timeOfFirstInteraction + hostId.querySettingKeyOnHost(instantReloadTime).milliseconds.toJavaDuration() < Instant.now()) {
          delay(hostId.querySettingKeyOnHost(reloadCooldownTime).milliseconds)
        }
      }
      else -> throw NoWhenBranchMatchedException()
    }
    // The block can call the completion early, so the next input counts as the first after a
    // render. Resetting again after it returns covers a block that never calls it.
    block {
      reactionState.set(ComposePreviewInputReactionState.JustFailedOrFinishedRenderProcess)
    }
    reactionState.set(ComposePreviewInputReactionState.JustFailedOrFinishedRenderProcess)
  }
}
