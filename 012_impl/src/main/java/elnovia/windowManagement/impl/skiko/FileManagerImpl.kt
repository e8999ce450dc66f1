/*
 * Opens files and reveals them in the platform's file manager, exposing both actions as commands
 * while property reads and writes go to a lazily built holder. Each command goes to navigate or
 * openFile, which choose a strategy from Os.type. Windows uses the shell32 folder API through JNA,
 * and macOS uses `open`. Linux uses the directory handler reported by xdg-mime and its desktop
 * entry, falling back to xdg-open or java.awt.Desktop. createFileManager picks the display name
 * from the same desktop-entry lookup.
 */
package elnovia.windowManagement.impl.skiko

import com.sun.jna.Native
import com.sun.jna.Pointer
import com.sun.jna.platform.win32.WinDef
import com.sun.jna.platform.win32.WinError
import com.sun.jna.platform.win32.WinNT
import com.sun.jna.win32.StdCallLibrary
import com.sun.jna.win32.W32APIOptions
import fleet.tracing.span
import fleet.util.os.Os
import java.awt.Desktop
import java.nio.file.Path
import kotlin.io.path.isDirectory
import elnovia.windowManagement.api.CommandExecutor
import elnovia.windowManagement.api.FileManager
import elnovia.windowManagement.api.PropertyHolder
import elnovia.windowManagement.api.PropertyKey
import elnovia.windowManagement.extensions.FileManagerPropertyKeys
import elnovia.windowManagement.extensions.FleetUtilCommandExecutor
import elnovia.windowManagement.extensions.FleetUtilPropertyHolder
import elnovia.windowManagement.extensions.implement
import java.io.File
import java.nio.charset.StandardCharsets
import java.nio.file.Files
import java.util.concurrent.TimeUnit
import kotlin.io.path.inputStream
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

class FileManagerImpl(val name: String, val userHome: Path?): FileManager {

    /**
     * Built on first property access, so its construction cost is traced under this span only
     * once.
     */
    private val propertyHolder: FleetUtilPropertyHolder<FileManager> by lazy {
        span("fileManager propertyHolder") { FleetUtilPropertyHolder<FileManager> {} }
    }

    private val commandExecutor = FleetUtilCommandExecutor<FileManager> {
        // Reveal always selects the item; the openFile command shows a directory without selection
        // and gives any other path to openFile.
        implement(FileManagerPropertyKeys.revealFile) { path -> navigate(path, true) }
        implement(FileManagerPropertyKeys.openFile) { path ->
            if (path.isDirectory()) navigate(path, false) else openFile(path)
        }
    }

    override fun <ValueType> subscribeToProperty(
        propertyKey: PropertyKey<ValueType, in FileManager>,
        handleUpdatedValue: (ValueType) -> Unit
    ): Pair<ValueType, PropertyHolder.Subscription>? =
        propertyHolder.subscribeToProperty(propertyKey, handleUpdatedValue)

    override fun <ValueType> get(propertyKey: PropertyKey<ValueType, in FileManager>): ValueType? =
        propertyHolder.get(propertyKey)

    override fun <ValueType : Any> set(
        propertyKey: PropertyHolder.WritablePropertyKey<ValueType, in FileManager>,
        value: ValueType
    ): Result<Unit> = propertyHolder.set(propertyKey, value)

    override fun <ParameterType, ReturnType> execute(
        command: CommandExecutor.Command<ParameterType, ReturnType, in FileManager>,
        argument: ParameterType
    ): Result<ReturnType> = commandExecutor.execute(command, argument)

    private fun openFile(path: Path) {
        // Making the path absolute and normalized means external programs get e.g. /home/u/b
        // rather than a/../b relative to the process directory.
        val normalizedPathString = path.toAbsolutePath().normalize().toString()

        when (Os.type) {
            // Each argument is a separate array element, so paths with spaces need no quoting.
            Os.Type.Windows -> Runtime.getRuntime().exec(arrayOf("rundll32.exe", "url.dll,FileProtocolHandler", normalizedPathString))
            Os.Type.MacOS -> Runtime.getRuntime().exec(arrayOf("/usr/bin/open", normalizedPathString))
            Os.Type.Linux -> {
                when {
                    // Linux tries xdg-open first, then AWT Desktop OPEN; if neither is available
                    // it only logs, unlike navigate which throws for unknown systems.
                    programExistsInPATH("xdg-open") -> Runtime.getRuntime().exec(arrayOf("xdg-open", normalizedPathString))
                    Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.OPEN) -> {
                        Desktop.getDesktop().open(path.toFile())
                    }
                    else -> log.error { "Don't know how to open $path" }
                }
            }
            else -> log.error { "Don't know how to open $path" }


        }
    }

    private fun navigate(path: Path, select: Boolean) {
        val normalized = path.toAbsolutePath().normalize()
        when (Os.type) {
            Os.Type.Windows -> {
                navigateOnWindows(normalized, select)
            }
            Os.Type.MacOS -> {
                // `open -R` reveals the item in Finder; without it the path itself is opened.
                val command = if (select)
                    arrayOf("open", "-R", normalized.toString())
                else
                    arrayOf("open", normalized.toString())
                Runtime.getRuntime().exec(command)
            }
            Os.Type.Linux -> {
                navigateOnLinux(normalized, userHome, select)
            }
            else -> throw UnsupportedOperationException()
        }
    }

    private fun navigateOnWindows(normalized: Path, select: Boolean) {
        openViaShellApi(normalized, select)
    }

    private fun openViaShellApi(path: Path, select: Boolean) {
        // With select, the parent folder opens with the item chosen, e.g. /home/u/a.txt gives dir
        // /home/u and selects a.txt; without select the path is the folder and nothing is chosen.
        val (dir: Path, toSelect: Path?) = if (select) path.parent to path else path to null

        // ILCreateFromPath allocates item ID lists that must be released with ILFree, which the
        // finally block does for both.
        val pIdl = Shell32Ex.instance.ILCreateFromPath(dir.toString())
        val apIdl: Array<Pointer> = if (toSelect != null)
            arrayOf(Shell32Ex.instance.ILCreateFromPath(toSelect.toString()))
        else arrayOf()
        try {
            // The item count passed matches apIdl, so it is 0 or 1, and no flags are set.
            val result = Shell32Ex.instance.SHOpenFolderAndSelectItems(pIdl, WinDef.UINT(apIdl.size.toLong()), apIdl, WinDef.DWORD(0))
            // A failing HRESULT is only logged in hex; the caller sees no error.
            if (WinError.S_OK != result) {
                log.error("SHOpenFolderAndSelectItems($dir,$toSelect): 0x${Integer.toHexString(result.toInt())}")
            }
        } finally {
            if (apIdl.isNotEmpty()) Shell32Ex.instance.ILFree(apIdl.get(0))
            Shell32Ex.instance.ILFree(pIdl)
        }
    }

    private interface Shell32Ex: StdCallLibrary {
        fun ILCreateFromPath(path: String): Pointer
        fun ILFree(pIdl: Pointer)
        fun SHOpenFolderAndSelectItems(pIdlFolder: Pointer, cIdl: WinDef.UINT, apIdl: Array<Pointer>, dwFlags: WinDef.DWORD): WinNT.HRESULT

        companion object {
            /**
             * Loaded lazily so shell32 is only bound when the Windows path actually runs.
             */
            val instance: Shell32Ex by lazy { Native.load("shell32", Shell32Ex::class.java, W32APIOptions.DEFAULT_OPTIONS) }
        }
    }

    private fun navigateOnLinux(path: Path, userHome: Path?, select: Boolean) {
        val linuxFileManager = getLinuxFileManager(userHome)

        when {
            linuxFileManager != null -> {
                // Only dolphin gets --select; any other manager receives just the path, whatever
                // select is. E.g. Exec "dolphin %u" gives "dolphin", then dolphin --select <path>.
                if (linuxFileManager.endsWith("dolphin")) {
                    Runtime.getRuntime().exec(
                        linuxFileManager.split(' ').toTypedArray() + arrayOf(
                            "--select",
                            path.toString()
                        )
                    )
                } else {
                    Runtime.getRuntime().exec(linuxFileManager.split(' ').toTypedArray() + path.toString())
                }
            }
            programExistsInPATH("xdg-open") -> {
                // xdg-open cannot select an item, so revealing opens the parent directory instead.
                Runtime.getRuntime().exec(arrayOf("xdg-open", if (select) path.parent.toString() else path.toString()))
            }
            Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.OPEN) -> {
                Desktop.getDesktop().open(path.parent.toFile())
            }
            else -> log.error { "Don't know how to navigate to $path" }
        }
    }

    private fun getLinuxFileManager(userHome: Path?): String? {
        val configPath = tryReadXdmKey("Exec", userHome) ?: return null
        // Keeps only the program, e.g. Exec "nautilus --new-window %U" gives "nautilus"; arguments
        // and field codes are dropped.
        return configPath.split(" ").first()
    }
}

/**
 * Shared by the class and the top-level helpers below; created on first log call.
 */
internal val log: KLogger by lazy { KLoggers.logger(FileManagerImpl::class) }

internal fun createFileManager(userHome: Path?): FileManager {
  val type = Os.type
  // An unlisted OS makes error() throw IllegalStateException, so no instance is created there.
  val name = when (type) {
    Os.Type.MacOS -> "Finder"
    Os.Type.Windows -> "Explorer"
    Os.Type.Linux -> run {
      // Uses the desktop entry's Name; a missing value or the generic "Files" becomes "File
      // Manager".
      tryReadXdmKey("Name", userHome).takeIf { it != "Files" } ?: "File Manager"
    }
    else -> error("Unsupported OS")
  }
  return FileManagerImpl(name, userHome)
}

private fun getXdgDataDirectories(userHome: Path?): Sequence<Path> {
  // The user data directory is yielded before system directories, so a user's desktop entry takes
  // precedence.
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
    // Falls back to /usr/local/share then /usr/share only when XDG_DATA_DIRS is unset.
    val list = System.getenv("XDG_DATA_DIRS")
      ?.split(":") ?: listOf(
      "/usr/local/share",
      "/usr/share"
    )
    yieldAll(list.map { Path.of(it) })
  }
}

private fun readDesktopEntryKey(file: Path, key: String): String? {
  val prefix = "$key="
  // Returns the text after the first line starting with "key=", e.g. "Name=Dolphin" for key Name
  // gives "Dolphin"; read failures are logged and give null.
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
  // Only checks that a file of that name exists in each non-empty PATH entry; executability is not
  // tested.
  val directories = paths.split(':')
  return directories.filterNot { it.isEmpty() }
    .any {
      File("$it/$program").exists()
    }
}

internal fun tryReadXdmKey(key: String, userHome: Path?): String? {
  // Without xdg-mime the Linux name falls back and navigation uses the other strategies.
  if (!programExistsInPATH("xdg-mime")) {
    return null
  }
  return runCatching {
    // Ask xdg-mime for the desktop entry of the default directory handler
    val exec = Runtime.getRuntime().exec(arrayOf("xdg-mime", "query", "default", "inode/directory"))
    val name = try {
      // Output is read only if the process exits within the 2-second timeout; the finally
      // block ends the process either way.
      if (!exec.waitFor(2, TimeUnit.SECONDS)) return null
      val bytes = exec.inputStream.readAllBytes()
      String(bytes, StandardCharsets.UTF_8)
        .trim()
    } finally {
      exec.destroy()
    }
    // Only a desktop file id such as org.gnome.Nautilus.desktop is usable for the lookup below.
    if (name.isBlank() || !name.endsWith(".desktop")) {
      return null
    }
    // The first data directory holding the file decides the result; if that file lacks the key,
    // null is returned without trying later directories.
    getXdgDataDirectories(userHome)
      .map { it.resolve("applications/$name") }
      .filter { Files.exists(it) }
      .map { file ->
        readDesktopEntryKey(file, key)
      }
      .firstOrNull()
  }.getOrNull()
}
