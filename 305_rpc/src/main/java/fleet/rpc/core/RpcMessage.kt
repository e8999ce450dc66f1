package fleet.rpc.core

import kotlinx.coroutines.CancellationException
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement

/** What two rpc peers say to each other, one JSON object per message. */
@Serializable
sealed class RpcMessage {
  @Serializable
  @SerialName("call")
  data class CallRequest(
    val requestId: Long,
    val route: String,
    val service: InstanceId,
    val method: String,
    val args: JsonArray,
    val meta: Map<String, JsonElement> = emptyMap(),
  ) : RpcMessage()

  @Serializable
  @SerialName("result")
  data class CallResult(val requestId: Long, val result: JsonElement, val meta: Map<String, JsonElement> = emptyMap()) : RpcMessage()

  @Serializable
  @SerialName("failure")
  data class CallFailure(val requestId: Long, val error: FailureInfo) : RpcMessage()

  @Serializable
  @SerialName("cancel")
  data class CancelCall(val requestId: Long) : RpcMessage()

  @Serializable
  @SerialName("data")
  data class StreamData(val streamId: Long, val data: JsonElement) : RpcMessage()

  @Serializable
  @SerialName("closed")
  data class StreamClosed(val streamId: Long, val error: FailureInfo? = null, val meta: Map<String, JsonElement> = emptyMap()) : RpcMessage()

  @Serializable
  @SerialName("stop")
  data class StreamCancel(val streamId: Long) : RpcMessage()
}

/**
 * A failure as it crosses the wire: the class of the thrown exception and its message. A cancellation (a stream whose
 * producer was cancelled, as a composition's scope is when it goes) crosses as a cancellation, not as a failure.
 */
@Serializable
data class FailureInfo(val className: String, val message: String = "") {
  fun toException(): Throwable = when (className) {
    AssumptionsViolatedException::class.java.name -> AssumptionsViolatedException(message)
    CancellationException::class.java.name -> CancellationException(message)
    "fleet.rpc.client.RpcServiceNotReady" -> fleet.rpc.client.RpcServiceNotReady(message)
    else -> fleet.rpc.client.RpcClientException("$className: $message", remoteClassName = className)
  }

  companion object {
    fun of(e: Throwable): FailureInfo =
      FailureInfo(if (e is CancellationException) CancellationException::class.java.name else e::class.java.name, e.message.orEmpty())
  }
}
