package fleet.ssh.frontend.mina

import java.security.KeyPair
import org.apache.sshd.agent.SshAgentKeyConstraint
import org.apache.sshd.client.auth.pubkey.PublicKeyAuthenticationReporter
import org.apache.sshd.client.session.ClientSession

/**
 * Adds each key that authenticated a session to the session's ssh agent, with [constraints] (AddKeysToAgent).
 * Without an agent factory nothing is added; a failure to add is logged and does not fail the session.
 */
class KeysToAgentReporter(private val constraints: Array<SshAgentKeyConstraint>) : PublicKeyAuthenticationReporter {
  override fun signalAuthenticationSuccess(session: ClientSession, service: String, identity: KeyPair) {
    val manager = session.factoryManager
    val agentFactory = manager.agentFactory ?: return
    runCatching {
      agentFactory.createClient(session, manager).use { agent ->
        agent.addIdentity(identity, "${session.username}@${session.connectAddress}", *constraints)
      }
    }.onFailure {
      logger.warn(it, "Failed to add the key to the ssh agent")
    }
  }
}
