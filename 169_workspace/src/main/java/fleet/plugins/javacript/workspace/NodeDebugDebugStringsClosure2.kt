/*
 * Provides a fixed set of three debugger status lines, building a new set with the same contents
 * on each call.
 */
package fleet.plugins.javacript.workspace

internal object NodeDebugDebugStringsClosure2 : () -> Set<String> {
  override fun invoke(): Set<String> {
    return setOf("For help, see: https://nodejs.org/en/docs/inspector",
                 "Debugger attached.",
                 "Waiting for the debugger to disconnect...")
  }
}
