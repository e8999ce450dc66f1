package fleet.rpc.client

import fleet.rpc.core.RpcException

/** A remote call failed on the other side; [remoteClassName] names what was thrown there. */
open class RpcClientException(message: String? = null, cause: Throwable? = null, val remoteClassName: String? = null) :
  RpcException(message, cause)

/** The service called is not (yet) served on the other side. */
class RpcServiceNotReady(message: String? = null, cause: Throwable? = null) : RpcClientException(message, cause)

/** The call got no answer in time. */
class RpcTimeoutException(message: String? = null, cause: Throwable? = null) : RpcClientException(message, cause)

/** The connection the call went through was lost; [durable] blocks start again on it. */
class RpcClientDisconnectedException(message: String? = null, cause: Throwable? = null) : RpcClientException(message, cause)

/** The answer came but the state it depends on did not arrive in time. */
class RpcCausalityTimeout(message: String? = null, cause: Throwable? = null) : RpcClientException(message, cause)
