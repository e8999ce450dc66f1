package fleet.frontend.ui.workspaces

import java.net.NetworkInterface

/** Whether this machine has a network link up other than the loopback one. */
internal fun isOnline(): Boolean =
  runCatching {
    NetworkInterface.getNetworkInterfaces()?.asSequence()?.any { it.isUp && !it.isLoopback } ?: false
  }.getOrDefault(false)
