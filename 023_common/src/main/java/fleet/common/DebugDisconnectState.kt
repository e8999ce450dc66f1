package fleet.common

import fleet.kernel.KernelMetaKey

/**
 * Key of the kernel meta holding the flow through which a developer can cut the client's
 * connection, to test reconnection.
 */
object DebugDisconnectState : KernelMetaKey<Any>
