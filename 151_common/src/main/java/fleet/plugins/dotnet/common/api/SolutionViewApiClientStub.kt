/*
 * Implements SolutionViewApi on the calling side by turning each method into one call to the
 * supplied invocation handler. The handler gets the method name as a string and the arguments
 * packed into an array in declaration order. The untyped result is then cast back to the method's
 * declared return type. The only state is the handler itself, and no method does any work locally.
 * The name strings and argument order must match whatever dispatches these calls on the other
 * side.
 */
package fleet.plugins.dotnet.common.api

import fleet.api.FileAddress
import fleet.api.ProjectRootId
import fleet.api.RpcResult

import kotlinx.coroutines.flow.Flow

public class SolutionViewApiClientStub(invocationHandler: suspend (String, Array<Any?>) -> Any?) : SolutionViewApi {
  /**
   * Kept as a public property, and every method below routes through it.
   */
  public val invocationHandler: suspend (String, Array<Any?>) -> Any? = invocationHandler

  public override suspend fun expand(id: Int): List<ProjectModelNode> {
    // For example, expand(5) calls the handler with "expand" and a one-element array holding 5,
    // and it returns whatever list the handler produces.
    return invocationHandler.invoke("expand", arrayOf(id)) as List<ProjectModelNode>
  }

  public override suspend fun bulkExpand(ids: List<Int>): List<ProjectModelNodeChildren> {
    return invocationHandler.invoke("bulkExpand", arrayOf(ids)) as List<ProjectModelNodeChildren>
  }

  public override suspend fun subscribeUpdates(): Flow<ProjectModelTreeDelta> {
    // Methods with no parameters pass an empty array rather than null, so the handler always gets
    // an array.
    return invocationHandler.invoke("subscribeUpdates", emptyArray()) as Flow<ProjectModelTreeDelta>
  }

  public override suspend fun getNextId(): Int {
    // Because Int is non-null, a null result from the handler fails this cast.
    return invocationHandler.invoke("getNextId", emptyArray()) as Int
  }

  public override suspend fun addExistingItem(
    parentId: Int,
    id: Int,
    address: FileAddress,
    folder: Boolean,
  ): Flow<RpcResult<ProjectModelOperation, ProjectModelModificationException>> {
    // The four arguments go into the array in parameter order (parentId, id, address, folder), and
    // the Int and Boolean values are boxed into the Any? array.
    return invocationHandler.invoke("addExistingItem", arrayOf(parentId, id, address, folder)) as Flow<RpcResult<ProjectModelOperation, ProjectModelModificationException>>
  }

  public override suspend fun renameItem(id: Int, newName: String): Flow<RpcResult<ProjectModelOperation, ProjectModelModificationException>> {
    return invocationHandler.invoke("renameItem", arrayOf(id, newName)) as Flow<RpcResult<ProjectModelOperation, ProjectModelModificationException>>
  }

  public override suspend fun deleteItem(targets: List<Int>): Flow<RpcResult<ProjectModelOperation, ProjectModelModificationException>> {
    // The whole list is passed as one array element, so the array has length 1 no matter how many
    // targets there are.
    return invocationHandler.invoke("deleteItem", arrayOf(targets)) as Flow<RpcResult<ProjectModelOperation, ProjectModelModificationException>>
  }

  public override suspend fun moveInside(
    target: Int,
    sources: List<Int>,
    cut: Boolean,
  ): Flow<RpcResult<ProjectModelOperation, ProjectModelModificationException>> {
    // The array always has three elements (target, then the sources list as a single element, then
    // cut), whatever the size of sources.
    return invocationHandler.invoke("moveInside", arrayOf(target, sources, cut)) as Flow<RpcResult<ProjectModelOperation, ProjectModelModificationException>>
  }

  public override suspend fun locateProject(target: Int): List<Int> {
    return invocationHandler.invoke("locateProject", arrayOf(target)) as List<Int>
  }

  public override suspend fun locateProjectFile(address: FileAddress): List<Int> {
    return invocationHandler.invoke("locateProjectFile", arrayOf(address)) as List<Int>
  }

  public override suspend fun reloadProject(target: Int) {
    // The handler must return the Unit object for this cast to succeed; a null result fails it.
    return invocationHandler.invoke("reloadProject", arrayOf(target)) as Unit
  }

  public override suspend fun reloadProjectWithDiagnostic(target: Int): FileAddress {
    return invocationHandler.invoke("reloadProjectWithDiagnostic", arrayOf(target)) as FileAddress
  }

  public override suspend fun locateNode(target: Int): List<Int> {
    return invocationHandler.invoke("locateNode", arrayOf(target)) as List<Int>
  }

  public override suspend fun getProjectRoot(): ProjectRootId {
    return invocationHandler.invoke("getProjectRoot", emptyArray()) as ProjectRootId
  }

  public override suspend fun addSolutionFolder(target: Int, name: String): Flow<RpcResult<ProjectModelOperation, ProjectModelModificationException>> {
    return invocationHandler.invoke("addSolutionFolder", arrayOf(target, name)) as Flow<RpcResult<ProjectModelOperation, ProjectModelModificationException>>
  }

  public override suspend fun deleteProject(
    target: Int,
    removeAttachedFolder: Boolean,
  ): Flow<RpcResult<ProjectModelOperation, ProjectModelModificationException>> {
    // Two elements are passed in the order target, then removeAttachedFolder.
    return invocationHandler.invoke("deleteProject", arrayOf(target, removeAttachedFolder)) as Flow<RpcResult<ProjectModelOperation, ProjectModelModificationException>>
  }
}
