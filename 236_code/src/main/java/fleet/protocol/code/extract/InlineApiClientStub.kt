/*
 * Caller-side InlineApi that forwards each call to one invocation handler as a method name plus an
 * argument array. It casts the untyped reply back to the declared return type.
 */
package fleet.protocol.code.extract

import fleet.api.SourcePosition
import fleet.api.SymbolLocation

/**
 * The method-name strings sent here are the same ones the descriptor's call and getSignature
 * switch on.
 */
class InlineApiClientStub(
  val invocationHandler: suspend ((String, Array<out Any?>) -> Any?)
) : InlineApi {
  override suspend fun canInline(position: SourcePosition): Boolean =
    invocationHandler.invoke("canInline", arrayOf(position)) as Boolean

  override suspend fun applyInline(expression: SymbolLocation): List<RefactoringResultCandidate> =
    invocationHandler.invoke("applyInline", arrayOf(expression)) as List<RefactoringResultCandidate>

  override suspend fun getExpressions(sourceLocation: SymbolLocation): List<SymbolLocation> =
    invocationHandler.invoke("getExpressions", arrayOf(sourceLocation)) as List<SymbolLocation>
}
