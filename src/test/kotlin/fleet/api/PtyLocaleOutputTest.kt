package fleet.api

import fleet.util.UID
import fleet.workspace.run.api.runExecProcess
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlin.test.Test
import kotlin.test.assertEquals

class PtyLocaleOutputTest {
  // git runs in a Pty with LC_ALL=en_US.UTF-8: the shell that script runs warned of a locale the machine lacks
  // ("bash: warning: setlocale: …"), and the warning came first in every push, pull and fetch notification.
  @Test
  fun `a process in a Pty gets its locale, and its output holds no word of the shell`(): Unit = runBlocking {
    val dir = FileAddress(HostId(UID.random()), ProtocolPath.of(System.getProperty("java.io.tmpdir"), Os.Linux))
    val process = LocalExecApi().runExecProcess(dir, "printenv", listOf("LC_ALL"),
                                                mapOf("LC_ALL" to "xx_XX.UTF-8", "SHELL" to "/bin/bash"), Pty(100, 40, false))
    withTimeout(10_000) {
      var output = ""
      while (true) output += String((process.stdout.receiveCatching().getOrNull() ?: break).bytes)
      assertEquals("xx_XX.UTF-8\r\n", output)
    }
  }
}
