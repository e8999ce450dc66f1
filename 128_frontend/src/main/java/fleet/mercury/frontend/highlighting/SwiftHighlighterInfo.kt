/*
 * Folds Swift placeholders of the form <#T##...#> into a region shown by the placeholder's name.
 * Each line is cut at every placeholder start and each slice is matched on its own. Offsets in the
 * line are then rebuilt from the slice lengths.
 */
package fleet.mercury.frontend.highlighting

import andel.CapturedTextRange
import andel.EditLog
import andel.text.TextLine
import andel.text.TextRange
import fleet.com.jetbrains.swift.SwiftParserTypes
import fleet.frontend.code.highlighting.PlaceholderHighlighterInfo
import fleet.frontend.code.highlighting.installCustomPlaceholderHighlighter
import fleet.kernel.plugins.ContributionScope
import fleet.mercury.frontend.swiftId

private data object SwiftHighlighterInfo : PlaceholderHighlighterInfo {

  private val pattern = "<#T##(.*)#>".toRegex()

  override fun isValidPlaceholder(placeholderContents: CharSequence, astElementType: Any): Boolean =
    when (astElementType) {
      // The contents only need to contain a placeholder somewhere, and only identifier tokens
      // qualify.
      SwiftParserTypes.IDENTIFIER -> placeholderContents.contains(pattern)
      else                        -> false
    }

  override fun extractMatchesFromLine(line: TextLine, editLog: EditLog): List<PlaceholderHighlighterInfo.FoldableRegion> {
    val lineContentsString = line.asCharSequence().toString()
    // Offsets in the line at which each placeholder starts
    val slicingPoints = sequence {
      var owner: CharSequence = lineContentsString
      var offset = 0
      while (true) {
        // The search runs on the remaining tail, and offset turns the index back into a position
        // in the line; for "a<#T##x#>b<#T##y#>" the points are 1 and 10.
        val index = owner.indexOf(BEGINNING_PATTERN).takeUnless { it == NOT_FOUND } ?: break
        yield(index + offset)
        owner = owner.drop(BEGINNING_PATTERN.length + index)
        offset += BEGINNING_PATTERN.length + index
      }
    }.toList()

    // The outer bounds let windowed(2) cover the text around the placeholders, so each slice holds
    // at most one placeholder start and the greedy (.*) cannot reach the next one.
    val boundaries = listOf(0) + slicingPoints + listOf(lineContentsString.length)

    return sequence {
      var lengthFromNow = 0

      boundaries.windowed(2).forEach { (start: Int, end: Int) ->
        val piece = lineContentsString.subSequence(start, end)
        val match = pattern.find(piece)
        if (match != null) {
          val templateOverall = match.groups[0]!!.value
          val placeholderText = match.groups[1]!!.value
          val separatorLocation = placeholderText.indexOf(SEPARATOR_PATTERN)
          val presentationText = if (separatorLocation == NOT_FOUND) {
            placeholderText
          } else {
            // Text before the first ## is the folded label; "name##Type" shows "name".
            placeholderText.substring(0, separatorLocation)
          }
          // A matched slice always begins at a placeholder, so indexOf gives 0 and lengthFromNow
          // is the slice start.
          val startOffset = line.fromChar + lengthFromNow + piece.indexOf(BEGINNING_PATTERN)
          val endOffset = startOffset + templateOverall.length
          val range = TextRange(startOffset, endOffset)
          yield(PlaceholderHighlighterInfo.FoldableRegion(CapturedTextRange(range, editLog), presentationText))
        }
        lengthFromNow += piece.length
      }
    }.toList()
  }

  private const val BEGINNING_PATTERN = "<#T##"
  private const val SEPARATOR_PATTERN = "##"
  private const val END_PATTERN = "#>"

  private const val NOT_FOUND = -1
}

/**
 * Folds the placeholders that Xcode templates and completions leave in Swift code (`<#T##name##Type#>`) into their
 * name, in the Swift editor.
 */
fun ContributionScope.swiftPlaceholderHighlighter() {
  installCustomPlaceholderHighlighter(swiftId, SwiftHighlighterInfo)
}
