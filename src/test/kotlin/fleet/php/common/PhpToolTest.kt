package fleet.php.common

import fleet.git.frontend.host
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.php.protocol.PHP_TOOLCHAIN_KIND
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

class PhpToolTest {
  @Test
  fun `a tool stored with only its path reads back without name and group`() {
    val tools = Json.decodeFromString(ListSerializer(PhpTool.serializer()), """[{"path":"/usr/bin/php"}]""")
    assertEquals(listOf(PhpTool("/usr/bin/php")), tools)
  }

  @Test
  fun `a configured interpreter is described with the version number of its --version output`(): Unit =
    runBlocking(KernelContextElement(Transactor())) {
      val php = Files.createTempDirectory("bin").resolve("php")
      Files.writeString(php, "#!/bin/sh\necho 'PHP 8.3.6 (cli) (built: Apr 15 2024 19:21:47) (NTS)'\n" +
                             "echo 'Copyright (c) The PHP Group'\necho 'Zend Engine v4.3.6, Copyright (c) Zend Technologies'\n")
      php.toFile().setExecutable(true)
      val description = PhpTool(php.toString()).toToolchainDescription(host(), PHP_TOOLCHAIN_KIND)
      assertEquals("8.3.6", description?.properties?.phpVersion)
      coroutineContext.cancelChildren()
    }
}
