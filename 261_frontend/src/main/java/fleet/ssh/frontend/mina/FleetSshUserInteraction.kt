package fleet.ssh.frontend.mina

import fleet.frontend.layout.bringWindowToFront
import fleet.frontend.layout.lastFocusedWindowOrNull
import fleet.kernel.rete.Rete
import fleet.kernel.waitForNotNull
import fleet.ssh.frontend.HostConnectionScope
import fleet.ssh.frontend.dialog.showKeyboardInteractiveDialog
import fleet.ssh.frontend.dialog.showPasswordChangeRequestDialog
import fleet.ssh.frontend.signalActionRequiredUnavailability
import elnovia.windowManagement.extensions.windowManager
import org.apache.sshd.client.auth.keyboard.UserInteraction
import org.apache.sshd.client.session.ClientSession
import org.apache.sshd.common.util.net.SshdSocketAddress

/**
 * Puts the server's keyboard-interactive prompts, password requests and password change requests to the user in dialogs of the last focused
 * window, brought to the front, blocking the SSH thread until they are answered.
 */
internal class FleetSshUserInteraction(private val hostConnectionScope: HostConnectionScope) : UserInteraction {
  override fun interactive(
    session: ClientSession?,
    name: String?,
    instruction: String?,
    lang: String?,
    prompt: Array<String>,
    echo: BooleanArray,
  ): Array<String> {
    // A round without prompts only carries the instruction and needs no answer.
    if (prompt.isEmpty()) return emptyArray()
    return hostConnectionScope.blockingAsync {
      hostConnectionScope.signalActionRequiredUnavailability()
      val window = waitForNotNull { lastFocusedWindowOrNull() }
      window.bringWindowToFront(windowManager())
      val rete = requireNotNull(coroutineContext[Rete]) { "no Rete in the connection scope" }
      showKeyboardInteractiveDialog(window, name, instruction, prompt.toList(), echo.toList(), rete).toTypedArray()
    }
  }

  // A server that offers the password method (and no keyboard-interactive) is answered from the same dialog, asked
  // with ssh's prompt for that method at each attempt.
  override fun resolveAuthPasswordAttempt(session: ClientSession): String? {
    val host = SshdSocketAddress.toSshdSocketAddress(session.connectAddress).hostName
    return interactive(session, null, null, null, arrayOf("${session.username}@$host's password:"), booleanArrayOf(false)).firstOrNull()
  }

  override fun getUpdatedPassword(session: ClientSession?, prompt: String?, lang: String?): String =
    hostConnectionScope.blockingAsync {
      hostConnectionScope.signalActionRequiredUnavailability()
      val window = waitForNotNull { lastFocusedWindowOrNull() }
      window.bringWindowToFront(windowManager())
      val rete = requireNotNull(coroutineContext[Rete]) { "no Rete in the connection scope" }
      showPasswordChangeRequestDialog(window, prompt, rete)
    }
}
