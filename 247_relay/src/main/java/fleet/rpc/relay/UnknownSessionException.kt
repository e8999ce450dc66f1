package fleet.rpc.relay

import fleet.rpc.core.RpcException

/** The relay knows no session by the id asked for (it ended, or never was). */
class UnknownSessionException(message: String? = null, cause: Throwable? = null) : RpcException(message, cause)
