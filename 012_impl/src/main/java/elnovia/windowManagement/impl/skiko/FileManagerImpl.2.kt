package elnovia.windowManagement.impl.skiko

import fleet.util.os.Os
import elnovia.windowManagement.api.FileManager
import java.io.File
import java.nio.charset.StandardCharsets
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.TimeUnit
import kotlin.io.path.inputStream

private val log by lazy(logInitializer())

internal fun createFileManager(userHome: Path?): FileManager {
  val type = Os.type
  val name = when (type) {
    Os.Type.MacOS -> "Finder"
    Os.Type.Windows -> "Explorer"
    Os.Type.Linux -> run {
      // A missing key and the generic name "Files" both fall back to "File Manager".
      tryReadXdmKey("Name", userHome).takeIf { it != "Files" } ?: "File Manager"
    }
    else -> error("Unsupported OS")
  }
  return FileManagerImpl(name, userHome)
}

private fun getXdgDataDirectories(userHome: Path?): Sequence<Path> {
  return sequence {
    val xdgDataHome: Path? = System.getenv("XDG_DATA_HOME")?.let { Path.of(it) }
    if (xdgDataHome != null) {
      yield(xdgDataHome)
    } else if (userHome != null) {
      yield(userHome.resolve(".local/share"))
    } else {
      if (log.isInfoEnabled)
        log.info("XDG_DATA_HOME is not set, userHome is not defined")
    }
    val list = System.getenv("XDG_DATA_DIRS")
      ?.split(":") ?: listOf(
      "/usr/local/share",
      "/usr/share"
    )
    yieldAll(list.map { Path.of(it) })
  }
}

/**
 * Only the first exact "key=" line counts, so "Name=Files" gives "Files" but "Name[de]=..." is
 * skipped. A read failure is logged and gives null.
 */
private fun readDesktopEntryKey(file: Path, key: String): String? {
  val prefix = "$key="
  return runCatching {
    file.inputStream().bufferedReader().use { reader ->
      reader.lineSequence()
        .filter { it.startsWith(prefix) }
        .map { it.substring(prefix.length) }
        .firstOrNull()
    }
  }.onFailure {
    log.warn(it)
  }.getOrNull()
}

fun programExistsInPATH(program: String): Boolean {
  val paths: String = System.getenv("PATH")
  val directories = paths.split(':')
  return directories.filterNot { it.isEmpty() }
    .any {
      File("$it/$program").exists()
    }
}

private fun tryReadXdmKey(key: String, userHome: Path?): String? {
  if (!programExistsInPATH("xdg-mime")) {
    return null
  }
  return runCatching {
    // Ask xdg-mime for the desktop entry of the default directory handler
    val exec = Runtime.getRuntime().exec(arrayOf("xdg-mime", "query", "default", "inode/directory"))
    val name = try {
      // The wait result is ignored, so output is read even after the 2-second timeout; the finally
      // block ends the process either way.
      exec.waitFor(2, TimeUnit.SECONDS)
      val bytes = exec.inputStream.readAllBytes()
      String(bytes, StandardCharsets.UTF_8)
        .trim()
    } finally {
      exec.destroy()
    }
    if (name.isBlank() || !name.endsWith(".desktop")) {
      return null
    }
    // The user data dir is searched before XDG_DATA_DIRS. The first existing desktop file decides,
    // even if it lacks the key.
    getXdgDataDirectories(userHome)
      .map { it.resolve("applications/$name") }
      .filter { Files.exists(it) }
      .map { file ->
        readDesktopEntryKey(file, key)
      }
      .firstOrNull()
  }.getOrNull()
}
