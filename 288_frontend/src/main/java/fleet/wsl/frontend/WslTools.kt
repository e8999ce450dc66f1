/*
 * Runs wsl.exe commands and collects their text output. runWslCommand starts the process, and
 * getWslOutput awaits it, reads stdout and stderr fully, then checks the exit code.
 * windowsPath2wsl builds on getWslOutput to run wslpath inside a distribution. A non-zero exit
 * goes to an optional handler, or else raises OpenWslError.
 */
package fleet.wsl.frontend

import fleet.util.ProcessHolder
import fleet.util.logging.KLoggers
import fleet.util.logging.loggerNameFromSource
import java.nio.charset.Charset
import kotlin.text.Charsets
import kotlinx.coroutines.runInterruptible

private val wslToolsLogger by lazy { KLoggers.logger(loggerNameFromSource {}) }

suspend fun getWslOutput(
  vararg args: String,
  charset: Charset,
  exitValueHandler: (suspend (Int) -> List<String>?)? = null
): List<String> {
  val process = runWslCommand(*args).proc.await()
  val (stdout, stderr) = runInterruptible {
    var errBytes = ByteArray(0)
    // Stderr is drained on its own thread so a full error pipe cannot stall the process while
    // stdout is read here; join also makes errBytes visible before use.
    val errReader = Thread { errBytes = process.errorStream.readAllBytes() }.apply { start() }
    val output = process.inputStream.readAllBytes()
    errReader.join()
    val stderr = errBytes
    String(output, charset).lines() to String(stderr, charset).lines()
  }
  when (val exitValue = runInterruptible { process.waitFor() }) {
    0 -> {
      // lines() yields a single empty line for empty output, so look for real content
      if (stderr.any { it.isNotEmpty() }) {
        wslToolsLogger.warn { "wsl.exe: stderr is not empty: $stderr" }
      }
      return stdout
    }
    else -> {
      // A handler that returns null falls through to the exception, so it can recover only the
      // exit codes it chooses.
      return exitValueHandler?.invoke(exitValue) ?: run {
        throw OpenWslError(
          "The command `${args.joinToString(" ") { "'$it'" }}` terminates with exit code ${exitValue}",
          """
                           stdout: ${stdout.joinToString("\n")}
                           stderr: ${stderr.joinToString("\n")}
                         """.trimIndent(),
        )
      }
    }
  }
}

suspend fun runWslCommand(vararg args: String): ProcessHolder =
  ProcessHolder(ProcessBuilder("${wslPath.get()}", *args))
    .also { it.start("running wsl with args " + args.joinToString(" ")) }

suspend fun windowsPath2wsl(wslId: WslId, windowsPath: String): String =
  getWslOutput("-d", wslId.id, "-e", "wslpath", windowsPath, charset = Charsets.UTF_8).firstOrNull()?.takeIf { it.isNotEmpty() }
  ?: throw OpenWslError("Cannot convert $windowsPath to container path on $wslId, empty output")
