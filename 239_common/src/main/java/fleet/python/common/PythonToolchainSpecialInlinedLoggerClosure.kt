/*
 * A no-op function object; invoking it runs the empty body.
 */
package fleet.python.common

object PythonToolchainSpecialInlinedLoggerClosure : () -> Unit {
  // Intentionally empty.
  fun body() {
  }

  override fun invoke() = body()
}
