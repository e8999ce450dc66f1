package fleet.dock.impl

import java.io.File
import java.net.URLClassLoader
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.TimeUnit
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

class WithDockExitTest {
  @Test
  fun `the dock ends with the asked exit code after its timeout even when something it started ignores cancellation`() = runBlocking {
    val exitCode = withTimeout(10_000) {
      withDockExit("test dock", timeoutMs = 200) { exit ->
        launch { exit.quit(3) }
        withContext(NonCancellable) { delay(60_000) }
      }
    }
    assertEquals(3, exitCode)
  }

  @Test
  fun `a dock whose body ends without an exit asked for (another dock took its request) ends with code 0`() = runBlocking {
    assertEquals(0, withTimeout(10_000) { withDockExit("test dock") { } })
  }

  // kill (TERM) ended the process at once: the ships never ended themselves, so a frontend's layout was not stored and a
  // restart showed the file tree alone, without the Git and History tabs that the Git part opens once per repository
  @Test
  fun `a TERM signal ends the dock as Exit does, its ships ending themselves first`() {
    val ended = Files.createTempFile("dock", ".ended")
    val java = Path.of(System.getProperty("java.home"), "bin", "java").toString()
    val classPath = (javaClass.classLoader as? URLClassLoader)?.urLs?.joinToString(File.pathSeparator) { Path.of(it.toURI()).toString() }
                    ?: System.getProperty("java.class.path")
    val dock = ProcessBuilder(java, "-cp", classPath, TermedDock::class.java.name, ended.toString())
      .redirectError(ProcessBuilder.Redirect.DISCARD).start()
    assertEquals("running", dock.inputReader().readLine())
    dock.destroy() // TERM
    assertEquals(true, dock.waitFor(30, TimeUnit.SECONDS))
    assertEquals("ended", Files.readString(ended))
  }
}

object TermedDock {
  @JvmStatic
  fun main(args: Array<String>): Unit = runBlocking {
    withDockExit("test dock") { exit ->
      exit.beforeEnd { Files.writeString(Path.of(args[0]), "ended") } // as a ship scope ends its ships
      println("running")
      awaitCancellation()
    }
  }
}
