/*
 * Watches the filtered stdout of an ssh-add -k process, kills the process when its output stalls,
 * and reports a failed run. A launched coroutine collects the output with collectLatest, so each
 * new chunk cancels the pending check and starts it again. The kill only happens after a quiet
 * spell with no new output. Meanwhile the caller waits for the process's exit code and posts a
 * warning notification if it is nonzero.
 */
package fleet.frontend.run.impl.ssh

import com.jetbrains.rhizomedb.byEntityType
import fleet.api.exitCode
import fleet.frontend.layout.DialogEntity
import fleet.frontend.layout.LegacyDialogEntity
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.commonCategory
import fleet.frontend.notifications.createSimpleNotificationWithText
import fleet.kernel.change
import fleet.kernel.waitFor
import fleet.kernel.waitForNotNullWithTimeoutOrNull
import fleet.rpc.core.Blob
import fleet.util.async.use
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.seconds

internal class SshAgentForwardingWorkerAddSshKeysToAgentClosure4x1x1(
  private val filteredStdout: ReceiveChannel<Blob>,
  private val process: fleet.api.exec.Process
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
  val job = scope.launch {
    // collectLatest cancels the previous block whenever a new chunk arrives, so reaching the kill
    // means no output came in during the whole wait below.
    filteredStdout.consumeAsFlow().collectLatest { output ->
            /**
             * If dialogs are shown, wait until they are closed before treating the output as stalled
             */
            val dialogFound = waitForNotNullWithTimeoutOrNull(5.seconds.inWholeMilliseconds) {
              // Either dialog kind counts as a dialog; if none appears
              // within 5 seconds, the kill goes ahead at once.
              byEntityType(LegacyDialogEntity::class).isNotEmpty() || byEntityType(DialogEntity::class).isNotEmpty()
            }
            // While a dialog is open, the stall timer is paused until every dialog of either kind
            // closes, and then 5 more quiet seconds must pass.
            if (dialogFound != null) {
              waitFor {
                byEntityType(LegacyDialogEntity::class).isEmpty() && byEntityType(DialogEntity::class).isEmpty()
              }
        delay(5.seconds)
            }
            SshAgentForwardingLogger.logger.debug { "Dialog found: $dialogFound" }
                // The last chunk received before the stall is decoded as text and logged.
                SshAgentForwardingLogger.logger.warn {
                  "Killing ssh-add -k because the output stalled after this line: `${
                    output.bytes.decodeToString()
                  }`"}
            process.kill()
        } }

    job.use {
        // This suspends until the process exits, either on its own or after the watcher's kill.
        val exitCode = process.wait().exitCode
        // A nonzero exit tells the user to run ssh-add -k by hand.
        if (exitCode != 0) {
            SshAgentForwardingLogger.logger.warn { "Adding default keys to ssh agent failed with code ${exitCode}"}
          change {
            with(NotificationIcon) {
              createSimpleNotificationWithText(
                commonCategory,
                "SSH agent forwarding",
                warning,
                "Failed to add default keys to SSH Agent for forwarding. To make them available, manually run `ssh-add -k` in your local terminal."
              )
            }
          }
        }
    }
  }
}
