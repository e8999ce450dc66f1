/*
 * Lets a suspend function act as a flow collector, so each emitted value goes straight to that
 * function.
 */
package fleet.frontend.lang

import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

import kotlinx.coroutines.flow.FlowCollector

/** Adapts a suspend function to [FlowCollector]; equality is by the wrapped function. */
internal class EditorBraceHighlighterSamKotlinxCoroutinesFlowFlowCollectorClosure0(
  private val braceHighlighter: suspend (Any?) -> Unit,
) : FlowCollector<Any?>, FunctionAdapter {
  override suspend fun emit(value: Any?) = braceHighlighter(value)

  override fun getFunctionDelegate(): Function<*> = braceHighlighter as Function<*>

  /**
   * Any FlowCollector that is also a FunctionAdapter can compare equal, not only this class.
   */
  override fun equals(other: Any?): Boolean = other is FlowCollector<*> && other is FunctionAdapter &&
    getFunctionDelegate() == other.getFunctionDelegate()

  /**
   * Hashes the same delegate that equals compares, so equal adapters get equal hash codes.
   */
  override fun hashCode(): Int = (getFunctionDelegate() as Any).hashCode()
}
