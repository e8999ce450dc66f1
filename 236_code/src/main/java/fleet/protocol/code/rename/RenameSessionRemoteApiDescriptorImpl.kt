package fleet.protocol.code.rename

import fleet.api.RpcResultSerializer
import fleet.api.SourcePosition
import fleet.api.codeinsight.GlobalDiff
import fleet.protocol.code.navigation.Usage
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature
import fleet.util.UID
import kotlinx.coroutines.channels.SendChannel
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

@Suppress("UNCHECKED_CAST")
object RenameSessionRemoteApiDescriptorImpl : RemoteApiDescriptor<RenameSession> {
  override fun getSignature(methodName: String): RpcSignature = when (methodName) {
    "getRenameTargets" -> RpcSignature(
      name = methodName,
      parameters = arrayOf(
        ParameterDescriptor("sourcePosition", RemoteKind.Data(SourcePosition.serializer())),
        ParameterDescriptor("allowResolve", RemoteKind.Data(Boolean.serializer())),
      ),
      returnType = RemoteKind.Data(RpcResultSerializer(ListSerializer(RenameTarget.serializer()), String.serializer())),
    )
    "getRenamedUsages" -> RpcSignature(
      name = methodName,
      parameters = arrayOf(ParameterDescriptor("targetId", RemoteKind.Data(UID.serializer()))),
      returnType = RemoteKind.Flow(RemoteKind.Data(Usage.serializer())),
    )
    "getRenamePreview" -> RpcSignature(
      name = methodName,
      parameters = arrayOf(
        ParameterDescriptor("targetId", RemoteKind.Data(UID.serializer())),
        ParameterDescriptor("newName", RemoteKind.Data(String.serializer())),
        ParameterDescriptor("usages", RemoteKind.Data(ListSerializer(Usage.serializer()))),
        ParameterDescriptor("resultChannel", RemoteKind.SendChannel(RemoteKind.Data(GlobalDiff.serializer()))),
      ),
      returnType = RemoteKind.Data(Unit.serializer()),
    )
    "validateRenameName" -> RpcSignature(
      name = methodName,
      parameters = arrayOf(
        ParameterDescriptor("targetId", RemoteKind.Data(UID.serializer())),
        ParameterDescriptor("newName", RemoteKind.Data(String.serializer())),
        ParameterDescriptor("conflicts", RemoteKind.SendChannel(RemoteKind.Data(RenameConflict.serializer()))),
      ),
      returnType = RemoteKind.Data(Unit.serializer()),
    )
    "rename" -> RpcSignature(
      name = methodName,
      parameters = arrayOf(
        ParameterDescriptor("targetId", RemoteKind.Data(UID.serializer())),
        ParameterDescriptor("newName", RemoteKind.Data(String.serializer())),
      ),
      returnType = RemoteKind.Data(GlobalDiff.serializer()),
    )
    "clientDispose" -> RpcSignature(
      name = methodName,
      parameters = arrayOf(),
      returnType = RemoteKind.Data(Unit.serializer()),
    )
    else -> error("fleet.protocol.code.rename.RenameSession does not have method $methodName")
  }

  override suspend fun call(impl: RenameSession, methodName: String, args: Array<Any?>): Any? = when (methodName) {
    "getRenameTargets" -> impl.getRenameTargets(args[0] as SourcePosition, args[1] as Boolean)
    "getRenamedUsages" -> impl.getRenamedUsages(args[0] as UID)
    "getRenamePreview" -> impl.getRenamePreview(args[0] as UID, args[1] as String, args[2] as List<Usage>,
                                                args[3] as SendChannel<GlobalDiff>)
    "validateRenameName" -> impl.validateRenameName(args[0] as UID, args[1] as String, args[2] as SendChannel<RenameConflict>)
    "rename" -> impl.rename(args[0] as UID, args[1] as String)
    "clientDispose" -> impl.clientDispose()
    else -> error("fleet.protocol.code.rename.RenameSession does not have method $methodName")
  }

  override fun clientStub(proxy: suspend (name: String, args: Array<Any?>) -> Any?): RenameSession = RenameSessionClientStub(proxy)

  override val apiFqn: String get() = "fleet.protocol.code.rename.RenameSession"
}
