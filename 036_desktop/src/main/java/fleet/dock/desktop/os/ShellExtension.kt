/*
 * Registers and unregisters a Windows shell extension by loading a native DLL through JNA and
 * calling its exported functions with paths taken from the distribution layout. install and
 * uninstall dispatch on the OS type and do nothing on other systems. Registration passes the
 * installation directory and an MSIX package path under the extensions directory. Unregistration
 * passes the installation directory plus the fixed package name and publisher constants. A failing
 * HRESULT is only logged, while a missing directory makes checkNotNull throw IllegalStateException
 * before any native call.
 */
package fleet.dock.desktop.os

import com.sun.jna.Native
import com.sun.jna.platform.win32.COM.COMUtils
import com.sun.jna.platform.win32.Kernel32Util
import fleet.dock.bootstrap.FleetDistributionLayout
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import fleet.util.os.Os

/**
 * Passed as the package name to the native unregister call, together with the publisher string
 * below.
 */
const val FLEET_SHELL_EXTENSION_NAME = "FleetShellExt"
/**
 * Publisher subject handed unchanged to the native unregister call alongside the package name.
 */
const val FLEET_SHELL_EXTENSION_PUBLISHER =
  "CN=Example Vendor s.r.o., SERIALNUMBER=00000000, OID.2.5.4.15=Private Organization, O=Example Vendor s.r.o., OID.1.3.6.1.4.1.311.60.2.1.3=CZ, L=Example City, C=CZ"

object ShellExtension {
  private val logger: KLogger = KLoggers.logger(ShellExtension::class)

  fun install(distributionLayout: FleetDistributionLayout) {
    when (Os.type) {
      Os.Type.Windows -> registerWindowsShellExtension(distributionLayout)
      else -> {}
    }
  }

  fun uninstall(distributionLayout: FleetDistributionLayout) {
    when (Os.type) {
      Os.Type.Windows -> unregisterWindowsShellExtension(distributionLayout)
      else -> {}
    }
  }

  private fun registerWindowsShellExtension(distributionLayout: FleetDistributionLayout) {
    logger.debug { "Registering Fleet Windows Shell Extension..." }
    val winShellExt = loadWinShellExtLibrary(distributionLayout)
    val installDir = getAppImagePath(distributionLayout)
    val msixPath = getMsixPackagePath(distributionLayout)
    val result = winShellExt.registerFleetShellExtension(installDir, msixPath)
    // COMUtils.FAILED treats negative HRESULTs as failure, so success codes, including non-zero
    // ones, pass silently.
    if (COMUtils.FAILED(result)) {
      logger.error { "Failed to register Fleet Windows Shell Extension: ${Kernel32Util.formatMessage(result)}" }
    }
  }

  private fun unregisterWindowsShellExtension(distributionLayout: FleetDistributionLayout) {
    logger.debug { "Un-registering Fleet Windows Shell Extension..." }
    // The DLL is loaded afresh on each register or unregister call rather than cached.
    val winShellExt = loadWinShellExtLibrary(distributionLayout)
    val installDir = getAppImagePath(distributionLayout)
    val result = winShellExt.unregisterFleetShellExtension(
      installDir,
      FLEET_SHELL_EXTENSION_NAME,
      FLEET_SHELL_EXTENSION_PUBLISHER
    )
    if (COMUtils.FAILED(result)) {
      logger.warn { "Failed to un-register Fleet Windows Shell Extension: ${Kernel32Util.formatMessage(result)}" }
    }
  }

  private fun loadWinShellExtLibrary(distributionLayout: FleetDistributionLayout): WinShellExt {
    // The backslash separator only suits Windows, which is the only OS that reaches this path.
    val dllPath = "${distributionLayout.librariesDirectory()}\\winshellext.dll"
    return Native.load(dllPath, WinShellExt::class.java)
  }

  private fun getAppImagePath(distributionLayout: FleetDistributionLayout): String {
    return checkNotNull(distributionLayout.installationDirectory()) {
      "Failed to locate installation directory. Are you trying to run Fleet from sources?"
    }.toString()
  }

  private fun getMsixPackagePath(distributionLayout: FleetDistributionLayout): String {
    val extensionsPath = checkNotNull(distributionLayout.extensionsDirectory()) {
      "Failed to locate the extensions directory. Are you trying to run Fleet from sources?"
    }
    return extensionsPath.resolve("winshellext.msix").toString()
  }
}
