package fleet.common.code.navigation

import kotlin.coroutines.Continuation

import fleet.api.SourcePosition
import fleet.common.places.PlaceCollectionEntity
import fleet.common.places.PlacesFindScope
import fleet.common.user.UserEntity
import fleet.kernel.DurableRef
import fleet.protocol.code.navigation.NavigationReference
import fleet.protocol.code.navigation.SymbolDefinition
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature
import fleet.rpc.core.ThrowingSerializer

import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

// This file is generated. DO NOT EDIT!

@Suppress("unused", "UNCHECKED_CAST")
object WorkspaceNavigationServiceEntityRemoteApiDescriptorImpl : RemoteApiDescriptor<WorkspaceNavigationServiceEntity> {
  override fun getSignature(methodName: String): RpcSignature {
    when (methodName) {
      "findDefinition" -> {
        val parameters = arrayOf(ParameterDescriptor(name="sourcePosition", remoteKind=RemoteKind.Data(SourcePosition.serializer())),
                                 ParameterDescriptor(name="ownerUserID",
                                                     remoteKind=RemoteKind.Data(DurableRef.serializer(ThrowingSerializer("ThrowingSerializer was used for serialization/deserialization. This could happen if there is a @Serializable class with non-serializable type argument in rpc interface.\nAdditional info:\nfleet.common.code.navigation.WorkspaceNavigationServiceEntity/findDefinition")))))
        return RpcSignature("findDefinition", parameters, RemoteKind.Data(DurableRef.serializer(ThrowingSerializer("ThrowingSerializer was used for serialization/deserialization. This could happen if there is a @Serializable class with non-serializable type argument in rpc interface.\nAdditional info:\nfleet.common.code.navigation.WorkspaceNavigationServiceEntity/findDefinition"))))
      }
      "updateSearchScope" -> {
        val parameters = arrayOf(ParameterDescriptor(name="newScope", remoteKind=RemoteKind.Data(PlacesFindScope.serializer())),
                                 ParameterDescriptor(name="placeCollection",
                                                     remoteKind=RemoteKind.Data(DurableRef.serializer(ThrowingSerializer("ThrowingSerializer was used for serialization/deserialization. This could happen if there is a @Serializable class with non-serializable type argument in rpc interface.\nAdditional info:\nfleet.common.code.navigation.WorkspaceNavigationServiceEntity/updateSearchScope")))))
        return RpcSignature("updateSearchScope", parameters, RemoteKind.Data(Unit.serializer()))
      }
      "findTypeDefinition" -> {
        val parameters = arrayOf(ParameterDescriptor(name="sourcePosition", remoteKind=RemoteKind.Data(SourcePosition.serializer())),
                                 ParameterDescriptor(name="ownerUserID",
                                                     remoteKind=RemoteKind.Data(DurableRef.serializer(ThrowingSerializer("ThrowingSerializer was used for serialization/deserialization. This could happen if there is a @Serializable class with non-serializable type argument in rpc interface.\nAdditional info:\nfleet.common.code.navigation.WorkspaceNavigationServiceEntity/findTypeDefinition")))))
        return RpcSignature("findTypeDefinition", parameters, RemoteKind.Data(DurableRef.serializer(ThrowingSerializer("ThrowingSerializer was used for serialization/deserialization. This could happen if there is a @Serializable class with non-serializable type argument in rpc interface.\nAdditional info:\nfleet.common.code.navigation.WorkspaceNavigationServiceEntity/findTypeDefinition"))))
      }
      "findSubSymbols" -> {
        val parameters = arrayOf(ParameterDescriptor(name="sourcePosition", remoteKind=RemoteKind.Data(SourcePosition.serializer())),
                                 ParameterDescriptor(name="ownerUserID",
                                                     remoteKind=RemoteKind.Data(DurableRef.serializer(ThrowingSerializer("ThrowingSerializer was used for serialization/deserialization. This could happen if there is a @Serializable class with non-serializable type argument in rpc interface.\nAdditional info:\nfleet.common.code.navigation.WorkspaceNavigationServiceEntity/findSubSymbols")))))
        return RpcSignature("findSubSymbols", parameters, RemoteKind.Data(DurableRef.serializer(ThrowingSerializer("ThrowingSerializer was used for serialization/deserialization. This could happen if there is a @Serializable class with non-serializable type argument in rpc interface.\nAdditional info:\nfleet.common.code.navigation.WorkspaceNavigationServiceEntity/findSubSymbols"))))
      }
      "findUsages" -> {
        val parameters = arrayOf(ParameterDescriptor(name="sourcePosition", remoteKind=RemoteKind.Data(SourcePosition.serializer())),
                                 ParameterDescriptor(name="ownerUserID",
                                                     remoteKind=RemoteKind.Data(DurableRef.serializer(ThrowingSerializer("ThrowingSerializer was used for serialization/deserialization. This could happen if there is a @Serializable class with non-serializable type argument in rpc interface.\nAdditional info:\nfleet.common.code.navigation.WorkspaceNavigationServiceEntity/findUsages")))))
        return RpcSignature("findUsages", parameters, RemoteKind.Data(DurableRef.serializer(ThrowingSerializer("ThrowingSerializer was used for serialization/deserialization. This could happen if there is a @Serializable class with non-serializable type argument in rpc interface.\nAdditional info:\nfleet.common.code.navigation.WorkspaceNavigationServiceEntity/findUsages"))))
      }
      "findSuperSymbols" -> {
        val parameters = arrayOf(ParameterDescriptor(name="sourcePosition", remoteKind=RemoteKind.Data(SourcePosition.serializer())),
                                 ParameterDescriptor(name="ownerUserID",
                                                     remoteKind=RemoteKind.Data(DurableRef.serializer(ThrowingSerializer("ThrowingSerializer was used for serialization/deserialization. This could happen if there is a @Serializable class with non-serializable type argument in rpc interface.\nAdditional info:\nfleet.common.code.navigation.WorkspaceNavigationServiceEntity/findSuperSymbols")))))
        return RpcSignature("findSuperSymbols", parameters, RemoteKind.Data(DurableRef.serializer(ThrowingSerializer("ThrowingSerializer was used for serialization/deserialization. This could happen if there is a @Serializable class with non-serializable type argument in rpc interface.\nAdditional info:\nfleet.common.code.navigation.WorkspaceNavigationServiceEntity/findSuperSymbols"))))
      }
      "findHyperlinkReferences" -> {
        val parameters = arrayOf(ParameterDescriptor(name="sourcePosition", remoteKind=RemoteKind.Data(SourcePosition.serializer())))
        return RpcSignature("findHyperlinkReferences", parameters, RemoteKind.Data(ListSerializer(NavigationReference.serializer())))
      }
      "findPrecomputedSymbols" -> {
        val parameters = arrayOf(ParameterDescriptor(name="sourcePosition", remoteKind=RemoteKind.Data(SourcePosition.serializer())),
                                 ParameterDescriptor(name="title", remoteKind=RemoteKind.Data(String.serializer())),
                                 ParameterDescriptor(name="symbols", remoteKind=RemoteKind.Data(ListSerializer(SymbolDefinition.serializer()))),
                                 ParameterDescriptor(name="ownerUserID",
                                                     remoteKind=RemoteKind.Data(DurableRef.serializer(ThrowingSerializer("ThrowingSerializer was used for serialization/deserialization. This could happen if there is a @Serializable class with non-serializable type argument in rpc interface.\nAdditional info:\nfleet.common.code.navigation.WorkspaceNavigationServiceEntity/findPrecomputedSymbols")))))
        return RpcSignature("findPrecomputedSymbols", parameters, RemoteKind.Data(DurableRef.serializer(ThrowingSerializer("ThrowingSerializer was used for serialization/deserialization. This could happen if there is a @Serializable class with non-serializable type argument in rpc interface.\nAdditional info:\nfleet.common.code.navigation.WorkspaceNavigationServiceEntity/findPrecomputedSymbols"))))
      }
    }
    throw IllegalStateException("fleet.common.code.navigation.WorkspaceNavigationServiceEntity does not have method $methodName")
  }
  override suspend fun call(impl: WorkspaceNavigationServiceEntity, methodName: String, args: Array<Any?>): Any? {
    when (methodName) {
      "findDefinition" -> {
        return impl.findDefinition(sourcePosition=args[0] as SourcePosition, ownerUserID=args[1] as DurableRef<UserEntity>)
      }
      "updateSearchScope" -> {
        return impl.updateSearchScope(newScope=args[0] as PlacesFindScope, placeCollection=args[1] as DurableRef<PlaceCollectionEntity>)
      }
      "findTypeDefinition" -> {
        return impl.findTypeDefinition(sourcePosition=args[0] as SourcePosition, ownerUserID=args[1] as DurableRef<UserEntity>)
      }
      "findSubSymbols" -> {
        return impl.findSubSymbols(sourcePosition=args[0] as SourcePosition, ownerUserID=args[1] as DurableRef<UserEntity>)
      }
      "findUsages" -> {
        return impl.findUsages(sourcePosition=args[0] as SourcePosition, ownerUserID=args[1] as DurableRef<UserEntity>)
      }
      "findSuperSymbols" -> {
        return impl.findSuperSymbols(sourcePosition=args[0] as SourcePosition, ownerUserID=args[1] as DurableRef<UserEntity>)
      }
      "findHyperlinkReferences" -> {
        return impl.findHyperlinkReferences(sourcePosition=args[0] as SourcePosition)
      }
      "findPrecomputedSymbols" -> {
        return impl.findPrecomputedSymbols(sourcePosition=args[0] as SourcePosition,
                                           title=args[1] as String,
                                           symbols=args[2] as List<SymbolDefinition>,
                                           ownerUserID=args[3] as DurableRef<UserEntity>)
      }
    }
    throw IllegalStateException("fleet.common.code.navigation.WorkspaceNavigationServiceEntity does not have method $methodName")
  }
  override fun clientStub(proxy: suspend (String, Array<Any?>) -> Any?): WorkspaceNavigationServiceEntity = WorkspaceNavigationServiceEntityClientStub(proxy as (String, Array<Any?>, Continuation<Any?>) -> Any?)
  override val apiFqn: String get() = "fleet.common.code.navigation.WorkspaceNavigationServiceEntity"
}
