package fleet.api

import fleet.api.topology.ApiKey
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApi
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.Rpc
import fleet.rpc.RpcSignature
import fleet.rpc.core.Blob
import fleet.rpc.core.BlobSerializer
import fleet.rpc.core.ReceiveChannelSerializer
import fleet.rpc.core.SendChannelSerializer
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.serializer

/** A connection as its serving end sees it: what it reads from [receiver], and writes to [sender]. */
@Serializable
data class Socket<T>(
  @Serializable(with = ReceiveChannelSerializer::class) val receiver: ReceiveChannel<T>,
  @Serializable(with = SendChannelSerializer::class) val sender: SendChannel<T>,
)

/** TCP connections on a host. */
@Rpc
interface TCPSocketApi : RemoteApi<Unit> {
  /** Listens on a free port, whose number it returns, and sends each accepted connection to [connections]. */
  suspend fun accept(connections: SendChannel<Socket<Blob>>): Int
  /** Connects to [port] on the host: [input] goes to it and what it sends goes to [output]. */
  suspend fun connect(port: Int, input: ReceiveChannel<Blob>, output: SendChannel<Blob>)

  companion object : ApiKey<TCPSocketApi> by ApiKey.build(TCPSocketApiRemoteApiDescriptorImpl)
}

/** Unix domain sockets on a host. */
@Rpc
interface UnixSocketApi : RemoteApi<Unit> {
  suspend fun connectToUnixSocket(path: String, socket: Socket<Blob>)
  /** Listens on a new Unix socket, whose path it returns, and sends each accepted connection to [connections]. */
  suspend fun createUnixSocket(connections: SendChannel<Socket<Blob>>): String

  companion object : ApiKey<UnixSocketApi> by ApiKey.build(UnixSocketApiRemoteApiDescriptorImpl)
}

@Suppress("UNCHECKED_CAST")
object TCPSocketApiRemoteApiDescriptorImpl : RemoteApiDescriptor<TCPSocketApi> {
  override val apiFqn: String = "fleet.api.TCPSocketApi"

  override fun getSignature(methodName: String): RpcSignature = when (methodName) {
    "accept" -> RpcSignature(methodName, arrayOf(ParameterDescriptor("connections", RemoteKind.SendChannel(RemoteKind.Data(Socket.serializer(BlobSerializer))))),
                             RemoteKind.Data(Int.serializer()))
    "connect" -> RpcSignature(methodName, arrayOf(ParameterDescriptor("port", RemoteKind.Data(Int.serializer())),
                                                  ParameterDescriptor("input", RemoteKind.ReceiveChannel(RemoteKind.Data(BlobSerializer))),
                                                  ParameterDescriptor("output", RemoteKind.SendChannel(RemoteKind.Data(BlobSerializer)))),
                              RemoteKind.Data(Unit.serializer()))
    else -> error("$apiFqn does not have method $methodName")
  }

  override suspend fun call(impl: TCPSocketApi, methodName: String, args: Array<Any?>): Any? = when (methodName) {
    "accept" -> impl.accept(args[0] as SendChannel<Socket<Blob>>)
    "connect" -> impl.connect(args[0] as Int, args[1] as ReceiveChannel<Blob>, args[2] as SendChannel<Blob>)
    else -> error("$apiFqn does not have method $methodName")
  }

  override fun clientStub(proxy: suspend (name: String, args: Array<Any?>) -> Any?): TCPSocketApi = object : TCPSocketApi {
    override suspend fun accept(connections: SendChannel<Socket<Blob>>) = proxy("accept", arrayOf(connections)) as Int
    override suspend fun connect(port: Int, input: ReceiveChannel<Blob>, output: SendChannel<Blob>) {
      proxy("connect", arrayOf(port, input, output))
    }
  }
}

object UnixSocketApiRemoteApiDescriptorImpl : RemoteApiDescriptor<UnixSocketApi> {
  override val apiFqn: String = "fleet.api.UnixSocketApi"

  override fun getSignature(methodName: String): RpcSignature = when (methodName) {
    "connectToUnixSocket" -> RpcSignature(methodName, arrayOf(ParameterDescriptor("path", RemoteKind.Data(String.serializer())),
                                                              ParameterDescriptor("socket", RemoteKind.Data(Socket.serializer(BlobSerializer)))),
                                          RemoteKind.Data(Unit.serializer()))
    "createUnixSocket" -> RpcSignature(methodName, arrayOf(ParameterDescriptor("connections", RemoteKind.SendChannel(RemoteKind.Data(Socket.serializer(BlobSerializer))))),
                                       RemoteKind.Data(String.serializer()))
    else -> error("$apiFqn does not have method $methodName")
  }

  @Suppress("UNCHECKED_CAST")
  override suspend fun call(impl: UnixSocketApi, methodName: String, args: Array<Any?>): Any? = when (methodName) {
    "connectToUnixSocket" -> impl.connectToUnixSocket(args[0] as String, args[1] as Socket<Blob>)
    "createUnixSocket" -> impl.createUnixSocket(args[0] as SendChannel<Socket<Blob>>)
    else -> error("$apiFqn does not have method $methodName")
  }

  override fun clientStub(proxy: suspend (name: String, args: Array<Any?>) -> Any?): UnixSocketApi = object : UnixSocketApi {
    override suspend fun connectToUnixSocket(path: String, socket: Socket<Blob>) {
      proxy("connectToUnixSocket", arrayOf(path, socket))
    }
    override suspend fun createUnixSocket(connections: SendChannel<Socket<Blob>>) = proxy("createUnixSocket", arrayOf(connections)) as String
  }
}
