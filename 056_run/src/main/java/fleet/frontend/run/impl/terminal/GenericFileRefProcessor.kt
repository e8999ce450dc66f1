/*
 * Finds absolute file paths in terminal lines, with optional :line and :column suffixes, and
 * styles each one as an editor link through the regex-based file-reference processor.
 */
package fleet.frontend.run.impl.terminal

import fleet.frontend.run.api.terminal.RegexpFileRefMarkupProcessor
import elnovia.model.editorScheme

private const val FORBIDDEN_SYMBOLS: String = " :;(){}<>\\[\\]\"'`$%&=^|"
private const val FORBIDDEN_SYMBOLS_AT_END: String = "$FORBIDDEN_SYMBOLS.,!?"

private val PATH_PATTERN: String = RegexpFileRefMarkupProcessor.absoluteFilePathPattern(
  forbiddenSymbols = FORBIDDEN_SYMBOLS,
  forbiddenSymbolsAtEnd = FORBIDDEN_SYMBOLS_AT_END,
  matchUnixRoot = false
)

/**
 * A path must start the line or follow a separator or punctuation character.
 */
class GenericFileRefProcessor :
  RegexpFileRefMarkupProcessor("(^|[$FORBIDDEN_SYMBOLS,!?])(?<ref>(?<file>$PATH_PATTERN)(:(?<line>\\d+))?(:(?<column>\\d+))?)", attributes = editorScheme.link) {
}
