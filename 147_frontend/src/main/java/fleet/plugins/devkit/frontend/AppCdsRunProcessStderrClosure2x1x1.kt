/*
 * Reads the process's entire stderr stream as text, blocking until the stream ends, and then
 * closes the reader.
 */
package fleet.plugins.devkit.frontend

internal class AppCdsRunProcessStderrClosure2x1x1(private val process: Process) : () -> String {
    override fun invoke(): String {
        return process.errorStream.bufferedReader().use { it.readText() }
    }
}
