package fleet.plugins.dotnet.common.api

import fleet.api.SourcePosition
import fleet.api.workspace.document.VersionedOperation
import fleet.rpc.RemoteApi
import fleet.rpc.Rpc

/**
 * Formatting the backend does after a typing action; each call answers with the edit to apply.
 */
@Rpc
interface ReSharperTypingAssistPostActivityApi : RemoteApi<Unit> {
  suspend fun formatBlockByClosingBrace(caret: SourcePosition): VersionedOperation

  suspend fun formatStatement(caret: SourcePosition): VersionedOperation

  suspend fun formatBlock(leftBrace: SourcePosition, rightBrace: SourcePosition, caret: SourcePosition): VersionedOperation
}
