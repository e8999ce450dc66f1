package fleet.compose.theme.overlay

import kotlin.jvm.internal.FunctionAdapter
import elnovia.Cell
import elnovia.ReadScope

/**
 * A cell computed by [function]; two of them are equal when they wrap equal functions, so a
 * rebuilt wrapper around the same lambda counts as the same cell.
 */
internal class OverlaySamElnoviaCellClosure0<T>(private val function: ReadScope.() -> T) : Cell<T>, FunctionAdapter {
  override fun ReadScope.read(): T = function()

  override fun getFunctionDelegate(): Function<*> = function

  override fun equals(other: Any?): Boolean =
    other is Cell<*> && other is FunctionAdapter && functionDelegate == other.functionDelegate

  override fun hashCode(): Int = functionDelegate.hashCode()
}
