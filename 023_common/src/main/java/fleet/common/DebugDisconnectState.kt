package fleet.common

import fleet.kernel.KernelMetaKey
import fleet.rpc.core.DebugConnectionState
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Key of the kernel meta holding the flow through which a developer can cut the client's
 * connection, to test reconnection.
 */
object DebugDisconnectState : KernelMetaKey<MutableStateFlow<DebugConnectionState>>
