/*
 * Binds shell32's CommandLineToArgvW through JNA. The library is loaded lazily on first access to
 * instance, after COM is initialized on the calling thread.
 */
package fleet.dock.desktop.os

import com.sun.jna.Native
import com.sun.jna.Pointer
import com.sun.jna.WString
import com.sun.jna.platform.win32.Ole32
import com.sun.jna.ptr.IntByReference
import com.sun.jna.win32.StdCallLibrary
import com.sun.jna.win32.W32APIOptions

internal interface Shell32Ex : StdCallLibrary {
  fun CommandLineToArgvW(commandLine: WString, argc: IntByReference): Pointer

  companion object {
    val instance: Shell32Ex by lazy {
      Ole32.INSTANCE.CoInitializeEx(null, 0)
      Native.load("shell32", Shell32Ex::class.java, W32APIOptions.DEFAULT_OPTIONS)
    }
  }
}
