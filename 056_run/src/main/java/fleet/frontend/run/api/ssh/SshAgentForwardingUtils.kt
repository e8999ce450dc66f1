package fleet.frontend.run.api.ssh

import com.jetbrains.rhizomedb.EntityBuilder
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entity
import fleet.api.HostId
import fleet.api.Os
import fleet.api.getEnvironment
import fleet.api.isUnix
import fleet.api.isWindows
import fleet.common.run.impl.ssh.SshAgentForwardingEntity
import fleet.common.run.impl.ssh.path
import fleet.common.ship.ShipCommandHandler
import fleet.common.ship.shipCommandHandler
import fleet.common.topology.Host
import fleet.common.user.UserEntity
import fleet.frontend.isApplicationHost
import fleet.frontend.localHost
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.createSimpleNotificationWithText
import fleet.frontend.notifications.getCommonCategory
import fleet.frontend.user.currentUser
import fleet.frontend.user.currentUserOrNull
import fleet.kernel.change
import fleet.kernel.deprecatedUid
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.shared
import java.nio.file.Files
import java.nio.file.Paths

const val SSH_AUTH_SOCK: String = "SSH_AUTH_SOCK"

private const val WINDOWS_SSH_AGENT_PIPE_NAME: String = """\\.\pipe\openssh-ssh-agent"""

/**
 * Finds the forwarding entity stored under the current user and host key; if there is none, it is
 * built inside a shared change. The result is that entity's path, or, when path() is null, the
 * value of a second change.
 */
internal suspend fun getOrComputeRemoteSshAuthSock(host: Host): String? {
  val user = currentUser()
  // canForwardAgentTo builds the same key, so a forward created here counts as a known agent
  // there.
  val key = agentKeyFor(user, host.hostId)
  val existingForward = entity(SshAgentForwardingEntity.keyAttr, key)
  val sshAgentForwarding = when {
    existingForward != null -> existingForward
    else -> change { shared(SshAgentForwardingUtilsGetOrComputeRemoteSshAuthSockClosure2x1(key, host, user)) }
  }
  return sshAgentForwarding.path() ?: change(SshAgentForwardingUtilsGetOrComputeRemoteSshAuthSockClosure3)
}

/**
 * Is authorization agent forwarding implemented for specified [Host]?
 */
private fun supportsSshAgentForwarding(host: Host): Boolean = !isApplicationHost(host.hostId) && host.os.isUnix

internal suspend fun getValidLocalSshAuthSock(remoteHostId: HostId): String? {
  // Only Unix and Windows local machines can supply an agent socket; on any other OS this returns
  // null and never notifies.
  if (!Os.local().isUnix && !Os.local().isWindows) {
    return null
  }
  // configured override takes precedence over the local environment
  val configuredSshAuthSockPath = ForwardSshAgentConfigEntity.singleOrNull()?.overrideSshAuthSock
                                  ?: localHost()!!.exec.getEnvironment()[SSH_AUTH_SOCK]?.takeIf { it.isNotBlank() }
  // A configured or environment path is used only if it exists on disk. Otherwise, on Windows, the
  // default OpenSSH pipe is used if it exists. For example, on Windows with nothing configured and
  // SSH_AUTH_SOCK unset, the pipe name is returned and no notification is possible.
  val sshAuthSock = when {
    configuredSshAuthSockPath != null && Files.exists(Paths.get(configuredSshAuthSockPath)) -> configuredSshAuthSockPath // local
    Os.local().isWindows && Files.exists(Paths.get(WINDOWS_SSH_AGENT_PIPE_NAME)) -> WINDOWS_SSH_AGENT_PIPE_NAME // Windows
    else -> null
  }
  // Auth socket file is not found, but expected at `configuredSshAuthSockPath`, notify user if not notified already.
  if (sshAuthSock == null && configuredSshAuthSockPath != null) {
    // A marker entity per remote host id means the warning is shown only once for that host while
    // the marker exists.
    val notifiedEntities = entities(SshAgentForwardingFailureUserNotifiedEntity.ServingHostIdAttr, remoteHostId)

    if (notifiedEntities.isEmpty()) {
      change {
        createSimpleNotificationWithText(
          category = getCommonCategory(),
          caption = "SSH agent forwarding",
          icon = NotificationIcon.warning,
          text = """
            SSH Agent forwarding wasn't initialised because SSH Agent socket wasn't found
            at the location specified in the SSH_AUTH_SOCK environment variable.

            Host's SSH keys will not be available.
          """.trimIndent()
        )
        // The marker is written in the same change as the notification, so the next call finds it
        // and skips the warning.
        new(SshAgentForwardingFailureUserNotifiedEntity) {
          it.set(SshAgentForwardingFailureUserNotifiedEntity.ServingHostIdAttr, remoteHostId)
        }
      }
    }
  }
  return sshAuthSock
}

/**
 * Checks if [a local authorization agent socket is available][getValidLocalSshAuthSock] & [host supports user's authorization key forwarding][supportsSshAgentForwarding]
 * & forwarding is enabled.
 */
internal suspend fun canForwardAgentTo(host: Host): Boolean {
  val user = currentUserOrNull()
  // With no user, no key can be built, so only the branches below decide.
  val existingForward = user?.let { entity(SshAgentForwardingEntity.keyAttr, agentKeyFor(it, host.hostId)) }
  return when {
    existingForward != null -> true // known agent
    // A missing config makes checkShipSetting return null, which counts as enabled; only an
    // explicit false blocks forwarding.
    supportsSshAgentForwarding(host) && checkShipSetting() != false -> {
      // Calling this may post the one-time missing-socket warning as a side effect.
      getValidLocalSshAuthSock(host.hostId) != null
    }
    else -> false
  }
}

/**
 * A user uid "u1" and host "h2" give the key "u1#h2".
 */
private fun agentKeyFor(user: UserEntity, hostId: HostId): String = "${deprecatedUid(user)}#$hostId"

private fun checkShipSetting(): Boolean? = ForwardSshAgentConfigEntity.singleOrNull()?.shouldForwardAgent

fun ContributionScope.forwardSshAgentShipCommandHandler() {
  shipCommandHandler("forwardSshAgent", object : ShipCommandHandler {
    override suspend fun perform(params: Map<String, Any?>): Any? {
      // toBooleanStrictOrNull accepts only the exact strings "true" and "false". A missing or
      // differently spelled value yields null, which leads to the IllegalArgumentException below.
      val alwaysForward = (params["forward"] as String?)?.toBooleanStrictOrNull()
      // update entity based on params
      when {
        alwaysForward != null -> {
          val shouldForwardDefaultAgent = alwaysForward

          change {
            val builder = EntityBuilder {
              it.set(ForwardSshAgentConfigEntity.ShouldForwardAgentAttr, shouldForwardDefaultAgent)
              // The socket override is written on every call, and it is null when the "socket"
              // param is absent.
              it.set(ForwardSshAgentConfigEntity.OverrideSshAuthSockAttr, params["socket"] as String?)
            }

            // The first command creates the single config entity, and later commands update that
            // same entity in place.
            when (val configEntity = ForwardSshAgentConfigEntity.singleOrNull()) {
              null -> new(ForwardSshAgentConfigEntity, builder)
              else -> configEntity.update(builder)
            }
          }
        }
        else -> throw IllegalArgumentException("Bad forward parameter in $params")
      }
      // The handler sends no result back and acts only through the database change.
      return null
    }
  })
}
