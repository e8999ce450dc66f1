package fleet.plugins.dotnet.common.api

import fleet.api.SourcePosition
import fleet.api.workspace.document.VersionedOperation

/**
 * Forwards every call to [invocationHandler] by method name, arguments in declaration order.
 */
class ReSharperTypingAssistPostActivityApiClientStub(
  val invocationHandler: suspend (String, Array<Any?>) -> Any?
) : ReSharperTypingAssistPostActivityApi {
  override suspend fun formatBlockByClosingBrace(caret: SourcePosition): VersionedOperation =
    invocationHandler("formatBlockByClosingBrace", arrayOf(caret)) as VersionedOperation

  override suspend fun formatStatement(caret: SourcePosition): VersionedOperation =
    invocationHandler("formatStatement", arrayOf(caret)) as VersionedOperation

  override suspend fun formatBlock(leftBrace: SourcePosition, rightBrace: SourcePosition, caret: SourcePosition): VersionedOperation =
    invocationHandler("formatBlock", arrayOf(leftBrace, rightBrace, caret)) as VersionedOperation
}
