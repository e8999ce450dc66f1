package fleet.api

import fleet.api.topology.ApiKey
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApi
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.Rpc
import fleet.rpc.RpcSignature
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlin.time.Duration

/** Reports changes of files on a host: each call sends the events under a path to its stream until the stream closes. */
@Rpc
interface WatchApi : RemoteApi<Unit> {
  suspend fun watch(path: ProtocolPath, stream: SendChannel<FsEvent>)
  /** As [watch], without waiting to batch events. */
  suspend fun watchImmediate(path: ProtocolPath, stream: SendChannel<FsEvent>)
  /** As [watch], for the whole tree under [path]. */
  suspend fun watchRecursively(path: ProtocolPath, stream: SendChannel<FsEvent>)

  companion object : ApiKey<WatchApi> by ApiKey.build(WatchApiRemoteApiDescriptorImpl)
}

fun WatchApi.watch(path: ProtocolPath): Flow<FsEvent> = channelFlow { watch(path, channel); awaitClose() }
fun WatchApi.watchImmediate(path: ProtocolPath): Flow<FsEvent> = channelFlow { watchImmediate(path, channel); awaitClose() }
fun WatchApi.watchRecursively(path: ProtocolPath): Flow<FsEvent> = channelFlow { watchRecursively(path, channel); awaitClose() }

/**
 * Starts watching [path] with [api] and returns the channel (of [capacity]) its events arrive on; the watch is
 * active on return. Cancelling the channel ends the watch.
 */
suspend fun watch(api: WatchApi, path: ProtocolPath, capacity: Int): ReceiveChannel<FsEvent> {
  val channel = Channel<FsEvent>(capacity)
  api.watch(path, channel)
  return channel
}

/** `api.watch(path, capacity)`: as [watch] above, called on the api. */
@JvmName("watchWithCapacity")
suspend fun WatchApi.watch(path: ProtocolPath, capacity: Int): ReceiveChannel<FsEvent> = watch(this, path, capacity)

/** Reports the files of a project root as a scan followed by changes, including events the user caused. */
@Rpc
interface SyntheticWatchApi : RemoteApi<Unit> {
  suspend fun watch(projectRoot: ProtocolPath, stream: SendChannel<SyntheticFsEvent>)

  companion object : ApiKey<SyntheticWatchApi> by ApiKey.build(SyntheticWatchApiRemoteApiDescriptorImpl)
}

/** A point in the scans of a project root; later scans have larger values. */
@Serializable
data class ScanTimestamp(val value: Long) : Comparable<ScanTimestamp> {
  override fun compareTo(other: ScanTimestamp): Int = value.compareTo(other.value)
}

/** Scans a project root: the files changed since [timestamp] (all of them when null), then later changes. */
@Rpc
interface ScanApi : RemoteApi<Unit> {
  suspend fun scan(projectRootId: ProjectRootId, timestamp: ScanTimestamp?): Flow<Update>

  companion object : ApiKey<ScanApi> by ApiKey.build(ScanApiRemoteApiDescriptorImpl)
}

/** How long ago a path was last used. */
typealias LastUsageTimeFromNowMs = Duration

/** A group of paths whose most recently used member is kept. */
@Serializable
data class Namespace(val id: String)

/** Deletes paths on a host by a policy once they are no longer used. */
@Rpc
interface CleanupApi : RemoteApi<Unit> {
  /** Puts [path] under [cleanupPolicy]; the path counts as used until [inUse] closes. */
  suspend fun manage(cleanupPolicy: CleanupPolicy, path: ProtocolPath, inUse: ReceiveChannel<Unit>): RpcResult<Unit, CleanupApiFailure>

  companion object : ApiKey<CleanupApi> by ApiKey.build(CleanupApiRemoteApiDescriptorImpl)
}

@Suppress("UNCHECKED_CAST")
object WatchApiRemoteApiDescriptorImpl : RemoteApiDescriptor<WatchApi> {
  override val apiFqn: String = "fleet.api.WatchApi"

  override fun getSignature(methodName: String): RpcSignature = when (methodName) {
    "watch", "watchImmediate", "watchRecursively" ->
      RpcSignature(methodName, arrayOf(ParameterDescriptor("path", RemoteKind.Data(ProtocolPath.serializer())),
                                       ParameterDescriptor("stream", RemoteKind.SendChannel(RemoteKind.Data(FsEvent.serializer())))),
                   RemoteKind.Data(Unit.serializer()))
    else -> error("$apiFqn does not have method $methodName")
  }

  override suspend fun call(impl: WatchApi, methodName: String, args: Array<Any?>): Any? = when (methodName) {
    "watch" -> impl.watch(args[0] as ProtocolPath, args[1] as SendChannel<FsEvent>)
    "watchImmediate" -> impl.watchImmediate(args[0] as ProtocolPath, args[1] as SendChannel<FsEvent>)
    "watchRecursively" -> impl.watchRecursively(args[0] as ProtocolPath, args[1] as SendChannel<FsEvent>)
    else -> error("$apiFqn does not have method $methodName")
  }

  override fun clientStub(proxy: suspend (name: String, args: Array<Any?>) -> Any?): WatchApi = object : WatchApi {
    override suspend fun watch(path: ProtocolPath, stream: SendChannel<FsEvent>) { proxy("watch", arrayOf(path, stream)) }
    override suspend fun watchImmediate(path: ProtocolPath, stream: SendChannel<FsEvent>) { proxy("watchImmediate", arrayOf(path, stream)) }
    override suspend fun watchRecursively(path: ProtocolPath, stream: SendChannel<FsEvent>) { proxy("watchRecursively", arrayOf(path, stream)) }
  }
}

@Suppress("UNCHECKED_CAST")
object SyntheticWatchApiRemoteApiDescriptorImpl : RemoteApiDescriptor<SyntheticWatchApi> {
  override val apiFqn: String = "fleet.api.SyntheticWatchApi"

  override fun getSignature(methodName: String): RpcSignature = when (methodName) {
    "watch" -> RpcSignature(methodName, arrayOf(ParameterDescriptor("projectRoot", RemoteKind.Data(ProtocolPath.serializer())),
                                                ParameterDescriptor("stream", RemoteKind.SendChannel(RemoteKind.Data(SyntheticFsEvent.serializer())))),
                            RemoteKind.Data(Unit.serializer()))
    else -> error("$apiFqn does not have method $methodName")
  }

  override suspend fun call(impl: SyntheticWatchApi, methodName: String, args: Array<Any?>): Any? = when (methodName) {
    "watch" -> impl.watch(args[0] as ProtocolPath, args[1] as SendChannel<SyntheticFsEvent>)
    else -> error("$apiFqn does not have method $methodName")
  }

  override fun clientStub(proxy: suspend (name: String, args: Array<Any?>) -> Any?): SyntheticWatchApi = object : SyntheticWatchApi {
    override suspend fun watch(projectRoot: ProtocolPath, stream: SendChannel<SyntheticFsEvent>) { proxy("watch", arrayOf(projectRoot, stream)) }
  }
}

@Suppress("UNCHECKED_CAST")
object ScanApiRemoteApiDescriptorImpl : RemoteApiDescriptor<ScanApi> {
  override val apiFqn: String = "fleet.api.ScanApi"

  override fun getSignature(methodName: String): RpcSignature = when (methodName) {
    "scan" -> RpcSignature(methodName, arrayOf(ParameterDescriptor("projectRootId", RemoteKind.Data(ProjectRootId.serializer())),
                                               ParameterDescriptor("timestamp", RemoteKind.Data(ScanTimestamp.serializer().nullable))),
                           RemoteKind.Flow(RemoteKind.Data(Update.serializer())))
    else -> error("$apiFqn does not have method $methodName")
  }

  override suspend fun call(impl: ScanApi, methodName: String, args: Array<Any?>): Any? = when (methodName) {
    "scan" -> impl.scan(args[0] as ProjectRootId, args[1] as ScanTimestamp?)
    else -> error("$apiFqn does not have method $methodName")
  }

  override fun clientStub(proxy: suspend (name: String, args: Array<Any?>) -> Any?): ScanApi = object : ScanApi {
    override suspend fun scan(projectRootId: ProjectRootId, timestamp: ScanTimestamp?) =
      proxy("scan", arrayOf(projectRootId, timestamp)) as Flow<Update>
  }
}

@Suppress("UNCHECKED_CAST")
object CleanupApiRemoteApiDescriptorImpl : RemoteApiDescriptor<CleanupApi> {
  override val apiFqn: String = "fleet.api.CleanupApi"

  override fun getSignature(methodName: String): RpcSignature = when (methodName) {
    "manage" -> RpcSignature(methodName, arrayOf(ParameterDescriptor("cleanupPolicy", RemoteKind.Data(CleanupPolicy.serializer())),
                                                 ParameterDescriptor("path", RemoteKind.Data(ProtocolPath.serializer())),
                                                 ParameterDescriptor("inUse", RemoteKind.ReceiveChannel(RemoteKind.Data(Unit.serializer())))),
                             RemoteKind.Data(RpcResult.serializer(Unit.serializer(), CleanupApiFailure.serializer())))
    else -> error("$apiFqn does not have method $methodName")
  }

  override suspend fun call(impl: CleanupApi, methodName: String, args: Array<Any?>): Any? = when (methodName) {
    "manage" -> impl.manage(args[0] as CleanupPolicy, args[1] as ProtocolPath, args[2] as ReceiveChannel<Unit>)
    else -> error("$apiFqn does not have method $methodName")
  }

  override fun clientStub(proxy: suspend (name: String, args: Array<Any?>) -> Any?): CleanupApi = object : CleanupApi {
    override suspend fun manage(cleanupPolicy: CleanupPolicy, path: ProtocolPath, inUse: ReceiveChannel<Unit>) =
      proxy("manage", arrayOf(cleanupPolicy, path, inUse)) as RpcResult<Unit, CleanupApiFailure>
  }
}
