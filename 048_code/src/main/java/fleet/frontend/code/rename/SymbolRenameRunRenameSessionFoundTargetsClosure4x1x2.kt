/*
 * Suspending action that asks the created rename session for rename targets at the captured
 * position, passing the entity's invokeOnUsages flag.
 */
package fleet.frontend.code.rename

import fleet.api.RpcResult
import fleet.api.SourcePosition
import fleet.protocol.code.rename.RenameSession
import fleet.protocol.code.rename.RenameTarget

internal class SymbolRenameRunRenameSessionFoundTargetsClosure4x1x2(
  private val createdSession: RenameSession,
  private val locationAtRangeMarker: SourcePosition,
  private val sessionEntity: RenameNewSessionEntity
) : suspend () -> RpcResult<List<RenameTarget>, String> {
  override suspend fun invoke(): RpcResult<List<RenameTarget>, String> {
    // The result is passed back unchanged, whether it is a success or a String error.
    return createdSession.getRenameTargets(locationAtRangeMarker, sessionEntity.invokeOnUsages)
  }
}
