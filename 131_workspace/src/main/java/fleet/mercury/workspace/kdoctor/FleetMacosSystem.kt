/*
 * Adapts kdoctor's macOS system abstraction to a Fleet host. File checks, listings, walks, reads,
 * writes, moves and deletes go through the host file system, with each string path first turned
 * into a protocol path for the host's OS. Command lookup, the environment and downloads go through
 * the host's exec and download services. The home directory, URL retrieval, JAR reading and
 * certificate parsing instead run in the local JVM. kdoctor's logger type is routed to a
 * class-wide logger through an adapter built in the companion object.
 */
package fleet.mercury.workspace.kdoctor

import fleet.api.Checksum
import fleet.api.DownloadPartResult
import fleet.api.FileAddress
import fleet.api.OpenMode
import fleet.api.ProtocolPath
import fleet.api.exists
import fleet.api.fileAttributes
import fleet.api.getEnvironment
import fleet.api.isSuccess
import fleet.api.readFile
import fleet.api.writeFile
import fleet.common.topology.Host
import fleet.mercury.workspace.utils.walk
import fleet.util.logging.KLogger
import fleet.util.logging.logger
import java.io.BufferedReader
import java.io.InputStreamReader
import java.nio.charset.Charset
import java.nio.file.FileSystems
import java.nio.file.Path
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.util.jar.JarFile
import kotlin.io.encoding.Base64
import kotlin.io.encoding.ExperimentalEncodingApi
import kotlin.text.Charsets
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.withContext
import org.jetbrains.kotlin.doctor.entity.MacosSystem
import org.jetbrains.kotlin.doctor.entity.ProcessResult
import org.jetbrains.kotlin.doctor.logging.KdoctorLogger

/**
 * An implementation of [MacosSystem], a view of a macOS system of [host]
 */
class FleetMacosSystem(
  scope: CoroutineScope,
  internal val root: FileAddress,
  internal val host: Host,
  internal val envOverride: Map<String, String> = emptyMap(),
) : MacosSystem(scope) {

  override val logger: KdoctorLogger = klogger.toKdoctorLogger()

  override val homeDir: String by lazy { System.getProperty("user.home") }

  override suspend fun isExecutable(path: String): Boolean =
    host.fs.fs.fileAttributes(ProtocolPath.of(path, host.os)).map {
      val p = it.nativeAttributes.posixFilePermissions
      // Only the owner-execute bit counts: mode 0755 (493) AND 64 gives 64, so the result is true.
      // Null permissions give false, and so does a failed attribute lookup, through getOrNull.
      p != null && (p and S_IXUSR != 0u)
    }.getOrNull() ?: false

  override suspend fun pwd(): String {
    // Reports the workspace root address, not the process working directory.
    return root.path.joinToString()
  }

  override suspend fun which(command: String): String? {
    val result = host.exec.which(command)?.joinToString()
    return result
  }

  override suspend fun getEnvVar(name: String): String? {
    // An override entry wins even when the host defines the same name. The host environment is
    // fetched again on each call that misses the override map.
    val value = envOverride[name] ?: host.exec.getEnvironment()[name]
    return value
  }

  override suspend fun retrieveUrl(url: String): String = withContext(Dispatchers.IO) {
    // The blocking stream is read whole into memory on the IO dispatcher and decoded as UTF-8.
    BufferedReader(InputStreamReader(java.net.URL(url).openStream(), Charset.forName("UTF-8"))).use {
      it.readText()
    }
  }

  override suspend fun downloadUrl(url: String, targetPath: String) {
    // The checksum is not validated and plain HTTP is allowed. Failure parts are only logged, so
    // this method returns normally once the flow completes.
    host.download.download(url, Checksum.NotValidated, allowHttp = true).collect {
      when (it) {
        is DownloadPartResult.Failure -> {
          logger.error("Failed to download $url to $targetPath: ${it.error}")
        }
        is DownloadPartResult.Status -> {
          logger.debug("Downloading $url to $targetPath: ${it.parts}")
        }
      }
    }
  }

  override suspend fun execute(command: String, args: Array<String>): ProcessResult = coroutineScope {
    // Running inside coroutineScope makes any children launched by the body finish before the
    // result is returned.
    executeBody(command, args, this@FleetMacosSystem)
  }

  @OptIn(ExperimentalEncodingApi::class)
  override suspend fun parseCert(certString: String): Map<String, String> {
    val certFactory = CertificateFactory.getInstance("X.509")
    // Strips the PEM armor lines and all whitespace, leaving the bare Base64 body for decoding.
    val cert = certString
      .replace("-----BEGIN CERTIFICATE-----", "")
      .replace("-----END CERTIFICATE-----", "")
      .replace("\\s+".toRegex(), "")
    val decodedCert = Base64.decode(cert)
    // A subject like "CN=Dev,O=Team" becomes {CN=Dev, O=Team}. For a duplicate key, associate
    // keeps the last value, and a part with no "=" maps to itself as both key and value.
    return (certFactory.generateCertificate(decodedCert.inputStream()) as X509Certificate).subjectX500Principal.name.split(",")
      .associate {
        it.substringBefore("=") to it.substringAfter("=")
      }
  }

  override suspend fun findAppsPathsInDirectory(prefix: String, directory: String, recursively: Boolean): List<String> {
    // The walk counts the directory itself as level one: recursively = true walks ten levels, and
    // false the directory and its direct children.
    val maxDepth = if (recursively) 10 else 2
    return host.fs.fs.walk(ProtocolPath.of(directory, host.os), maxDepth)
      .mapNotNull { file -> file.first.joinToString().takeIf { it.substringAfterLast("/").startsWith(prefix) } }
      .toList()
  }

  override suspend fun fileExists(path: String): Boolean = host.fs.fs.exists(ProtocolPath.of(path, host.os))

  override suspend fun readFile(path: String): String? {
    return host.fs.fs.readFile(ProtocolPath.of(path, host.os)).getOrNull()?.decodeToString()
  }

  override suspend fun writeTempFile(content: String): String {
    // A fresh directory per call keeps the fixed name "tmp" from colliding with an earlier file
    // under OpenMode.New.
    val tempDir = host.fs.fs.createTempDir()
    val tempFile = tempDir.child("tmp")
    klogger.debug { "writeTempFile" }
    host.fs.fs.writeFile(tempFile, content.toByteArray(Charsets.UTF_8), null, OpenMode.New)
    val writtenTempFile = tempFile.joinToString()
    klogger.debug { "tempFile = $writtenTempFile" }
    return writtenTempFile
  }

  /**
   * The JarFile is closed after reading. A missing entry gives a null entry, which fails when its stream
   * is requested.
   */
  override suspend fun readArchivedFile(pathToArchive: String, pathToFile: String): String = withContext(Dispatchers.IO) {
    JarFile(pathToArchive).use { jarFile ->
      val registryEntry = jarFile.getEntry(pathToFile)
      jarFile.getInputStream(registryEntry).use { it.readAllBytes() }.decodeToString()
    }
  }

  override suspend fun createTempDir(): String {
    return host.fs.fs.createTempDir().joinToString()
  }

  override suspend fun find(path: String, nameFilter: String): List<String> {
    // The glob is tested against the file name alone, so "*.plist" matches ".../Info.plist". Paths
    // without a file name never match, and the walk uses its default depth.
    val pathMatcher = FileSystems.getDefault().getPathMatcher("glob:$nameFilter")
    return host.fs.fs.walk(ProtocolPath.of(path, host.os))
      .mapNotNull { file ->
        file.first.joinToString().takeIf { Path.of(it).fileName?.let(pathMatcher::matches) == true }
      }
      .toList()
  }

  override suspend fun list(path: String): List<String>? {
    // Returns bare entry names rather than full paths, and null when the listing fails.
    return host.fs.fs.listDirectory(ProtocolPath.of(path, host.os), false)
      .getOrNull()?.map { it.name }
  }

  override suspend fun rm(path: String): Boolean {
    // The delete is non-recursive, and a failure shows up as false rather than as an exception.
    return host.fs.fs.delete(ProtocolPath.of(path, host.os), recursive = false).isSuccess
  }

  override suspend fun mv(from: String, to: String): Boolean {
    // The destination is opened with OpenMode.New, and the result reports only success or failure.
    return host.fs.fs.moveFile(ProtocolPath.of(from, host.os), ProtocolPath.of(to, host.os), OpenMode.New).isSuccess
  }

  companion object {
    internal val klogger = logger<FleetMacosSystem>()

    /**
     * 64 is octal 0100, the POSIX owner-execute permission bit.
     */
    private const val S_IXUSR = 64u /* Owner can execute */

    /**
     * Maps kdoctor's log to info and warning to warn, while error and debug pass straight through.
     */
    private fun KLogger.toKdoctorLogger(): KdoctorLogger = object : KdoctorLogger() {
      override fun log(text: String) {
        this@toKdoctorLogger.info(text)
      }

      override fun warning(text: String) {
        this@toKdoctorLogger.warn(text)
      }

      override fun error(text: String) {
        this@toKdoctorLogger.error(text)
      }

      override fun debug(text: String) {
        this@toKdoctorLogger.debug(text)
      }
    }
  }
}
