package fleet.themes

import fleet.util.os.Os

/**
 * Takes no arguments; every call re-reads Os.type and returns the shift map for the current OS.
 */
internal object ThemeLoaderBaselineShiftsClosure2 : () -> Map<String, Float> {
  override operator fun invoke(): Map<String, Float> {
    val os = Os.type
    return when (os) {
      Os.Type.Windows -> baselineShiftsWindows
      Os.Type.Linux -> baselineShiftsLinux
      Os.Type.MacOS -> baselineShiftsMacOS
      // Unknown or missing OS types use the Linux shifts
      else -> baselineShiftsLinux
    }
  }
}
