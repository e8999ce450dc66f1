/*
 * Declares a JNA binding whose two methods call same-named native functions, each returning a
 * Windows HRESULT status code.
 */
package fleet.dock.desktop.os

import com.sun.jna.Library
import com.sun.jna.platform.win32.WinNT

private interface WinShellExt : Library {

  fun registerFleetShellExtension(
    installDir: String,
    appxPackagePath: String,
  ): WinNT.HRESULT

  fun unregisterFleetShellExtension(
    installDir: String,
    packageName: String,
    packagePublisher: String,
  ): WinNT.HRESULT
}
