// Stand-in for the TextMate plugin's bundle kinds, told apart by the files a bundle directory holds.
package org.jetbrains.plugins.textmate.bundles

import java.nio.file.Files
import java.nio.file.Path
import kotlin.io.path.isDirectory
import kotlin.io.path.name

enum class BundleType {
  TEXTMATE, SUBLIME, VSCODE, UNDEFINED;

  companion object {
    /** VSCODE with a package.json, TEXTMATE with an info.plist, SUBLIME with grammar files and neither. */
    fun detectBundleType(directory: Path?): BundleType {
      if (directory == null || !directory.isDirectory()) return UNDEFINED
      if (Files.isRegularFile(directory.resolve("package.json"))) return VSCODE
      if (Files.isRegularFile(directory.resolve("info.plist")) || Files.isRegularFile(directory.resolve("Info.plist"))) return TEXTMATE
      val hasGrammar = Files.walk(directory, 3).use { paths ->
        paths.anyMatch { it.name.endsWith(".tmLanguage") || it.name.endsWith(".sublime-syntax") || it.name.endsWith(".tmPreferences") }
      }
      return if (hasGrammar) SUBLIME else UNDEFINED
    }
  }
}
