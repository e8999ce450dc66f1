/*
 * Blocks the calling thread until the wrapped process exits, then returns its exit code.
 */
package fleet.plugins.devkit.frontend

internal class AppCdsRunProcessClosure2x1(private val process: Process) : () -> Int {
    override fun invoke(): Int = process.waitFor()
}
