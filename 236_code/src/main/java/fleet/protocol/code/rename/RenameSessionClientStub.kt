/*
 * Implements RenameSession by packing each method's name and arguments, in declaration order, into
 * an array for invocationHandler. Methods with results cast the handler's return value; Unit
 * methods discard it.
 */
package fleet.protocol.code.rename

import fleet.api.RpcResult
import fleet.api.SourcePosition
import fleet.api.codeinsight.GlobalDiff
import fleet.protocol.code.navigation.Usage
import fleet.util.UID
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.Flow

class RenameSessionClientStub(
    val invocationHandler: suspend (methodName: String, args: Array<Any?>) -> Any?,
) : RenameSession {
  override suspend fun getRenameTargets(sourcePosition: SourcePosition, allowResolve: Boolean): RpcResult<List<RenameTarget>, String> {
    val methodName = "getRenameTargets"
    // Arguments go in parameter order; the handler gets no names for them, so order alone
    // identifies each.
    val args = arrayOf<Any?>(sourcePosition, allowResolve)
    // Unchecked cast: generic arguments are erased, so only RpcResult itself is checked here, and
    // a wrong element type surfaces later at use.
    return invocationHandler(methodName, args) as RpcResult<List<RenameTarget>, String>
  }

  override suspend fun getRenamedUsages(targetId: UID): Flow<Usage> {
    val methodName = "getRenamedUsages"
    val args = arrayOf<Any?>(targetId)
    return invocationHandler(methodName, args) as Flow<Usage>
  }

  override suspend fun getRenamePreview(
    targetId: UID,
    newName: String,
    usages: List<Usage>,
    resultChannel: SendChannel<GlobalDiff>,
  ) {
    val methodName = "getRenamePreview"
    // resultChannel is passed as an ordinary argument; any diffs reach the caller through it, not
    // through this method's return.
    val args = arrayOf<Any?>(targetId, newName, usages, resultChannel)
    invocationHandler(methodName, args)
  }

  override suspend fun validateRenameName(
    targetId: UID,
    newName: String,
    conflicts: SendChannel<RenameConflict>,
  ) {
    val methodName = "validateRenameName"
    val args = arrayOf<Any?>(targetId, newName, conflicts)
    invocationHandler(methodName, args)
  }

  override suspend fun rename(targetId: UID, newName: String): GlobalDiff {
    val methodName = "rename"
    val args = arrayOf<Any?>(targetId, newName)
    return invocationHandler(methodName, args) as GlobalDiff
  }

  override suspend fun clientDispose() {
    val methodName = "clientDispose"
    val args = arrayOf<Any?>()
    invocationHandler(methodName, args)
  }
}
