package fleet.rpc.core

/** Where a connection that reconnects by itself stands; [Connected] carries what it connects to. */
sealed class ConnectionStatus<out T> {
  data class Connecting<T>(val attempt: Int = 0) : ConnectionStatus<T>()
  data class Connected<T>(val value: T) : ConnectionStatus<T>()
  data class TemporarilyDisconnected<T>(val reason: Throwable?) : ConnectionStatus<T>()
}

/** Whether a connection is held open or dropped on purpose (for trying out disconnects). */
enum class DebugConnectionState { Connect, Disconnect }

/** How many bytes a transport carried. */
data class TransportStats(val sentBytes: Long = 0, val receivedBytes: Long = 0, val receivedCompressedBytes: Long = 0)
