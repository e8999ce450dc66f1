package fleet.dock.bootstrap

import java.io.File
import java.nio.file.Files
import java.nio.file.NoSuchFileException
import java.nio.file.Path
import java.util.jar.JarEntry
import java.util.jar.JarOutputStream
import javax.tools.ToolProvider
import kotlin.io.path.createDirectories
import kotlin.io.path.writeText
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertIs

class FleetBootstrapTest {
  private val dir: Path = Files.createTempDirectory("bootstrap")

  @AfterTest
  fun cleanUp() {
    System.clearProperty("fleet.bootstrap.path")
    System.clearProperty("test.dock.ran")
    dir.toFile().deleteRecursively()
  }

  @Test
  fun `the arguments select the dock kind that the impl layer provides`() {
    val bootstrap = bootstrapDirectory(testDockJar())
    System.setProperty("fleet.bootstrap.path", bootstrap.toString())

    FleetBootstrap.main("--workspaceOnly", "x")
    assertEquals("Server:--workspaceOnly,x", System.getProperty("test.dock.ran"))

    FleetBootstrap.main()
    assertEquals("Desktop:", System.getProperty("test.dock.ran"))
  }

  @Test
  fun `a missing module path file stops the start`() {
    System.setProperty("fleet.bootstrap.path", dir.resolve("nothing-here").toString())
    val error = assertFailsWith<RuntimeException> { FleetBootstrap.main("--workspaceOnly") }
    assertIs<NoSuchFileException>(error.cause)
  }

  // The impl module path names the jar relative to the bootstrap folder, with no descriptor; a last unpaired line is skipped.
  private fun bootstrapDirectory(jar: Path): Path {
    val bootstrap = dir.resolve("bootstrap").createDirectories()
    Files.copy(jar, bootstrap.resolve("docks.jar"))
    bootstrap.resolve("fleet.dock.api.module.path.txt").writeText("")
    bootstrap.resolve("fleet.dock.impl.module.path.txt").writeText("docks.jar\nnull\nunpaired.jar\n")
    bootstrap.resolve("fleet.dock.desktop.module.path.txt").writeText("")
    bootstrap.resolve("fleet.elnovia.windowManagement.api.module.path.txt").writeText("")
    bootstrap.resolve("exports.txt").writeText("")
    bootstrap.resolve("desktopExports.txt").writeText("")
    return bootstrap
  }

  private fun testDockJar(): Path {
    val sources = dir.resolve("src/testdock").createDirectories()
    for (kind in listOf("Server", "Desktop")) {
      sources.resolve("${kind}Dock.java").writeText(
        """
        package testdock;
        import fleet.dock.bootstrap.*;
        public class ${kind}Dock implements Dock {
          public DockKind getDockKind() { return new DockKind("$kind"); }
          public void main(ModuleLayer api, String version, FleetDistributionLayout layout, DockStartupStatistics statistics,
                           DockModuleLayersStorage storage, String[] args) {
            System.setProperty("test.dock.ran", "$kind:" + String.join(",", args));
          }
        }
        """.trimIndent())
    }
    val classes = dir.resolve("classes").createDirectories()
    val classPath = File(Dock::class.java.protectionDomain.codeSource.location.toURI()).path
    val javaFiles = Files.list(sources).map { it.toString() }.toList()
    val rc = ToolProvider.getSystemJavaCompiler().run(null, null, null, *(listOf("-nowarn", "-cp", classPath, "-d", classes.toString()) + javaFiles).toTypedArray())
    assertEquals(0, rc)
    val jar = dir.resolve("docks.jar")
    JarOutputStream(Files.newOutputStream(jar)).use { out ->
      out.putNextEntry(JarEntry("META-INF/services/fleet.dock.bootstrap.Dock"))
      out.write("testdock.ServerDock\ntestdock.DesktopDock\n".toByteArray())
      for (kind in listOf("Server", "Desktop")) {
        out.putNextEntry(JarEntry("testdock/${kind}Dock.class"))
        out.write(Files.readAllBytes(classes.resolve("testdock/${kind}Dock.class")))
      }
    }
    return jar
  }
}
