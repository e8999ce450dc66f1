/*
 * Puts the host's status into a Connecting state whose ship availability is forced to Unavailable.
 * It offers one action, which opens the welcome screen at this host's entry. The host is found by
 * its serialized hostId together with sshSupervisorKey.key.
 */
@file:JvmName("HostConnectionScopeKt")

package fleet.ssh.frontend

import fleet.dock.connectors.ShipAvailability
import fleet.dock.connectors.WelcomeScreenItemKey
import fleet.dock.connectors.WelcomeScreenNavigationParams
import fleet.dock.connectors.WelcomeScreenParams
import fleet.supervisor.api.HostConnectionStatus
import fleet.util.UID
import fleet.util.openmap.SerializedValue

/**
 * Replaces whatever status statusFlow held before. A later write replaces this one in turn, and
 * writing an equal value again does not notify collectors.
 */
internal fun HostConnectionScope.signalActionRequiredUnavailability() {
  // The welcome-screen key pairs hostId, serialized with UID.serializer(), with
  // sshSupervisorKey.key.
  statusFlow.value = HostConnectionStatus.Connecting(
    overrideShipAvailability = ShipAvailability.Unavailable(
      message = "SSH Connection Interrupted",
      details = "Manual actions are required to resume the connection.",
      actions = listOf(
        ShipAvailability.Action.ShowWelcomeScreen(
          label = "Configure…",
          params = WelcomeScreenParams(
            navigationParams = WelcomeScreenNavigationParams(
              welcomeScreenItemKey = WelcomeScreenItemKey.Host(
                SerializedValue.fromDeserializedValue(hostId, UID.serializer()),
                sshSupervisorKey.key,
              ),
            ),
          ),
        ),
      ),
    ),
  )
}
