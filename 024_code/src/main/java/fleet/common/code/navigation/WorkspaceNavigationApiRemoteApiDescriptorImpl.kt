/*
 * Describes the navigation API to the RPC layer. For each method name it supplies the parameter
 * names, their serializers and the result serializer, and it dispatches incoming calls to a real
 * implementation. On the calling side, clientStub wraps a proxy function in the client stub, which
 * sends a name and an argument array. getSignature gives the layer what it needs to encode those
 * arguments, and call reads the same positions back into typed parameters. The stub, getSignature
 * and call must list the same eight methods with identical names and argument order, or arguments
 * land in the wrong slot or a name falls to the error branch.
 */
package fleet.common.code.navigation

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

/**
 * A singleton, so the descriptor referenced by the interface's companion key is this one shared
 * object.
 */
public object WorkspaceNavigationApiRemoteApiDescriptorImpl : RemoteApiDescriptor<WorkspaceNavigationApi> {
  /**
   * The proxy is passed through unchanged as the stub's invocation handler, and each stub method
   * calls it once per invocation with its name and arguments.
   */
  override fun clientStub(proxy: suspend (String, Array<Any?>) -> Any?): WorkspaceNavigationApi = WorkspaceNavigationApiClientStub(proxy)

  /**
   * Builds a new RpcSignature from the name alone each time it is called. Parameter descriptors
   * appear in the same order in which the stub packs its array. For example,
   * findPrecomputedSymbols lists sourcePosition, title, symbols and ownerUserID as positions 0 to
   * 3. Every DurableRef, whether it points to a user or a place collection, gets a
   * ThrowingSerializer for its type argument instead of a serializer of UserEntity or
   * PlaceCollectionEntity. Each ThrowingSerializer message names this interface and method.
   * updateSearchScope's result uses the Unit serializer. An unknown name reaches error(), which
   * throws IllegalStateException naming apiFqn.
   */
  override fun getSignature(methodName: String): RpcSignature = when (methodName) {
    "findDefinition" -> RpcSignature(
      methodName,
      arrayOf(
        ParameterDescriptor(
          "sourcePosition",
          RemoteKind.Data(SourcePosition.serializer())
        ),
        ParameterDescriptor(
          "ownerUserID",
          RemoteKind.Data(DurableRef.serializer(ThrowingSerializer("ThrowingSerializer was used for serialization/deserialization. This could happen if there is a @Serializable class with non-serializable type argument in rpc interface.\nAdditional info:\nfleet.common.code.navigation.WorkspaceNavigationApi/findDefinition")))
        ),

      ),
      RemoteKind.Data(DurableRef.serializer(ThrowingSerializer("ThrowingSerializer was used for serialization/deserialization. This could happen if there is a @Serializable class with non-serializable type argument in rpc interface.\nAdditional info:\nfleet.common.code.navigation.WorkspaceNavigationApi/findDefinition")))
    )
    "findTypeDefinition" -> RpcSignature(
      methodName,
      arrayOf(
        ParameterDescriptor(
          "sourcePosition",
          RemoteKind.Data(SourcePosition.serializer())
        ),
        ParameterDescriptor(
          "ownerUserID",
          RemoteKind.Data(DurableRef.serializer(ThrowingSerializer("ThrowingSerializer was used for serialization/deserialization. This could happen if there is a @Serializable class with non-serializable type argument in rpc interface.\nAdditional info:\nfleet.common.code.navigation.WorkspaceNavigationApi/findTypeDefinition")))
        ),

      ),
      RemoteKind.Data(DurableRef.serializer(ThrowingSerializer("ThrowingSerializer was used for serialization/deserialization. This could happen if there is a @Serializable class with non-serializable type argument in rpc interface.\nAdditional info:\nfleet.common.code.navigation.WorkspaceNavigationApi/findTypeDefinition")))
    )
    "findUsages" -> RpcSignature(
      methodName,
      arrayOf(
        ParameterDescriptor(
          "sourcePosition",
          RemoteKind.Data(SourcePosition.serializer())
        ),
        ParameterDescriptor(
          "ownerUserID",
          RemoteKind.Data(DurableRef.serializer(ThrowingSerializer("ThrowingSerializer was used for serialization/deserialization. This could happen if there is a @Serializable class with non-serializable type argument in rpc interface.\nAdditional info:\nfleet.common.code.navigation.WorkspaceNavigationApi/findUsages")))
        ),

      ),
      RemoteKind.Data(DurableRef.serializer(ThrowingSerializer("ThrowingSerializer was used for serialization/deserialization. This could happen if there is a @Serializable class with non-serializable type argument in rpc interface.\nAdditional info:\nfleet.common.code.navigation.WorkspaceNavigationApi/findUsages")))
    )
    "findSubSymbols" -> RpcSignature(
      methodName,
      arrayOf(
        ParameterDescriptor(
          "sourcePosition",
          RemoteKind.Data(SourcePosition.serializer())
        ),
        ParameterDescriptor(
          "ownerUserID",
          RemoteKind.Data(DurableRef.serializer(ThrowingSerializer("ThrowingSerializer was used for serialization/deserialization. This could happen if there is a @Serializable class with non-serializable type argument in rpc interface.\nAdditional info:\nfleet.common.code.navigation.WorkspaceNavigationApi/findSubSymbols")))
        ),

      ),
      RemoteKind.Data(DurableRef.serializer(ThrowingSerializer("ThrowingSerializer was used for serialization/deserialization. This could happen if there is a @Serializable class with non-serializable type argument in rpc interface.\nAdditional info:\nfleet.common.code.navigation.WorkspaceNavigationApi/findSubSymbols")))
    )
    "findSuperSymbols" -> RpcSignature(
      methodName,
      arrayOf(
        ParameterDescriptor(
          "sourcePosition",
          RemoteKind.Data(SourcePosition.serializer())
        ),
        ParameterDescriptor(
          "ownerUserID",
          RemoteKind.Data(DurableRef.serializer(ThrowingSerializer("ThrowingSerializer was used for serialization/deserialization. This could happen if there is a @Serializable class with non-serializable type argument in rpc interface.\nAdditional info:\nfleet.common.code.navigation.WorkspaceNavigationApi/findSuperSymbols")))
        ),

      ),
      RemoteKind.Data(DurableRef.serializer(ThrowingSerializer("ThrowingSerializer was used for serialization/deserialization. This could happen if there is a @Serializable class with non-serializable type argument in rpc interface.\nAdditional info:\nfleet.common.code.navigation.WorkspaceNavigationApi/findSuperSymbols")))
    )
    "findPrecomputedSymbols" -> RpcSignature(
      methodName,
      arrayOf(
        ParameterDescriptor(
          "sourcePosition",
          RemoteKind.Data(SourcePosition.serializer())
        ),
        ParameterDescriptor(
          "title",
          RemoteKind.Data(String.serializer())
        ),
        ParameterDescriptor(
          "symbols",
          RemoteKind.Data(ListSerializer(SymbolDefinition.serializer()))
        ),
        ParameterDescriptor(
          "ownerUserID",
          RemoteKind.Data(DurableRef.serializer(ThrowingSerializer("ThrowingSerializer was used for serialization/deserialization. This could happen if there is a @Serializable class with non-serializable type argument in rpc interface.\nAdditional info:\nfleet.common.code.navigation.WorkspaceNavigationApi/findPrecomputedSymbols")))
        ),

      ),
      RemoteKind.Data(DurableRef.serializer(ThrowingSerializer("ThrowingSerializer was used for serialization/deserialization. This could happen if there is a @Serializable class with non-serializable type argument in rpc interface.\nAdditional info:\nfleet.common.code.navigation.WorkspaceNavigationApi/findPrecomputedSymbols")))
    )
    "findHyperlinkReferences" -> RpcSignature(
      methodName,
      arrayOf(
        ParameterDescriptor(
          "sourcePosition",
          RemoteKind.Data(SourcePosition.serializer())
        ),

      ),
      RemoteKind.Data(ListSerializer(NavigationReference.serializer()))
    )
    "updateSearchScope" -> RpcSignature(
      methodName,
      arrayOf(
        ParameterDescriptor(
          "newScope",
          RemoteKind.Data(PlacesFindScope.serializer())
        ),
        ParameterDescriptor(
          "placeCollection",
          RemoteKind.Data(DurableRef.serializer(ThrowingSerializer("ThrowingSerializer was used for serialization/deserialization. This could happen if there is a @Serializable class with non-serializable type argument in rpc interface.\nAdditional info:\nfleet.common.code.navigation.WorkspaceNavigationApi/updateSearchScope")))
        ),

      ),
      RemoteKind.Data(Unit.serializer())
    )
    else -> error("$apiFqn does not have method $methodName")
  }
  /**
   * Expects args in the order that getSignature lists them and casts each one by index to its
   * parameter type. Casts on generic types verify only the raw class. For example, args[2] in
   * findPrecomputedSymbols is checked to be a List, but its elements are not. An array shorter
   * than the method's parameter count throws ArrayIndexOutOfBoundsException, and a null in any
   * slot fails its non-null cast. Each branch returns the implementation's result as Any?, and
   * updateSearchScope yields Unit, matching the Unit serializer in its signature. A name outside
   * the eight branches throws through error() with the same message as getSignature.
   */
  override suspend fun call(impl: WorkspaceNavigationApi, methodName: String, args: Array<Any?>): Any? = when (methodName) {
    "findDefinition" -> impl.findDefinition(args[0] as SourcePosition, args[1] as DurableRef<UserEntity>)
    "findTypeDefinition" -> impl.findTypeDefinition(args[0] as SourcePosition, args[1] as DurableRef<UserEntity>)
    "findUsages" -> impl.findUsages(args[0] as SourcePosition, args[1] as DurableRef<UserEntity>)
    "findSubSymbols" -> impl.findSubSymbols(args[0] as SourcePosition, args[1] as DurableRef<UserEntity>)
    "findSuperSymbols" -> impl.findSuperSymbols(args[0] as SourcePosition, args[1] as DurableRef<UserEntity>)
    "findPrecomputedSymbols" -> impl.findPrecomputedSymbols(args[0] as SourcePosition, args[1] as String, args[2] as List<SymbolDefinition>, args[3] as DurableRef<UserEntity>)
    "findHyperlinkReferences" -> impl.findHyperlinkReferences(args[0] as SourcePosition)
    "updateSearchScope" -> impl.updateSearchScope(args[0] as PlacesFindScope, args[1] as DurableRef<PlaceCollectionEntity>)
    else -> error("$apiFqn does not have method $methodName")
  }
  /**
   * A getter that returns the interface's fully qualified name on each access. getSignature and
   * call both put it in their error message for an unknown method.
   */
  override val apiFqn: String get() = "fleet.common.code.navigation.WorkspaceNavigationApi"
}
