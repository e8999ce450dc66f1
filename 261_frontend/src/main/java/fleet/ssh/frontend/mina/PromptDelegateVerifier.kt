package fleet.ssh.frontend.mina

import fleet.frontend.layout.bringWindowToFront
import fleet.frontend.layout.lastFocusedWindowOrNull
import fleet.frontend.layout.showAlertDialog
import fleet.kernel.waitForNotNull
import fleet.ssh.frontend.CancelledByUserException
import fleet.ssh.frontend.HostConnectionScope
import fleet.ssh.frontend.signalActionRequiredUnavailability
import elnovia.ui.core.AlertDialogAction
import elnovia.ui.core.AlertDialogActionType
import elnovia.windowManagement.extensions.windowManager
import org.apache.sshd.client.keyverifier.ServerKeyVerifier
import org.apache.sshd.client.session.ClientSession
import org.apache.sshd.common.config.keys.KeyUtils
import org.apache.sshd.common.util.net.SshdSocketAddress
import java.net.InetSocketAddress
import java.net.SocketAddress
import java.security.PublicKey

/**
 * Host key check that defers to the user; it answers true or throws, never false.
 */
internal class PromptDelegateVerifier(private val connectionScope: HostConnectionScope) : ServerKeyVerifier {

  // Asks the user to accept an unknown host key; declining cancels the connection
  override fun verifyServerKey(clientSession: ClientSession?, remoteAddress: SocketAddress, serverKey: PublicKey): Boolean {
    // Prefers the host name the SSH layer resolved, then the unresolved host string, and only then
    // the raw address text.
    val host = (remoteAddress as? SshdSocketAddress)?.hostName
               ?: (remoteAddress as? InetSocketAddress)?.hostString
               ?: remoteAddress.toString()
    val question = """
      The authenticity of host $host can't be established. 
      ${serverKey.algorithm} key fingerprint is ${KeyUtils.getFingerPrint(serverKey)}.
      Do you want to connect?
    """.trimIndent()

    // Blocks the SSH thread until the dialog is answered, so the handshake waits on the user.
    val accepted = connectionScope.blockingAsync {
      connectionScope.signalActionRequiredUnavailability()
      // Suspends until some window has focus, since the dialog needs a parent window; that window is brought to the
      // front, as the question may come while another window was raised over it (a workspace restored at start).
      val window = waitForNotNull { lastFocusedWindowOrNull() }
      window.bringWindowToFront(windowManager())
      val result = showAlertDialog(
        "Connect to Remote Host", question, window, AlertDialogAction.Confirm("Ok"), AlertDialogAction.Cancel()
      )
      // Any result but Confirm aborts with CancelledByUserException.
      if (result.type == AlertDialogActionType.Confirm) true
      else throw CancelledByUserException()
    }
    return accepted
  }
}
