package fleet.api

import fleet.api.topology.ApiKey
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApi
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.Rpc
import fleet.rpc.RpcSignature
import fleet.util.UID
import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.SetSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/** Writes a [HostId] as the plain string of its uid. */
object HostIdSerializer : KSerializer<HostId> {
  override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("fleet.api.HostId", PrimitiveKind.STRING)
  override fun serialize(encoder: Encoder, value: HostId) = encoder.encodeString(value.uid.id)
  override fun deserialize(decoder: Decoder): HostId = HostId(UID.fromString(decoder.decodeString()))
}

/** A library a backend resolved for a project. */
@Serializable
data class ExternalLibraryId(val id: String) {
  override fun toString(): String = id
}

/** A build system asks to import a project again (or stops asking, when not [visible]). */
@Serializable
data class AutoImportNotification(val projectRootFileAddress: FileAddress, val buildSystemId: String?, val visible: Boolean)

/** Notices of build scripts changed since the last import, and the import they ask for. */
@Rpc
interface AutoImportApi : RemoteApi<Unit> {
  suspend fun subscribeForImportNotifications(): Flow<AutoImportNotification?>
  suspend fun scheduleImport()
  suspend fun hideNotification()

  companion object : ApiKey<AutoImportApi> by ApiKey.build(AutoImportApiRemoteApiDescriptorImpl)
}

/** The directories opened in a workspace. */
@Rpc
interface WorkspaceRootApi : RemoteApi<Unit> {
  suspend fun addWorkspaceRoot(address: FileAddress): UID
  suspend fun removeWorkspaceRoot(address: FileAddress)

  companion object : ApiKey<WorkspaceRootApi> by ApiKey.build(WorkspaceRootApiRemoteApiDescriptorImpl)
}

/** Cuts the connections of routes on purpose, to test how the program copes. */
@Rpc
interface NetworkDisruptionApi : RemoteApi<Unit> {
  suspend fun ban(route: UID)
  suspend fun unban(route: UID)
  suspend fun banned(): Flow<Set<UID>>

  companion object : ApiKey<NetworkDisruptionApi> by ApiKey.build(NetworkDisruptionApiRemoteApiDescriptorImpl)
}

/** Told that the user does something, so that idle work can wait. */
@Rpc
interface UserActivityApi : RemoteApi<Unit> {
  suspend fun userActivity()

  companion object : ApiKey<UserActivityApi> by ApiKey.build(UserActivityApiRemoteApiDescriptorImpl)
}

/** Turns the reporting of usage statistics on or off. */
@Rpc
interface FusControllerApi : RemoteApi<Unit> {
  suspend fun setReportingState(enabled: Boolean)

  companion object : ApiKey<FusControllerApi> by ApiKey.build(FusControllerApiRemoteApiDescriptorImpl)
}

private fun p(name: String, kind: RemoteKind) = ParameterDescriptor(name, kind)
private val unitKind get() = RemoteKind.Data(Unit.serializer())

object AutoImportApiRemoteApiDescriptorImpl : RemoteApiDescriptor<AutoImportApi> {
  override val apiFqn: String = "fleet.api.AutoImportApi"

  override fun getSignature(methodName: String): RpcSignature = when (methodName) {
    "subscribeForImportNotifications" -> RpcSignature(methodName, arrayOf(), RemoteKind.Flow(RemoteKind.Data(AutoImportNotification.serializer().nullable)))
    "scheduleImport", "hideNotification" -> RpcSignature(methodName, arrayOf(), unitKind)
    else -> error("$apiFqn does not have method $methodName")
  }

  override suspend fun call(impl: AutoImportApi, methodName: String, args: Array<Any?>): Any? = when (methodName) {
    "subscribeForImportNotifications" -> impl.subscribeForImportNotifications()
    "scheduleImport" -> impl.scheduleImport()
    "hideNotification" -> impl.hideNotification()
    else -> error("$apiFqn does not have method $methodName")
  }

  @Suppress("UNCHECKED_CAST")
  override fun clientStub(proxy: suspend (name: String, args: Array<Any?>) -> Any?): AutoImportApi = object : AutoImportApi {
    override suspend fun subscribeForImportNotifications() = proxy("subscribeForImportNotifications", arrayOf()) as Flow<AutoImportNotification?>
    override suspend fun scheduleImport() { proxy("scheduleImport", arrayOf()) }
    override suspend fun hideNotification() { proxy("hideNotification", arrayOf()) }
  }
}

object WorkspaceRootApiRemoteApiDescriptorImpl : RemoteApiDescriptor<WorkspaceRootApi> {
  override val apiFqn: String = "fleet.api.WorkspaceRootApi"

  override fun getSignature(methodName: String): RpcSignature = when (methodName) {
    "addWorkspaceRoot" -> RpcSignature(methodName, arrayOf(p("address", RemoteKind.Data(FileAddress.serializer()))), RemoteKind.Data(UID.serializer()))
    "removeWorkspaceRoot" -> RpcSignature(methodName, arrayOf(p("address", RemoteKind.Data(FileAddress.serializer()))), unitKind)
    else -> error("$apiFqn does not have method $methodName")
  }

  override suspend fun call(impl: WorkspaceRootApi, methodName: String, args: Array<Any?>): Any? = when (methodName) {
    "addWorkspaceRoot" -> impl.addWorkspaceRoot(args[0] as FileAddress)
    "removeWorkspaceRoot" -> impl.removeWorkspaceRoot(args[0] as FileAddress)
    else -> error("$apiFqn does not have method $methodName")
  }

  override fun clientStub(proxy: suspend (name: String, args: Array<Any?>) -> Any?): WorkspaceRootApi = object : WorkspaceRootApi {
    override suspend fun addWorkspaceRoot(address: FileAddress) = proxy("addWorkspaceRoot", arrayOf(address)) as UID
    override suspend fun removeWorkspaceRoot(address: FileAddress) { proxy("removeWorkspaceRoot", arrayOf(address)) }
  }
}

object NetworkDisruptionApiRemoteApiDescriptorImpl : RemoteApiDescriptor<NetworkDisruptionApi> {
  override val apiFqn: String = "fleet.api.NetworkDisruptionApi"

  override fun getSignature(methodName: String): RpcSignature = when (methodName) {
    "ban", "unban" -> RpcSignature(methodName, arrayOf(p("route", RemoteKind.Data(UID.serializer()))), unitKind)
    "banned" -> RpcSignature(methodName, arrayOf(), RemoteKind.Flow(RemoteKind.Data(SetSerializer(UID.serializer()))))
    else -> error("$apiFqn does not have method $methodName")
  }

  override suspend fun call(impl: NetworkDisruptionApi, methodName: String, args: Array<Any?>): Any? = when (methodName) {
    "ban" -> impl.ban(args[0] as UID)
    "unban" -> impl.unban(args[0] as UID)
    "banned" -> impl.banned()
    else -> error("$apiFqn does not have method $methodName")
  }

  @Suppress("UNCHECKED_CAST")
  override fun clientStub(proxy: suspend (name: String, args: Array<Any?>) -> Any?): NetworkDisruptionApi = object : NetworkDisruptionApi {
    override suspend fun ban(route: UID) { proxy("ban", arrayOf(route)) }
    override suspend fun unban(route: UID) { proxy("unban", arrayOf(route)) }
    override suspend fun banned() = proxy("banned", arrayOf()) as Flow<Set<UID>>
  }
}

object UserActivityApiRemoteApiDescriptorImpl : RemoteApiDescriptor<UserActivityApi> {
  override val apiFqn: String = "fleet.api.UserActivityApi"

  override fun getSignature(methodName: String): RpcSignature = when (methodName) {
    "userActivity" -> RpcSignature(methodName, arrayOf(), unitKind)
    else -> error("$apiFqn does not have method $methodName")
  }

  override suspend fun call(impl: UserActivityApi, methodName: String, args: Array<Any?>): Any? = when (methodName) {
    "userActivity" -> impl.userActivity()
    else -> error("$apiFqn does not have method $methodName")
  }

  override fun clientStub(proxy: suspend (name: String, args: Array<Any?>) -> Any?): UserActivityApi = object : UserActivityApi {
    override suspend fun userActivity() { proxy("userActivity", arrayOf()) }
  }
}

object FusControllerApiRemoteApiDescriptorImpl : RemoteApiDescriptor<FusControllerApi> {
  override val apiFqn: String = "fleet.api.FusControllerApi"

  override fun getSignature(methodName: String): RpcSignature = when (methodName) {
    "setReportingState" -> RpcSignature(methodName, arrayOf(p("enabled", RemoteKind.Data(Boolean.serializer()))), unitKind)
    else -> error("$apiFqn does not have method $methodName")
  }

  override suspend fun call(impl: FusControllerApi, methodName: String, args: Array<Any?>): Any? = when (methodName) {
    "setReportingState" -> impl.setReportingState(args[0] as Boolean)
    else -> error("$apiFqn does not have method $methodName")
  }

  override fun clientStub(proxy: suspend (name: String, args: Array<Any?>) -> Any?): FusControllerApi = object : FusControllerApi {
    override suspend fun setReportingState(enabled: Boolean) { proxy("setReportingState", arrayOf(enabled)) }
  }
}
