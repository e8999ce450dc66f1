/*
 * Shared pieces for highlighting JPS terminal output: a line prefix that captures a severity, a
 * severity-to-colour mapping, and a file-reference pattern carrying line and column.
 */
package fleet.language.java.jps

import fleet.compose.theme.keys.ThemeKeys
import fleet.frontend.run.api.terminal.RegexpFileRefMarkupProcessor
import elnovia.model.components.editor.TextAttributesKey
import elnovia.model.editorScheme
import org.intellij.lang.annotations.Language

@Language("RegExp")
private const val JPS_PREFIX = "^\\w+:(?<severity>\\w+)"

/**
 * Matching is exact and case-sensitive, so "error" or any unknown severity gets the plain text
 * attributes.
 */
internal fun severityAttribute(severity: String): TextAttributesKey = when (severity) {
    "INFO" -> editorScheme.text.copy(textKey = ThemeKeys.terminalAnsiTextCyan)
    "ERROR" -> editorScheme.text.copy(textKey = ThemeKeys.terminalAnsiTextRed)
    "WARNING" -> editorScheme.text.copy(textKey = ThemeKeys.terminalAnsiTextYellow)

    else -> editorScheme.text
}

/**
 * The named groups ref, line and column match text such as "<path> at (12:5)".
 */
@Language("RegExp")
internal val JPS_LOCATION = "(?<ref>${RegexpFileRefMarkupProcessor.FILE_PATH_PATTERN} at \\((?<line>\\d+):(?<column>\\d+)\\))"
