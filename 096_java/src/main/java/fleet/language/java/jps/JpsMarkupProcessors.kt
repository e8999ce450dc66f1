/*
 * Supplies the pieces for highlighting JPS build output in the terminal: a prefix pattern that
 * captures a severity, a mapping from severity to text attributes, and a file-reference pattern
 * with line and column groups.
 */
package fleet.language.java.jps

import fleet.compose.theme.keys.ThemeKeys
import fleet.frontend.run.api.terminal.RegexpFileRefMarkupProcessor

import elnovia.model.ThemeKey
import elnovia.model.components.editor.TextAttributesKey
import elnovia.model.editorScheme

import org.intellij.lang.annotations.Language

@Language("RegExp")
private val JPS_PREFIX = "^\\w+:(?<severity>\\w+)"

/**
 * Unknown severities return the plain editor text unchanged. Known ones copy it and replace only
 * the foreground; for example, "WARNING" gives yellow text.
 */
internal fun severityAttribute(severity: String): TextAttributesKey {
  val severityKey = when (severity) {
    "ERROR" -> ThemeKeys.terminalAnsiTextRed
    "WARNING" -> ThemeKeys.terminalAnsiTextYellow
    "INFO" -> ThemeKeys.terminalAnsiTextCyan
    else -> return editorScheme.text
  }
  return editorScheme.text.copy(foreground = severityKey)
}

@Language("RegExp")
internal val JPS_LOCATION = "(?<ref>${RegexpFileRefMarkupProcessor.FILE_PATH_PATTERN} at \\((?<line>\\d+):(?<column>\\d+)\\))"
