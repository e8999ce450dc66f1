package elnovia.windowManagement.impl.skiko.themes

import java.awt.Toolkit
import java.util.concurrent.TimeUnit

/**
 * Tells whether the desktop uses a dark theme: on macOS from the AppleInterfaceStyle default, on
 * Windows from the AppsUseLightTheme registry value, elsewhere from the GTK theme name.
 */
class OsThemeDetector {
  fun isDark(): Boolean {
    val os = System.getProperty("os.name").orEmpty().lowercase()
    return when {
      os.startsWith("mac") -> run("defaults", "read", "-g", "AppleInterfaceStyle")?.contains("Dark", ignoreCase = true) == true
      os.startsWith("windows") -> run(
        "reg", "query", "HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Themes\\Personalize", "/v", "AppsUseLightTheme"
      )?.contains("0x0") == true
      else -> gtkThemeName()?.contains("dark", ignoreCase = true) == true
    }
  }

  private fun gtkThemeName(): String? {
    val fromToolkit = runCatching { Toolkit.getDefaultToolkit().getDesktopProperty("gnome.Net/ThemeName") as? String }.getOrNull()
    return fromToolkit
      ?: System.getenv("GTK_THEME")
      ?: run("gsettings", "get", "org.gnome.desktop.interface", "color-scheme")
      ?: run("gsettings", "get", "org.gnome.desktop.interface", "gtk-theme")
  }

  private fun run(vararg command: String): String? = runCatching {
    val process = ProcessBuilder(*command).redirectErrorStream(true).start()
    if (!process.waitFor(2, TimeUnit.SECONDS)) {
      process.destroy()
      null
    }
    else if (process.exitValue() != 0) null
    else process.inputStream.bufferedReader().readText()
  }.getOrNull()
}
