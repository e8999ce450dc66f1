package fleet.workspace

import fleet.api.FileAddress
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.api.isWindows
import fleet.api.name
import fleet.java.protocol.FleetJdkFinderApi
import fleet.java.protocol.JavaHomeAndName
import fleet.java.protocol.withJavaVersion
import fleet.toolchain.protocol.ToolchainDescription
import java.io.File
import java.nio.file.Files
import java.nio.file.Path
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The JDK finder of the host served by this process, which the Java toolchain asks for the runtimes of a project root
 * (its backend detection) and for those of the homes that the settings or JAVA_HOME name: the JDK found is the one of
 * the `java` that the PATH of this process gives, whose home is the folder above the `bin` that holds the file it
 * resolves to. A home's runtime is named by the name given, or else by its folder, and carries the JAVA_VERSION of its
 * `release` file.
 */
internal class InProcessJdkFinderApi : FleetJdkFinderApi {
  override suspend fun detectJdkPaths(fileAddress: FileAddress): List<ToolchainDescription> = withContext(Dispatchers.IO) {
    val os = Os.local()
    val java = System.getenv("PATH").orEmpty().split(File.pathSeparator).filter { it.isNotEmpty() }
      .mapNotNull { runCatching { Path.of(it, if (os.isWindows) "java.exe" else "java") }.getOrNull() }
      .firstOrNull { Files.isRegularFile(it) && Files.isExecutable(it) }
    val home = java?.toRealPath()?.parent?.parent?.let { ProtocolPath.ofOrNull(it.toString(), os) }
    listOfNotNull(home?.let { runtime(FileAddress(fileAddress.hostId, it), null) })
  }

  override suspend fun javaHomesToRuntimes(javaHomes: List<JavaHomeAndName>): List<ToolchainDescription> = withContext(Dispatchers.IO) {
    javaHomes.map { runtime(it.javaHome, it.name) }
  }

  private fun runtime(home: FileAddress, name: String?): ToolchainDescription {
    val version = runCatching { Files.readAllLines(home.path.toNio().resolve("release")) }.getOrNull()
      ?.firstOrNull { it.startsWith("JAVA_VERSION=") }?.substringAfter('=')?.trim('"')
    return ToolchainDescription(home, name ?: home.name, ToolchainDescription.emptyProperties.withJavaVersion(version))
  }
}
