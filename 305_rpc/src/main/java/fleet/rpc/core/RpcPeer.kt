package fleet.rpc.core

import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.client.RpcClientDisconnectedException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonNull
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

/**
 * One side of an rpc connection: it sends calls and answers them, and carries the streams,
 * deferred values and remote objects that their arguments and results hold.
 * [executor] answers the calls that come in (null: this side serves nothing).
 */
class RpcPeer(
  private val transport: RpcTransport,
  val serialization: Serialization,
  parentScope: CoroutineScope,
  private val executor: (suspend RpcPeer.(RpcMessage.CallRequest) -> RpcMessage)? = null,
) : RpcStreams {
  override val scope: CoroutineScope = CoroutineScope(parentScope.coroutineContext + SupervisorJob(parentScope.coroutineContext[Job]))
  private val json get() = serialization.json

  /** The json of the call being decoded or encoded on this thread: the streams it sends or gets are written with it. */
  private val callJson = ThreadLocal<kotlinx.serialization.json.Json?>()
  /** The coroutine context of the call whose result is encoded on this thread: the streams it sends are collected in it. */
  private val callContext = ThreadLocal<kotlin.coroutines.CoroutineContext?>()
  private val requestIds = AtomicLong()
  private val pending = ConcurrentHashMap<Long, CompletableDeferred<RpcMessage>>()
  private val running = ConcurrentHashMap<Long, Job>()
  private val exported = ConcurrentHashMap<Long, Job>()
  private val incoming = ConcurrentHashMap<Long, Channel<RpcMessage>>()
  // each with the coroutine context of the call that sent it (see [exportObject])
  private val objects = ConcurrentHashMap<InstanceId, Triple<RemoteApiDescriptor<*>, Any, kotlin.coroutines.CoroutineContext?>>()

  @Volatile
  private var closed: Throwable? = null

  /** Waits for what the meta of a stream's end names (the server's clock, …) before the stream ends for its collector. */
  var streamEnd: suspend (Map<String, kotlinx.serialization.json.JsonElement>) -> Unit = {}

  val job: Job = scope.launch {
    var failure: Throwable? = null
    try {
      for (text in transport.incoming) {
        receive(json.decodeFromString(RpcMessage.serializer(), text))
      }
    }
    catch (e: CancellationException) {
      throw e
    }
    catch (e: Throwable) {
      // a broken transport ends the connection like a closed one
      failure = e
    }
    finally {
      close(RpcClientDisconnectedException("Connection closed", failure))
    }
  }

  private fun close(reason: Throwable) {
    closed = reason
    pending.values.forEach { it.completeExceptionally(reason) }
    pending.clear()
    incoming.values.forEach { it.close(reason) }
    transport.outgoing.close()
    scope.cancel()
  }

  fun shutdown() = close(RpcClientDisconnectedException("Connection shut down"))

  private fun send(message: RpcMessage) {
    transport.outgoing.trySend(json.encodeToString(RpcMessage.serializer(), message))
  }

  private fun streamChannel(id: Long) = incoming.computeIfAbsent(id) { Channel(Channel.UNLIMITED) }

  private fun receive(message: RpcMessage) {
    when (message) {
      is RpcMessage.CallRequest -> running[message.requestId] = scope.launch {
        val answer = try {
          serve(message)
        }
        catch (e: CancellationException) {
          throw e
        }
        catch (e: Throwable) {
          RpcMessage.CallFailure(message.requestId, FailureInfo.of(e))
        }
        finally {
          running.remove(message.requestId)
        }
        send(answer)
      }
      is RpcMessage.CallResult -> pending.remove(message.requestId)?.complete(message)
      is RpcMessage.CallFailure -> pending.remove(message.requestId)?.complete(message)
      is RpcMessage.CancelCall -> running.remove(message.requestId)?.cancel()
      is RpcMessage.StreamData -> streamChannel(message.streamId).trySend(message)
      is RpcMessage.StreamClosed -> streamChannel(message.streamId).trySend(message)
      is RpcMessage.StreamCancel -> exported.remove(message.streamId)?.cancel()
    }
  }

  private suspend fun serve(request: RpcMessage.CallRequest): RpcMessage {
    val local = objects[request.service]
    if (local != null) return withContext(local.third ?: kotlin.coroutines.EmptyCoroutineContext) { execute(request, local.first, local.second) }
    val executor = executor ?: throw fleet.rpc.client.RpcServiceNotReady("This side serves no services")
    return executor(request)
  }

  /** Decodes the arguments of [request], calls [impl] through [descriptor] and encodes its result (with [serialization]). */
  @Suppress("UNCHECKED_CAST")
  suspend fun execute(
    request: RpcMessage.CallRequest,
    descriptor: RemoteApiDescriptor<*>,
    impl: Any,
    serialization: Serialization = this.serialization,
  ): RpcMessage {
    val json = serialization.json
    val signature = descriptor.getSignature(request.method)
    val args = withCallJson(json) {
      signature.parameters.mapIndexed { i, p -> json.decodeFromJsonElement(p.parameterKind.serializer(), request.args.getOrElse(i) { JsonNull }) }
    }.toTypedArray()
    val result = (descriptor as RemoteApiDescriptor<fleet.rpc.RemoteApi<*>>).call(impl as fleet.rpc.RemoteApi<*>, request.method, args)
    val encoded = withCallJson(json, kotlinx.coroutines.currentCoroutineContext().minusKey(Job)) { json.encodeToJsonElement(signature.returnType.serializer(), result) }
    return RpcMessage.CallResult(request.requestId, encoded)
  }

  /** Builds the request for a call of [method] on the service [service] of [route]. */
  fun request(route: String, service: InstanceId, descriptor: RemoteApiDescriptor<*>, method: String, args: Array<Any?>): RpcMessage.CallRequest {
    val signature = descriptor.getSignature(method)
    val encoded = RpcStreams.with(this) {
      JsonArray(signature.parameters.mapIndexed { i, p -> json.encodeToJsonElement(p.parameterKind.serializer(), args.getOrNull(i)) })
    }
    return RpcMessage.CallRequest(requestIds.incrementAndGet(), route, service, method, encoded)
  }

  /** Sends [request] and waits for its answer; cancelling the wait cancels the call on the other side. */
  suspend fun call(request: RpcMessage.CallRequest): RpcMessage {
    closed?.let { throw RpcClientDisconnectedException("Connection closed", it) }
    val answer = CompletableDeferred<RpcMessage>()
    pending[request.requestId] = answer
    send(request)
    try {
      return answer.await()
    }
    catch (e: CancellationException) {
      if (pending.remove(request.requestId) != null) send(RpcMessage.CancelCall(request.requestId))
      throw e
    }
  }

  /** The value of a call's answer, or its failure thrown. */
  fun result(answer: RpcMessage, descriptor: RemoteApiDescriptor<*>, method: String): Any? = when (answer) {
    is RpcMessage.CallResult -> RpcStreams.with(this) {
      json.decodeFromJsonElement(descriptor.getSignature(method).returnType.serializer(), answer.result)
    }
    is RpcMessage.CallFailure -> throw answer.error.toException()
    else -> error("Unexpected answer $answer")
  }

  private fun <R> withCallJson(json: kotlinx.serialization.json.Json, context: kotlin.coroutines.CoroutineContext? = null, body: () -> R): R {
    val old = callJson.get()
    val oldContext = callContext.get()
    callJson.set(json)
    callContext.set(context)
    try {
      return RpcStreams.with(this, body)
    }
    finally {
      callJson.set(old)
      callContext.set(oldContext)
    }
  }

  override fun <T> export(flow: Flow<T>, serializer: KSerializer<T>, streamId: Long): Long {
    val json = callJson.get() ?: json
    exported[streamId] = scope.launch(callContext.get() ?: kotlin.coroutines.EmptyCoroutineContext) {
      val end = try {
        flow.collect { value -> send(RpcMessage.StreamData(streamId, withCallJson(json) { json.encodeToJsonElement(serializer, value) })) }
        RpcMessage.StreamClosed(streamId, meta = coroutineContext[StreamEndMeta]?.meta?.invoke().orEmpty())
      }
      catch (e: CancellationException) {
        RpcMessage.StreamClosed(streamId, FailureInfo.of(e))
      }
      catch (e: Throwable) {
        RpcMessage.StreamClosed(streamId, FailureInfo.of(e))
      }
      finally {
        exported.remove(streamId)
      }
      send(end)
    }
    return streamId
  }

  override fun <T> import(streamId: Long, serializer: KSerializer<T>): Flow<T> {
    val json = callJson.get() ?: json
    return importWith(json, streamId, serializer)
  }

  private fun <T> importWith(json: kotlinx.serialization.json.Json, streamId: Long, serializer: KSerializer<T>): Flow<T> = flow {
    val channel = streamChannel(streamId)
    var ended = false
    try {
      for (message in channel) {
        when (message) {
          is RpcMessage.StreamData -> emit(withCallJson(json) { json.decodeFromJsonElement(serializer, message.data) })
          is RpcMessage.StreamClosed -> {
            ended = true
            message.error?.let { throw it.toException() }
            streamEnd(message.meta)
            break
          }
          else -> {}
        }
      }
    }
    finally {
      incoming.remove(streamId)
      if (!ended && closed == null) send(RpcMessage.StreamCancel(streamId))
    }
  }

  override fun exportObject(descriptor: RemoteApiDescriptor<*>, impl: Any): InstanceId {
    val id = InstanceId("${descriptor.apiFqn}#${newStreamId()}")
    // its calls run in the context of the call whose result sent it (a service's: its kernel, its user, …), as the
    // streams that a result sends are collected in it
    objects[id] = Triple(descriptor, impl, callContext.get())
    return id
  }

  override fun importObject(descriptor: RemoteApiDescriptor<*>, id: InstanceId): Any =
    descriptor.clientStub { name, args -> result(call(request("", id, descriptor, name, args)), descriptor, name) }
}

/** Put into a call's context by a server's middleware: the meta that the streams of the call's result carry at their end. */
class StreamEndMeta(val meta: suspend () -> Map<String, kotlinx.serialization.json.JsonElement>) :
  kotlin.coroutines.AbstractCoroutineContextElement(StreamEndMeta) {
  companion object : kotlin.coroutines.CoroutineContext.Key<StreamEndMeta>
}
