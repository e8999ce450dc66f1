/*
 * Wraps a plain function of ReadScope as a Cell whose read runs that function against the
 * receiving scope. Equality and hashing use the wrapped function.
 */
package fleet.compose.theme.components

import kotlin.jvm.internal.FunctionAdapter
import elnovia.Cell
import elnovia.ReadScope

internal class ScrollBarSamElnoviaCellClosure0(private val function: (ReadScope) -> Any?) : Cell<Any?>, FunctionAdapter {
  override fun ReadScope.read(): Any? {
    return function(this)
  }

  override fun getFunctionDelegate(): Function<*> = function

  override fun equals(other: Any?): Boolean {
    // Any Cell that is also a FunctionAdapter with an equal delegate counts as equal, which keeps
    // equals consistent with hashCode.
    return other is Cell<*> && other is FunctionAdapter && functionDelegate == other.functionDelegate
  }

  override fun hashCode(): Int {
    return functionDelegate.hashCode()
  }
}
