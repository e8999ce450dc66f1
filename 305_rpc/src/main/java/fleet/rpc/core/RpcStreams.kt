package fleet.rpc.core

import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.single
import kotlinx.coroutines.launch
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * The side of a connection that streams, deferred values and remote objects are written through.
 * Their serializers find it in [current] while a message is being encoded or decoded.
 */
interface RpcStreams {
  val scope: kotlinx.coroutines.CoroutineScope

  /** Sends the elements of [flow] to the peer under a new id, then its end; returns the id. */
  fun <T> export(flow: Flow<T>, serializer: KSerializer<T>, streamId: Long = newStreamId()): Long

  /** The elements the peer sends under [streamId], ending when the peer's stream ends. */
  fun <T> import(streamId: Long, serializer: KSerializer<T>): Flow<T>

  /** Serves [impl] to the peer and returns the id its calls are sent to. */
  fun exportObject(descriptor: RemoteApiDescriptor<*>, impl: Any): InstanceId

  /** A stub whose calls go to the object the peer serves under [id]. */
  fun importObject(descriptor: RemoteApiDescriptor<*>, id: InstanceId): Any

  fun newStreamId(): Long = kotlin.random.Random.nextLong() and Long.MAX_VALUE

  companion object {
    private val local = ThreadLocal<RpcStreams?>()

    fun current(): RpcStreams = local.get() ?: error("Streams and remote objects can only be sent through an rpc connection")

    fun <R> with(streams: RpcStreams, body: () -> R): R {
      val old = local.get()
      local.set(streams)
      try {
        return body()
      }
      finally {
        local.set(old)
      }
    }
  }
}


class FlowSerializer<T>(private val elementSerializer: KSerializer<T>) : KSerializer<Flow<T>> {
  override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("fleet.rpc.core.Flow", PrimitiveKind.LONG)
  override fun serialize(encoder: Encoder, value: Flow<T>) = encoder.encodeLong(RpcStreams.current().export(value, elementSerializer))
  override fun deserialize(decoder: Decoder): Flow<T> = RpcFlow(RpcStreams.current().import(decoder.decodeLong(), elementSerializer))
}

/** A channel the receiving side reads: what the sender puts in it follows as a stream. */
class ReceiveChannelSerializer<T>(private val elementSerializer: KSerializer<T>) : KSerializer<ReceiveChannel<T>> {
  override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("fleet.rpc.core.ReceiveChannel", PrimitiveKind.LONG)
  override fun serialize(encoder: Encoder, value: ReceiveChannel<T>) =
    encoder.encodeLong(RpcStreams.current().export(value.consumeAsFlow(), elementSerializer))

  override fun deserialize(decoder: Decoder): ReceiveChannel<T> {
    val streams = RpcStreams.current()
    val flow = streams.import(decoder.decodeLong(), elementSerializer)
    val channel = Channel<T>(Channel.UNLIMITED)
    streams.scope.launch {
      try {
        flow.collect { channel.send(it) }
        channel.close()
      }
      catch (e: Throwable) {
        channel.close(e)
      }
    }
    return channel
  }
}

/** A channel the receiving side writes: what it puts in it comes back to the sender's channel, and so does its closing. */
class SendChannelSerializer<T>(private val elementSerializer: KSerializer<T>) : KSerializer<SendChannel<T>> {
  override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("fleet.rpc.core.SendChannel", PrimitiveKind.LONG)
  override fun serialize(encoder: Encoder, value: SendChannel<T>) {
    val streams = RpcStreams.current()
    val id = streams.newStreamId()
    val flow = streams.import(id, elementSerializer)
    streams.scope.launch {
      try {
        flow.collect { value.send(it) }
        value.close()
      }
      catch (e: Throwable) {
        value.close(e)
      }
    }
    encoder.encodeLong(id)
  }

  override fun deserialize(decoder: Decoder): SendChannel<T> {
    val streams = RpcStreams.current()
    val channel = Channel<T>(Channel.UNLIMITED)
    streams.export(channel.consumeAsFlow(), elementSerializer, decoder.decodeLong())
    return channel
  }
}

class DeferredSerializer<T>(private val elementSerializer: KSerializer<T>) : KSerializer<Deferred<T>> {
  override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("fleet.rpc.core.Deferred", PrimitiveKind.LONG)
  override fun serialize(encoder: Encoder, value: Deferred<T>) =
    encoder.encodeLong(RpcStreams.current().export(flow { emit(value.await()) }, elementSerializer))

  override fun deserialize(decoder: Decoder): Deferred<T> {
    val streams = RpcStreams.current()
    val flow = streams.import(decoder.decodeLong(), elementSerializer)
    return streams.scope.async(start = CoroutineStart.UNDISPATCHED) { flow.single() }
  }
}

class RemoteObjectSerializer(private val remoteApiDescriptor: RemoteApiDescriptor<*>) : KSerializer<Any> {
  override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("fleet.rpc.core.RemoteObject", PrimitiveKind.STRING)
  override fun serialize(encoder: Encoder, value: Any) =
    encoder.encodeString(RpcStreams.current().exportObject(remoteApiDescriptor, value).id)

  override fun deserialize(decoder: Decoder): Any = RpcStreams.current().importObject(remoteApiDescriptor, InstanceId(decoder.decodeString()))
}

/** The serializer that writes a value of this kind. */
@Suppress("UNCHECKED_CAST")
fun RemoteKind.serializer(): KSerializer<Any?> = when (this) {
  is RemoteKind.Data -> serializer as KSerializer<Any?>
  is RemoteKind.Flow -> FlowSerializer(elementKind.serializer()).nullable as KSerializer<Any?>
  is RemoteKind.Deferred -> DeferredSerializer(elementKind.serializer()).nullable as KSerializer<Any?>
  is RemoteKind.ReceiveChannel -> ReceiveChannelSerializer(elementKind.serializer()).nullable as KSerializer<Any?>
  is RemoteKind.SendChannel -> SendChannelSerializer(elementKind.serializer()).nullable as KSerializer<Any?>
  is RemoteKind.RemoteObject -> RemoteObjectSerializer(descriptor).nullable as KSerializer<Any?>
}

