/*
 * Holds a document's semantic tokens in the LSP five-int relative encoding, together with a
 * document timestamp and a result id. Full and delta updates never change this state: each returns
 * a new one that keeps the same legend. decode rebuilds absolute SemanticToken values from the
 * ints, taking type names and modifier bits from the legend.
 */
package fleet.workspace.lsp

import org.eclipse.lsp4j.SemanticTokens
import org.eclipse.lsp4j.SemanticTokensDelta
import org.eclipse.lsp4j.SemanticTokensLegend

private const val TOKEN_INT_SIZE = 5

class SemanticTokenState(
  private val legend: SemanticTokensLegend,
  documentTimestamp: Long,
  val resultId: String,
  private val encodedTokens: List<Int> = listOf(),
) : DocumentMarkupState<SemanticToken>(documentTimestamp) {

  fun updateFull(tokens: SemanticTokens, documentTimestamp: Long): SemanticTokenState {
    // A full update replaces the whole int list, so its length must split into whole tokens.
    check(tokens.data.size % TOKEN_INT_SIZE == 0) { "Incorrect number of tokens during full update" }
    return SemanticTokenState(legend, documentTimestamp, tokens.resultId ?: "", tokens.data)
  }

  fun updateDelta(delta: SemanticTokensDelta, documentTimestamp: Long): SemanticTokenState {
    val newData = encodedTokens.toMutableList()

    delta.edits.forEach { edit ->
      val partial = newData.subList(edit.start, edit.start + edit.deleteCount)
      partial.clear()
      // An edit that only deletes may carry no data.
      edit.data?.let { partial.addAll(it) }
    }

    check(newData.size % TOKEN_INT_SIZE == 0) { "Incorrect number of tokens (${newData.size}) during delta update" }

    return SemanticTokenState(legend, documentTimestamp, delta.resultId ?: "", newData)
  }

  override fun items(): Sequence<SemanticToken> = decode()

  // Each token is five ints; line and start are relative to the previous token.
  fun decode(): Sequence<SemanticToken> = sequence {
    // Integer division drops any trailing ints that do not make up a whole token.
    val numTokens = encodedTokens.size / TOKEN_INT_SIZE

    var line = 0
    var column = 0
    for (i in 0 until numTokens) {
      val deltaLine = encodedTokens[TOKEN_INT_SIZE * i + 0]
      val deltaStart = encodedTokens[TOKEN_INT_SIZE * i + 1]
      val length = encodedTokens[TOKEN_INT_SIZE * i + 2]
      val encodedTokenType = encodedTokens[TOKEN_INT_SIZE * i + 3]
      val encodedTokenModifiers = encodedTokens[TOKEN_INT_SIZE * i + 4]

      line += deltaLine
      // The start is relative only on the same line: tokens 0,5,... then 0,4,... give columns 5
      // and 9, while a deltaLine of 1 resets the column to deltaStart.
      if (deltaLine == 0) {
        column += deltaStart
      } else {
        column = deltaStart
      }

      check(encodedTokenType < legend.tokenTypes.size) {
        "Received a token type that can't be found in the legend"
      }
      val tokenType = legend.tokenTypes[encodedTokenType]

      val tokenModifiers = mutableListOf<String>()
      legend.tokenModifiers.forEachIndexed { index, modifier ->
        val bitToCheck = 1 shl index
        val isModifierSet = (encodedTokenModifiers and bitToCheck) != 0
        if (isModifierSet) {
          tokenModifiers.add(modifier)
        }
      }

      yield(SemanticToken(line, column, length, tokenType, tokenModifiers))
    }
  }
}
