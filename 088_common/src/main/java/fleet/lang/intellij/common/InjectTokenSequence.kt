/*
 * Splices extra tokens, each given as a type and a length, into an ITokenSequence at a character
 * offset, and lets remap override token types by index. Indexes before insertedTokensRange read
 * the original, those inside it read the injected list, and later ones read the original shifted
 * back by tokens.size.
 */
package fleet.lang.intellij.common

import fleet.com.intellij.psi.ITokenSequence
import fleet.com.intellij.psi.tree.IElementType

private class InjectTokenSequence(
  private val original: ITokenSequence,
  private val offset: Int,
  private val tokens: List<Pair<IElementType, Int>>
) : ITokenSequence {
  private val mappings = mutableMapOf<Int, IElementType>()

  override fun getLexemeCount(): Int = original.lexemeCount + tokens.size

  override fun getTextLength(): Int = original.textLength

  override fun fork(): ITokenSequence = this

  private val totalLen = tokens.sumOf { it.second }
  private val insertedTokensRange = run {
    val tokenIndex = original.lexemeIndexByChar(offset)
    val tokenStart = original.lexStart(tokenIndex)
    // If offset falls inside a token, that token stays before the insertion; with original tokens
    // starting at 0 and 5 and offset 3, the injected tokens begin at index 1.
    val insertedTokenIndex = if (offset == tokenStart) tokenIndex else tokenIndex + 1
    insertedTokenIndex until insertedTokenIndex + tokens.size
  }

  private val discardedTokenLen = run {
    val tokenIndex = original.lexemeIndexByChar(offset)
    val tokenStart = original.lexStart(tokenIndex)
    if (offset == tokenStart) 0
    else if (tokenIndex < original.lexemeCount - 1) {
      // The part of the split token after offset: with the next token at 5 and offset 3 this is 2,
      // so with 4 injected chars that token then starts at 5+4-2=7.
      original.lexStart(tokenIndex + 1) - offset
    }
    else 0
  }


  override fun lexStart(index: Int): Int = when {
    index < insertedTokensRange.first -> original.lexStart(index)
    index in insertedTokensRange -> {
      val localIndex = index - insertedTokensRange.first
      // Injected tokens are laid end to end starting at offset.
      offset + tokens.subList(0, localIndex).sumOf { it.second }
    }
    else -> original.lexStart(index - tokens.size) + totalLen - discardedTokenLen
  }

  override fun lexType(index: Int): IElementType =
    mappings[index] ?: when {
      index < insertedTokensRange.first -> original.lexType(index)
      index in insertedTokensRange -> tokens[index - insertedTokensRange.first].first
      else -> original.lexType(index - tokens.size)
    }

  override fun lexemeIndexByChar(index: Int): Int {
    return if (index < offset) original.lexemeIndexByChar(index)
    else if (index < offset + totalLen) {
      var currentTokenStart = offset
      tokens.forEachIndexed { i, (_, len) ->
        if (index in currentTokenStart until currentTokenStart + len)
          return insertedTokensRange.first + i
        currentTokenStart += len
      }
      -1
    }
    else original.lexemeIndexByChar(index - totalLen + discardedTokenLen).let { originalIndex ->
      if (originalIndex == -1) originalIndex
      else originalIndex + tokens.size
    }
  }

  fun remap(index: Int, type: IElementType) {
    mappings[index] = type
  }
}
