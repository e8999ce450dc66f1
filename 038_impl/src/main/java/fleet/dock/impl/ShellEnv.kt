package fleet.dock.impl

import fleet.dock.bootstrap.FleetDistributionLayout
import fleet.util.logging.KLoggers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.runInterruptible
import java.nio.file.Path
import java.util.concurrent.TimeUnit

/** The environment of the user's login shell, and the part of it that names proxies. */
data class ShellEnv(val env: Map<String, String>, val proxy: Map<String, String>?)

private val logger by lazy { KLoggers.logger(ShellEnv::class) }

private const val SHELL_TIMEOUT_SECONDS = 10L

/** The entries of [env] whose name mentions a proxy (`http_proxy`, `NO_PROXY`, …); null when there are none. */
fun proxyEntries(env: Map<String, String>): Map<String, String>? =
  env.filterKeys { it.contains("proxy", ignoreCase = true) }.takeIf { it.isNotEmpty() }

/** Parses `NAME=value` lines (or NUL-separated entries); a value may hold further `=` signs. */
fun parseEnvironment(output: String): Map<String, String> =
  output.split('\u0000', '\n')
    .filter { '=' in it && !it.startsWith("=") }
    .associate { it.substringBefore('=') to it.substringAfter('=') }

/**
 * Runs [printenvFile] in the user's login shell and reads its output; without the file, or when the
 * shell fails, the dock's own environment is used.
 */
suspend fun loadShellEnvironment(printenvFile: Path?): ShellEnv {
  val own = System.getenv()
  val env = if (printenvFile == null) own else runInterruptible(Dispatchers.IO) {
    runCatching {
      val shell = own["SHELL"]?.takeIf { it.isNotBlank() } ?: "/bin/sh"
      val process = ProcessBuilder(shell, "-l", "-c", "'${printenvFile}'").redirectErrorStream(false).start()
      val text = process.inputStream.bufferedReader().use { it.readText() }
      check(process.waitFor(SHELL_TIMEOUT_SECONDS, TimeUnit.SECONDS) && process.exitValue() == 0) { "printenv failed" }
      parseEnvironment(text).takeIf { it.isNotEmpty() } ?: own
    }.getOrElse {
      logger.warn(it, "Couldn't load the shell environment")
      own
    }
  }
  return ShellEnv(env, proxyEntries(env))
}

/** Loads the shell environment in the background and runs [body] with its entries and its proxy entries. */
suspend fun <T> withShellEnvironment(
  distributionLayout: FleetDistributionLayout,
  body: suspend CoroutineScope.(Deferred<Map<String, String>>, Deferred<Map<String, String>>) -> T,
): T = coroutineScope {
  val shellEnv = async { loadShellEnvironment(distributionLayout.printenvFile()) }
  val env = async { shellEnv.await().env }
  val proxy = async { shellEnv.await().proxy ?: emptyMap() }
  body(env, proxy)
}
