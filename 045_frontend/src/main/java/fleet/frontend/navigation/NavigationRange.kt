/*
 * Serializable navigation targets that each resolve to a TextRange against a given Text, either
 * using stored offsets directly or adjusting them against a stored line.
 */
package fleet.frontend.navigation

import andel.text.Text
import andel.text.TextRange
import kotlinx.serialization.Serializable

@Serializable
sealed class NavigationRange {
  abstract fun toTextRange(text: Text): TextRange

  /**
   * [Offsets] in [TextRange]
   */
  @Serializable
  data class Offsets(
    val startOffset: Long,
    val endOffset: Long,
  ) : NavigationRange() {
    override fun toTextRange(text: Text): TextRange {
      // The text argument is ignored, so the stored offsets come back unchanged.
      return TextRange(startOffset, endOffset)
    }
  }

  /**
   * [TextRange] with UTF-16 offsets inside given line
   */
  @Serializable
  data class OffsetsWithUTF16Correction(
    val startOffset: Long,
    val endOffset: Long,
    val lineNumber: Long,
    val lineStartOffset: Long,
  ) : NavigationRange(){
    override fun toTextRange(text: Text): TextRange {
      return withLineRange(text, lineNumber) { actualLineStartOffset, nextLineStartOffset ->
        if (actualLineStartOffset != null && nextLineStartOffset != null) {
          val charsCount = text.charCount
          // Both ends are corrected against this line's contents and the stored lineStartOffset.
          val line = text.view().string(actualLineStartOffset.toInt(), nextLineStartOffset.toInt())
          val startOffset =
            correctOffset(startOffset, line, actualLineStartOffset, nextLineStartOffset, lineStartOffset, charsCount)
          val endOffset =
            correctOffset(endOffset, line, actualLineStartOffset, nextLineStartOffset, lineStartOffset, charsCount)
          TextRange(startOffset, endOffset)
        }
        else TextRange(startOffset, endOffset)
      }
    }
  }
}
