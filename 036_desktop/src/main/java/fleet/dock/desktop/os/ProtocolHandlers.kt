package fleet.dock.desktop.os

import com.sun.jna.platform.win32.Advapi32Util
import com.sun.jna.platform.win32.Win32Exception
import com.sun.jna.platform.win32.WinNT
import com.sun.jna.platform.win32.WinReg
import fleet.dock.desktop.DesktopDockResources
import fleet.preferences.isFleetDistributionMode
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import fleet.util.os.Os
import fleet.util.setExecutable
import fleet.util.setReadOnly
import java.nio.file.Files
import java.nio.file.Path
import kotlin.io.path.name
import kotlin.io.path.readText
import kotlin.io.path.writeText

object ProtocolHandlers {
  private val log: KLogger = KLoggers.logger(ProtocolHandlers::class)

  /**
   * Window class written into generated `.desktop` files, and substituted for `jetbrains-ide` in
   * existing ones.
   */
  const val StartupWMClass = "jetbrains-fleet"

  fun install(userHome: Path, desktopDockResources: DesktopDockResources) {
    when (Os.type) {
      Os.Type.Windows -> installWindowsProtocolHandler()
      Os.Type.Linux -> installLinuxProtocolHandler(userHome, desktopDockResources)
      else -> {}
    }
  }

  private fun installWindowsProtocolHandler() {
    // A default value plus an empty "URL Protocol" value under HKCU\Software\Classes\fleet is what
    // marks fleet as a URL scheme for the current user.
    writeRegValue(
      WinReg.HKEY_CURRENT_USER,
      "Software\\Classes\\fleet",
      "",
      "\"URL: fleet Protocol\"")
    writeRegValue(
      WinReg.HKEY_CURRENT_USER,
      "Software\\Classes\\fleet",
      "URL Protocol",
      "\"\"")

    // If no launcher is found this throws out of install, so the two values above stay written but
    // no open command is added.
    val executablePath = checkNotNull(getExecutablePath()) {
      "Failed to locate executable. Are you trying to run Fleet from sources?"
    }
    // Windows replaces %1 with the clicked URL, and the path is quoted so that spaces in it don't
    // split the command.
    writeRegValue(
      WinReg.HKEY_CURRENT_USER,
      "Software\\Classes\\fleet\\shell\\open\\command",
      "",
      quoteArgument(executablePath) + " %1")
  }

  /**
   * Follows Windows command-line parsing rules, where backslashes are doubled only when they
   * precede a double quote or the closing quote. For example, `C:\My Apps\x\` becomes `"C:\My
   * Apps\x\\"` and `a"b c` becomes `"a\"b c"`. An argument without a space, quote, tab or newline
   * is returned unchanged.
   */
  private fun quoteArgument(arg: String): String {
    if (arg == "") return "\"\""
    if (!containsCharsToBeQuoted(arg)) return arg
    val builder = StringBuilder()
    builder.append('"')
    val argLen = arg.length
    var i = 0
    while (i < argLen) {
      var c = '?'
      var numBackslashes = 0
      // Counts a run of backslashes, leaving i either at the first other character (c) or at the
      // end.
      while (i < argLen) {
        c = arg[i]
        if (c == '\\') {
          numBackslashes++
        }
        else {
          break
        }
        i++
      }
      if (i == argLen) {
        // escape all backslashes at the end of the argument
        builder.append("\\".repeat(numBackslashes * 2))
      }
      else if (c == '"') {
        // escape all backslashes and the following double quotation mark
        builder.append("\\".repeat(numBackslashes * 2 + 1))
        builder.append('"')
      }
      else {
        // backslashes are interpreted literally in other cases
        builder.append("\\".repeat(numBackslashes))
        builder.append(c)
      }
      i++
    }
    builder.append('"')
    return builder.toString()
  }

  private fun containsCharsToBeQuoted(str: String): Boolean =
    str.contains(' ') || str.contains('"') || str.contains('\n') || str.contains('\t')

  /**
   * Directory listing errors yield empty sets, and any other failure, such as a missing
   * executable, is only logged by the catch below.
   */
  private fun installLinuxProtocolHandler(userHome: Path, desktopDockResources: DesktopDockResources) {
    try {
      val desktopFilesDirectory = userHome.resolve(".local/share/applications").toAbsolutePath().normalize()

      // Covers the file generated here as well as jetbrains-fleet*.desktop files created by other
      // tools.
      val fleetDesktopFiles = runCatching {
        Files.newDirectoryStream(desktopFilesDirectory)
          .use { stream -> stream.filter { it.name.startsWith("jetbrains-fleet") && it.name.endsWith(".desktop") }.toSet() }
      }.getOrDefault(emptySet())
      val legacyFleetDesktopFiles = runCatching {
        Files.newDirectoryStream(desktopFilesDirectory)
          .use { stream -> stream.filter { it.name.startsWith("Fleet") && it.name.endsWith(".desktop") } }
      }.getOrDefault(emptySet())

      for (file in fleetDesktopFiles) fixWrongStartupWMClassValue(file)
      for (file in legacyFleetDesktopFiles) {
        val deleted = Files.deleteIfExists(file)
        if (deleted) {
          log.info { "Deleted legacy `.desktop` file '$file'" }
        }
      }

      val fleetGeneratedDesktopFile = desktopFilesDirectory.resolve("jetbrains-fleet.desktop")
      // For example, when only jetbrains-fleet.desktop exists, or no file does, the generated file
      // is rewritten. When jetbrains-fleet-1.desktop also exists, the generated file is deleted
      // and the newest other file is used.
      val protocolDesktopFile = if (fleetDesktopFiles.isEmpty() || fleetDesktopFiles.singleOrNull() == fleetGeneratedDesktopFile) {
        // Fleet generates the `.desktop` file itself only when no other `.desktop` files
        // (e.g. ones generated by Toolbox) exist.
        log.info { "Creating/updating Fleet-generated `.desktop` file '$fleetGeneratedDesktopFile'" }
        fleetGeneratedDesktopFile.writeText(generateDefaultDesktopFileContent(desktopDockResources.prodAppIconFile))
        setExecutable(fleetGeneratedDesktopFile)
        // Disable read-only access.
        setReadOnly(fleetGeneratedDesktopFile, readOnly = false)
        fleetGeneratedDesktopFile
      }
      else {
        // This branch runs only if another jetbrains-fleet file exists, so a candidate always
        // remains and the `!!` below cannot fail.
        val deleted = Files.deleteIfExists(fleetGeneratedDesktopFile)
        if (deleted) {
          log.info { "Deleted Fleet-generated `.desktop` file '$fleetGeneratedDesktopFile' as `.desktop` files generated by Toolbox exist" }
        }
        (fleetDesktopFiles - setOf(fleetGeneratedDesktopFile))
          .maxByOrNull { Files.getLastModifiedTime(it) }!!
      }

      log.info { "Adding fleet:// protocol handler to mimeapps.list, linking it to ${protocolDesktopFile.name}" }
      // xdg-mime receives only the file name, so the chosen file must be in the applications
      // directory; the process is started but not awaited.
      Runtime.getRuntime().exec("xdg-mime default ${protocolDesktopFile.name} x-scheme-handler/fleet")
    }
    catch (t: Throwable) {
      log.error(t) { "Failed to set fleet:// protocol handler" }
    }
  }

  /**
   * The file is written only when the replacement changed something, so correct files keep their
   * modification time, which the newest-file choice above depends on.
   */
  private fun fixWrongStartupWMClassValue(file: Path) {
    val content = file.readText()
    val fixedContent = content.replace("StartupWMClass=jetbrains-ide", "StartupWMClass=${StartupWMClass}")

    if (content != fixedContent) {
      file.writeText(fixedContent)
      log.info { "Fixed `StartupWMClass` of '$file'" }
    }
  }

  /**
   * %u lets the desktop environment pass a URL, and listing x-scheme-handler/fleet in MimeType
   * lets xdg-mime associate the scheme with this file.
   */
  private fun generateDefaultDesktopFileContent(iconPath: Path): String {
    val defaultExecutablePath = checkNotNull(getExecutablePath()) {
      "Failed to locate executable. Are you trying to run Fleet from sources?"
    }

    return buildString {
      appendLine("# Generated by Fleet post-installation")
      appendLine("[Desktop Entry]")
      appendLine("Exec=\"$defaultExecutablePath\" %u")
      appendLine("Icon=${escapeDesktopStringType(iconPath.toString())}")
      appendLine("Version=1.0")
      appendLine("Type=Application")
      appendLine("Categories=Development")
      appendLine("Name=Fleet")
      appendLine("StartupWMClass=${StartupWMClass}")
      appendLine("Terminal=false")
      append("MimeType=text/plain;inode/directory;x-scheme-handler/fleet;")
    }
  }

  /**
   * Escapes a string type field of a `.desktop` file.
   */
  private fun escapeDesktopStringType(value: String): String = value
    .replace("\\", "\\\\")
    .replace("\n", "\\n")
    .replace("\t", "\\t")
    .replace(" ", "\\s")

  private fun getExecutablePath(): String? {
    if (!isFleetDistributionMode()) return null

    // toRealPath resolves symlinks, so the java check below sees the actual binary name.
    val executablePath = Path.of(ProcessHandle.current().info().command().get()).toRealPath()

    // Check whether the executable is from a cross-platform distribution (where the
    // bootstrap executable is our JVM's executable).
    val isCrossPlatformDistribution = executablePath.fileName.toString() == "java" || executablePath.fileName.toString() == "java.exe"
    return if (!isCrossPlatformDistribution) executablePath.toString() else null
  }

  /**
   * Errors from either call are only logged, so the remaining values are still attempted;
   * KEY_WOW64_64KEY targets the 64-bit registry view.
   */
  private fun writeRegValue(key: WinReg.HKEY, subKey: String, valueName: String, value: String) {
    try {
      Advapi32Util.registryCreateKey(key, subKey, WinNT.KEY_WOW64_64KEY)
      Advapi32Util.registrySetStringValue(key, subKey, valueName, value, WinNT.KEY_WOW64_64KEY)
    }
    catch (t: Win32Exception) {
      log.warn { "Unable to write registry key: \\$subKey valueName '$valueName': ${t.message}" }
    }
  }
}
