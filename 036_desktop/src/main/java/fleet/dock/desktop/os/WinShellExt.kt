/*
 * JNA binding for the shell extension DLL; both functions return HRESULTs that callers test for
 * failure.
 */
package fleet.dock.desktop.os

import com.sun.jna.Library
import com.sun.jna.platform.win32.WinNT

interface WinShellExt : Library {
  fun registerFleetShellExtension(installDir: String, appxPackagePath: String): WinNT.HRESULT
  fun unregisterFleetShellExtension(installDir: String, packageName: String, packagePublisher: String): WinNT.HRESULT
}
