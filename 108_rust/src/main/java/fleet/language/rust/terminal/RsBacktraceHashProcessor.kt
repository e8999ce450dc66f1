/*
 * Dims the hash parts of Rust backtrace frame lines in the terminal. Each line is matched against
 * a frame pattern. When present, the optional hex address group and the trailing "::h<hex>" symbol
 * hash become ranges styled with a dimmed copy of the Rust text attributes. Clicks are passed on.
 */
package fleet.language.rust.terminal

import andel.text.TextLine
import andel.text.TextRange

import fleet.compose.theme.keys.ThemeKeys
import fleet.frontend.run.api.terminal.TerminalMarkupData
import fleet.frontend.run.api.terminal.TerminalMarkupProcessor
import fleet.language.rust.RustEditorScheme

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.Propagate

class RsBacktraceHashProcessor : TerminalMarkupProcessor {

  companion object {
    // Example:
    // 7: 0000000101202105 - std::backtrace_rs::symbolize::gimli::symbolize::hfa199638a2bc6797
    // <anything>: <hash?> - <name>::h<hash>
    private val FUNCTION_PATTERN = Regex("^\\s*\\d+:\\s+((?<headerHash>0x[a-f\\d]+) - )?(.+?)(?<hash>::h[\\da-f]+)?$")

    /**
     * Keeps the Rust text attributes but swaps in the dimmed theme colour.
     */
    private val DIMMED_TEXT = RustEditorScheme.text.copy(
      textKey = ThemeKeys.textDimmed
    )
  }

  override fun produceMarkupForLine(line: TextLine): List<TerminalMarkupData> {
    // Lines that do not match produce no markup.
    val matchResult = FUNCTION_PATTERN.find(line.asCharSequence(), 0) ?: return emptyList()

    // A group that did not match is dropped by mapNotNull, so a line yields zero, one or two
    // ranges.
    return listOf("headerHash", "hash").mapNotNull {
      matchResult.groups[it]?.range?.let { hashRangeByUser ->
        val hashRange = TextRange(hashRangeByUser)
        TerminalMarkupData(
          hashRange,
          DIMMED_TEXT,
          9
        )
      }
    }
  }

  override suspend fun onClick(
          popup: StateCell<(ElnoviaContext) -> Unit?>,
          line: TextLine,
          targetRange: TextRange
  ): Propagate {
    // Always lets the click go on to other handlers.
    return Propagate.CONTINUE
  }
}
