package fleet.rpc.core

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/** A flow that may stand inside rpc data: over a connection its elements follow as a stream. */
@Serializable(with = RpcFlowSerializer::class)
class RpcFlow<T>(private val flow: Flow<T>) : Flow<T> by flow {
  /** The flow this one carries. */
  fun toFlow(): Flow<T> = flow

  companion object {
    fun <T> empty(): RpcFlow<T> = RpcFlow(emptyFlow())
    fun <T> of(vararg values: T): RpcFlow<T> = RpcFlow(values.asList().asFlow())
  }
}

fun <T> Flow<T>.toRpc(): RpcFlow<T> = this as? RpcFlow<T> ?: RpcFlow(this)

class RpcFlowSerializer<T>(private val elementSerializer: KSerializer<T>) : KSerializer<RpcFlow<T>> {
  override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("fleet.rpc.core.RpcFlow", PrimitiveKind.LONG)
  override fun serialize(encoder: Encoder, value: RpcFlow<T>) =
    encoder.encodeLong(RpcStreams.current().export(value, elementSerializer))
  override fun deserialize(decoder: Decoder): RpcFlow<T> =
    RpcFlow(RpcStreams.current().import(decoder.decodeLong(), elementSerializer))
}
