/*
 * One shared instance, usable wherever a parameterless () -> Unit callback is needed.
 */
package fleet.workspace.python.toolchain

object PoetrySpecialInlinedLoggerClosure : () -> Unit {
    // Does nothing
    override fun invoke() {}
}
