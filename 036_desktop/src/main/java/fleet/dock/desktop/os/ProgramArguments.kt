package fleet.dock.desktop.os

import com.sun.jna.Pointer
import com.sun.jna.ptr.IntByReference
import fleet.util.os.Os

fun getProgramArguments(defaultValue: Array<String>): Array<String> {
  return if (Os.isWindows) {
    // skip JVM args, module and main class
    // -cp xxx fleet.dock.bootstrap/fleet.dock.bootstrap.xxx arg1 arg2 arg3
    // [0 ]    [1] [2]                                      [3]  [4]  [5]
    val argc = IntByReference()
    // CommandLineToArgvW splits the raw UTF-16 command line by Windows quoting rules, so quoted
    // arguments with spaces stay whole.
    val argvPtr = Shell32Ex.instance.CommandLineToArgvW(Kernel32.instance.GetCommandLineW(), argc)
    val args = try {
      argvPtr.getWideStringArray(0, argc.value)
    }
    finally {
      // The argv block is freed with LocalFree, so it is released only after the strings have been
      // copied out.
      Kernel32.instance.LocalFree(argvPtr)
    }
    val mainClass = "fleet.dock.bootstrap/fleet.dock.bootstrap.FleetBootstrap"
    val mainClassIndex = args.lastIndexOf(mainClass) // locate main class index
    val startIndex = if (mainClassIndex != -1) {
      mainClassIndex
    }
    else {
      // When no main class is found and no such .exe exists either, the index is -1, so the slice
      // starts at 0 and returns every argument.
      args.indexOfFirst { it.endsWith(".exe") && !it.endsWith("java.exe") } // locate the first .exe other than java.exe
    }
    args.sliceArray((startIndex + 1) until args.size)
  }
  else {
    defaultValue
  }
}
