/*
 * Serves as the remote-call descriptor for SolutionViewApi, binding each method name both to its
 * wire signature and to a direct call on an implementation. getSignature tells the RPC layer how
 * each argument and result is serialized. call takes the decoded argument array and invokes the
 * matching method on impl, so the two when blocks must list the same names, with arguments in the
 * same order. clientStub supplies the caller-side object built over a proxy function, and apiFqn
 * names the interface. The object keeps no state, and every lookup is a string match on the method
 * name.
 */
package fleet.plugins.dotnet.common.api

import fleet.api.FileAddress
import fleet.api.ProjectRootId
import fleet.api.RpcResult
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.serializer

/**
 * As an object with no fields, one instance serves every lookup and call, and concurrent use
 * shares nothing mutable.
 */
object SolutionViewApiRemoteApiDescriptorImpl : RemoteApiDescriptor<SolutionViewApi> {
  /**
   * Builds a fresh RpcSignature on each call rather than caching one. Return kinds fall into two
   * groups. RemoteKind.Data carries a single value, and a nullable serializer, as for
   * locateProject or reloadProjectWithDiagnostic, lets null travel as a result. RemoteKind.Flow
   * carries a stream, and every Flow here is built with expectCollectingToComplete = false. The
   * modifying methods such as moveInside, renameItem and deleteItem stream RpcResult values
   * holding either a ProjectModelOperation or a ProjectModelModificationException, while
   * subscribeUpdates streams ProjectModelTreeDelta.
   */
  override fun getSignature(methodName: String): RpcSignature {
    // The position of each ParameterDescriptor in arrayOf is the index that call reads from args.
    // For addExistingItem, parentId is args[0], id is args[1], address is args[2] and folder is
    // args[3], so reordering or inserting a parameter here must be mirrored in call. An unknown
    // name falls to else, where error throws IllegalStateException naming the interface and the
    // method.
    when (methodName) {
      "subscribeUpdates" -> return RpcSignature(
        methodName = "subscribeUpdates",
        parameterDescriptors = arrayOf(),
        returnType = RemoteKind.Flow(
          elementsType = RemoteKind.Data(serializer<ProjectModelTreeDelta>()),
          expectCollectingToComplete = false,
        ),
      )

      "moveInside" -> return RpcSignature(
        methodName = "moveInside",
        parameterDescriptors = arrayOf(
          ParameterDescriptor(
            name = "target",
            kind = RemoteKind.Data(serializer<Int>()),
          ),
          ParameterDescriptor(
            name = "sources",
            kind = RemoteKind.Data(serializer<List<Int>>()),
          ),
          ParameterDescriptor(
            name = "cut",
            kind = RemoteKind.Data(serializer<Boolean>()),
          ),
        ),
        returnType = RemoteKind.Flow(
          elementsType = RemoteKind.Data(serializer<RpcResult<ProjectModelOperation, ProjectModelModificationException>>()),
          expectCollectingToComplete = false,
        ),
      )

      "locateProject" -> return RpcSignature(
        methodName = "locateProject",
        parameterDescriptors = arrayOf(
          ParameterDescriptor(
            name = "target",
            kind = RemoteKind.Data(serializer<Int>()),
          ),
        ),
        returnType = RemoteKind.Data(serializer<List<Int>>().nullable),
      )

      "getProjectRoot" -> return RpcSignature(
        methodName = "getProjectRoot",
        parameterDescriptors = arrayOf(),
        returnType = RemoteKind.Data(serializer<ProjectRootId>()),
      )

      "addExistingItem" -> return RpcSignature(
        methodName = "addExistingItem",
        parameterDescriptors = arrayOf(
          ParameterDescriptor(
            name = "parentId",
            kind = RemoteKind.Data(serializer<Int>()),
          ),
          ParameterDescriptor(
            name = "id",
            kind = RemoteKind.Data(serializer<Int>()),
          ),
          ParameterDescriptor(
            name = "address",
            kind = RemoteKind.Data(serializer<FileAddress>()),
          ),
          ParameterDescriptor(
            name = "folder",
            kind = RemoteKind.Data(serializer<Boolean>()),
          ),
        ),
        returnType = RemoteKind.Flow(
          elementsType = RemoteKind.Data(serializer<RpcResult<ProjectModelOperation, ProjectModelModificationException>>()),
          expectCollectingToComplete = false,
        ),
      )

      "expand" -> return RpcSignature(
        methodName = "expand",
        parameterDescriptors = arrayOf(
          ParameterDescriptor(
            name = "id",
            kind = RemoteKind.Data(serializer<Int>()),
          ),
        ),
        returnType = RemoteKind.Data(serializer<List<ProjectModelNode>>()),
      )

      "bulkExpand" -> return RpcSignature(
        methodName = "bulkExpand",
        parameterDescriptors = arrayOf(
          ParameterDescriptor(
            name = "ids",
            kind = RemoteKind.Data(serializer<List<Int>>()),
          ),
        ),
        returnType = RemoteKind.Data(serializer<List<ProjectModelNodeChildren>>()),
      )

      "renameItem" -> return RpcSignature(
        methodName = "renameItem",
        parameterDescriptors = arrayOf(
          ParameterDescriptor(
            name = "id",
            kind = RemoteKind.Data(serializer<Int>()),
          ),
          ParameterDescriptor(
            name = "newName",
            kind = RemoteKind.Data(serializer<String>()),
          ),
        ),
        returnType = RemoteKind.Flow(
          elementsType = RemoteKind.Data(serializer<RpcResult<ProjectModelOperation, ProjectModelModificationException>>()),
          expectCollectingToComplete = false,
        ),
      )

      "deleteProject" -> return RpcSignature(
        methodName = "deleteProject",
        parameterDescriptors = arrayOf(
          ParameterDescriptor(
            name = "target",
            kind = RemoteKind.Data(serializer<Int>()),
          ),
          ParameterDescriptor(
            name = "removeAttachedFolder",
            kind = RemoteKind.Data(serializer<Boolean>()),
          ),
        ),
        returnType = RemoteKind.Flow(
          elementsType = RemoteKind.Data(serializer<RpcResult<ProjectModelOperation, ProjectModelModificationException>>()),
          expectCollectingToComplete = false,
        ),
      )

      "reloadProjectWithDiagnostic" -> return RpcSignature(
        methodName = "reloadProjectWithDiagnostic",
        parameterDescriptors = arrayOf(
          ParameterDescriptor(
            name = "target",
            kind = RemoteKind.Data(serializer<Int>()),
          ),
        ),
        returnType = RemoteKind.Data(serializer<FileAddress>().nullable),
      )

      "reloadProject" -> return RpcSignature(
        methodName = "reloadProject",
        parameterDescriptors = arrayOf(
          ParameterDescriptor(
            name = "target",
            kind = RemoteKind.Data(serializer<Int>()),
          ),
        ),
        returnType = RemoteKind.Data(serializer<Unit>()),
      )

      "getNextId" -> return RpcSignature(
        methodName = "getNextId",
        parameterDescriptors = arrayOf(),
        returnType = RemoteKind.Data(serializer<Int>()),
      )

      "locateNode" -> return RpcSignature(
        methodName = "locateNode",
        parameterDescriptors = arrayOf(
          ParameterDescriptor(
            name = "target",
            kind = RemoteKind.Data(serializer<Int>()),
          ),
        ),
        returnType = RemoteKind.Data(serializer<List<Int>>().nullable),
      )

      "deleteItem" -> return RpcSignature(
        methodName = "deleteItem",
        parameterDescriptors = arrayOf(
          ParameterDescriptor(
            name = "targets",
            kind = RemoteKind.Data(serializer<List<Int>>()),
          ),
        ),
        returnType = RemoteKind.Flow(
          elementsType = RemoteKind.Data(serializer<RpcResult<ProjectModelOperation, ProjectModelModificationException>>()),
          expectCollectingToComplete = false,
        ),
      )

      "locateProjectFile" -> return RpcSignature(
        methodName = "locateProjectFile",
        parameterDescriptors = arrayOf(
          ParameterDescriptor(
            name = "address",
            kind = RemoteKind.Data(serializer<FileAddress>()),
          ),
        ),
        returnType = RemoteKind.Data(serializer<List<Int>>().nullable),
      )

      "addSolutionFolder" -> return RpcSignature(
        methodName = "addSolutionFolder",
        parameterDescriptors = arrayOf(
          ParameterDescriptor(
            name = "target",
            kind = RemoteKind.Data(serializer<Int>()),
          ),
          ParameterDescriptor(
            name = "name",
            kind = RemoteKind.Data(serializer<String>()),
          ),
        ),
        returnType = RemoteKind.Flow(
          elementsType = RemoteKind.Data(serializer<RpcResult<ProjectModelOperation, ProjectModelModificationException>>()),
          expectCollectingToComplete = false,
        ),
      )

      else -> error("fleet.plugins.dotnet.common.api.SolutionViewApi does not have method $methodName")
    }
  }
  /**
   * Dispatches an already decoded invocation to impl and returns its result unchanged, including
   * Flow objects, which are handed back uncollected. args must hold at least as many entries as
   * the signature lists. A shorter array throws ArrayIndexOutOfBoundsException, and a value of the
   * wrong type throws ClassCastException.
   */
  override suspend fun call(
    impl: SolutionViewApi,
    methodName: String,
    args: Array<Any?>,
  ): Any? {
    // Int parameters are read through Number and toInt, so a decoded Long or other numeric type is
    // accepted: 7L becomes 7, and a Double 7.9 would become 7. The List<Int> casts for sources,
    // ids and targets only check that the value is a List, because element types are erased at
    // runtime. A non-Int element therefore surfaces later, when impl reads it.
    when (methodName) {
      "subscribeUpdates" -> return impl.subscribeUpdates()

      "moveInside" -> return impl.moveInside(
        target = (args[0] as Number).toInt(),
        sources = args[1] as List<Int>,
        cut = args[2] as Boolean,
      )

      "locateProject" -> return impl.locateProject(
        target = (args[0] as Number).toInt(),
      )

      "getProjectRoot" -> return impl.getProjectRoot()

      "addExistingItem" -> return impl.addExistingItem(
        parentId = (args[0] as Number).toInt(),
        id = (args[1] as Number).toInt(),
        address = args[2] as FileAddress,
        folder = args[3] as Boolean,
      )

      "expand" -> return impl.expand(
        id = (args[0] as Number).toInt(),
      )

      "bulkExpand" -> return impl.bulkExpand(
        ids = args[0] as List<Int>,
      )

      "renameItem" -> return impl.renameItem(
        id = (args[0] as Number).toInt(),
        newName = args[1] as String,
      )

      "deleteProject" -> return impl.deleteProject(
        target = (args[0] as Number).toInt(),
        removeAttachedFolder = args[1] as Boolean,
      )

      "reloadProjectWithDiagnostic" -> return impl.reloadProjectWithDiagnostic(
        target = (args[0] as Number).toInt(),
      )

      "reloadProject" -> {
        // Unlike the other branches, this one does not pass back the value of reloadProject. After
        // the call completes, the branch returns Unit, matching the serializer<Unit> return type
        // declared in getSignature.
        impl.reloadProject(
          target = (args[0] as Number).toInt(),
        )

        return Unit
      }

      "getNextId" -> return impl.getNextId()

      "locateNode" -> return impl.locateNode(
        target = (args[0] as Number).toInt(),
      )

      "deleteItem" -> return impl.deleteItem(
        targets = args[0] as List<Int>,
      )

      "locateProjectFile" -> return impl.locateProjectFile(
        address = args[0] as FileAddress,
      )

      "addSolutionFolder" -> return impl.addSolutionFolder(
        target = (args[0] as Number).toInt(),
        name = args[1] as String,
      )

      else -> error("fleet.plugins.dotnet.common.api.SolutionViewApi does not have method $methodName")
    }
  }
  /**
   * Gives callers a SolutionViewApi built over proxy, a function taking the method name and
   * argument array in the same shape that call receives.
   */
  override fun clientStub(proxy: suspend (methodName: String, args: Array<Any?>) -> Any?): SolutionViewApi = SolutionViewApiClientStub(proxy)
  /**
   * This string and the two error messages spell the same interface name, so moving or renaming
   * the interface means updating all three literals together.
   */
  override val apiFqn: String
    get() = "fleet.plugins.dotnet.common.api.SolutionViewApi"
}
