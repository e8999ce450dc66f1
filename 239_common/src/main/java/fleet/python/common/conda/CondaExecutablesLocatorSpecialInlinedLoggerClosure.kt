/*
 * Provides a single shared no-argument function object whose invocation does nothing.
 */
package fleet.python.common.conda

object CondaExecutablesLocatorSpecialInlinedLoggerClosure : () -> Unit {
  override fun invoke() { }
}
