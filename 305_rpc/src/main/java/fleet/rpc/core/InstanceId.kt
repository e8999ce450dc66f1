package fleet.rpc.core

import kotlinx.serialization.Serializable

/** Names a service instance on the serving side; calls are routed by it. */
@Serializable
@JvmInline
value class InstanceId(val id: String) {
  override fun toString(): String = id
}
