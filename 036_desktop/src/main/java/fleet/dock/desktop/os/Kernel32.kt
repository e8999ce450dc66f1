/*
 * Exposes kernel32's GetCommandLineW and LocalFree to Kotlin through JNA's stdcall binding.
 */
package fleet.dock.desktop.os

import com.sun.jna.Native
import com.sun.jna.Pointer
import com.sun.jna.WString
import com.sun.jna.win32.StdCallLibrary

internal interface Kernel32 : StdCallLibrary {
  fun GetCommandLineW(): WString
  fun LocalFree(pointer: Pointer): Pointer

  companion object {
    /**
     * The library is loaded once, on first access, and then shared.
     */
    val instance: Kernel32 by lazy {
      Native.load("kernel32", Kernel32::class.java)
    }
  }
}
