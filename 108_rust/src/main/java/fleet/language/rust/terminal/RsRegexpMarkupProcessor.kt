/*
 * Base class for the Rust terminal link processors. Subclasses pass a line regex built from
 * RS_FILE_PATTERN.
 */
package fleet.language.rust.terminal

import fleet.frontend.run.api.terminal.RegexpFileRefMarkupProcessor

import org.intellij.lang.annotations.Language

open class RsRegexpMarkupProcessor(@Language("RegExp") lineRegExp: String) : RegexpFileRefMarkupProcessor(lineRegExp, 9) {
  override suspend fun preprocessFilePath(filePath: String): String {
    // For example, "/rustc/abc123/library/std/src/rt.rs" becomes "library/std/src/rt.rs". Any
    // other path is returned unchanged.
    return RUSTC_ABSOLUTE_PATH_RE.matchEntire(filePath)?.groupValues?.get(1) ?: filePath
  }

  companion object {
    private val RUSTC_ABSOLUTE_PATH_RE = Regex("/rustc/\\w+/(.*)")

    val RS_FILE_PATTERN: String = "(?<ref>$RELATIVE_FILE_PATH_PATTERN:(?<line>\\d+)(:(?<column>\\d+))?)"
  }
}
