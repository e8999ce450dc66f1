package fleet.api.workspace.document

import andel.undo.UndoGroupAttributes
import andel.undo.UndoGroupReference
import fleet.api.codeinsight.GlobalDiff
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature
import fleet.util.UID
import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

/** Describes [UndoApi] to the rpc layer. */
@Suppress("UNCHECKED_CAST")
object UndoApiRemoteApiDescriptorImpl : RemoteApiDescriptor<UndoApi> {
  override val apiFqn: String = "fleet.api.workspace.document.UndoApi"

  private val userId = ParameterDescriptor("userId", RemoteKind.Data(UID.serializer()))
  private fun attributes(name: String) = ParameterDescriptor(name, RemoteKind.Data(UndoGroupAttributes.serializer()))
  private val events = RemoteKind.Flow(RemoteKind.Data(UndoApi.GlobalUndoEvent.serializer()))

  override fun getSignature(methodName: String): RpcSignature = when (methodName) {
    "startSession" -> RpcSignature(methodName, arrayOf(
      userId, attributes("undoGroupKey"),
      ParameterDescriptor("operations", RemoteKind.Flow(RemoteKind.Data(UndoApi.UndoOperation.serializer())))),
                                   RemoteKind.Data(Unit.serializer()))
    "recordPatch" -> RpcSignature(methodName, arrayOf(
      userId,
      ParameterDescriptor("changes", RemoteKind.Flow(RemoteKind.Data(UndoApi.FileModificationResult.serializer()))),
      attributes("undoGroupKey")),
                                  RemoteKind.Data(Unit.serializer()))
    "applyDiff" -> RpcSignature(methodName, arrayOf(
      userId, ParameterDescriptor("globalDiff", RemoteKind.Data(GlobalDiff.serializer())), attributes("groupKey")), events)
    "completeGlobalUndo" -> RpcSignature(methodName, arrayOf(
      userId,
      ParameterDescriptor("groupsToUndo", RemoteKind.Data(ListSerializer(UndoGroupReference.serializer()))),
      ParameterDescriptor("alreadyCreatedGroupRef", RemoteKind.Data(UndoGroupReference.serializer().nullable)),
      ParameterDescriptor("isRedo", RemoteKind.Data(Boolean.serializer()))), events)
    "getGlobalPatch" -> RpcSignature(methodName, arrayOf(
      userId, ParameterDescriptor("globalGroupRef", RemoteKind.Data(Long.serializer()))),
                                     RemoteKind.Flow(RemoteKind.Data(UndoApi.PatchDelta.serializer())))
    else -> error("$apiFqn does not have method $methodName")
  }

  override suspend fun call(impl: UndoApi, methodName: String, args: Array<Any?>): Any? = when (methodName) {
    "startSession" -> impl.startSession(args[0] as UID, args[1] as UndoGroupAttributes, args[2] as Flow<UndoApi.UndoOperation>)
    "recordPatch" -> impl.recordPatch(args[0] as UID, args[1] as Flow<UndoApi.FileModificationResult>, args[2] as UndoGroupAttributes)
    "applyDiff" -> impl.applyDiff(args[0] as UID, args[1] as GlobalDiff, args[2] as UndoGroupAttributes)
    "completeGlobalUndo" -> impl.completeGlobalUndo(args[0] as UID, args[1] as List<UndoGroupReference>, args[2] as UndoGroupReference?, args[3] as Boolean)
    "getGlobalPatch" -> impl.getGlobalPatch(args[0] as UID, args[1] as Long)
    else -> error("$apiFqn does not have method $methodName")
  }

  override fun clientStub(proxy: suspend (name: String, args: Array<Any?>) -> Any?): UndoApi = object : UndoApi {
    override suspend fun startSession(userId: UID, undoGroupKey: UndoGroupAttributes, operations: Flow<UndoApi.UndoOperation>) {
      proxy("startSession", arrayOf(userId, undoGroupKey, operations))
    }

    override suspend fun recordPatch(userId: UID, changes: Flow<UndoApi.FileModificationResult>, undoGroupKey: UndoGroupAttributes) {
      proxy("recordPatch", arrayOf(userId, changes, undoGroupKey))
    }

    override suspend fun applyDiff(userId: UID, globalDiff: GlobalDiff, groupKey: UndoGroupAttributes) =
      proxy("applyDiff", arrayOf(userId, globalDiff, groupKey)) as Flow<UndoApi.GlobalUndoEvent>

    override suspend fun completeGlobalUndo(userId: UID, groupsToUndo: List<UndoGroupReference>, alreadyCreatedGroupRef: UndoGroupReference?, isRedo: Boolean) =
      proxy("completeGlobalUndo", arrayOf(userId, groupsToUndo, alreadyCreatedGroupRef, isRedo)) as Flow<UndoApi.GlobalUndoEvent>

    override suspend fun getGlobalPatch(userId: UID, globalGroupRef: Long) =
      proxy("getGlobalPatch", arrayOf(userId, globalGroupRef)) as Flow<UndoApi.PatchDelta>
  }
}
