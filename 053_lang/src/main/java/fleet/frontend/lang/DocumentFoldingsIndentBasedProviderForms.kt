package fleet.frontend.lang

import andel.intervals.IntervalsQuery
import andel.text.textLines

/**
 * The indentation-based folding of [indentBasedProvider] (with or without the closing line, see [withClosing]),
 * where [allowFoldSingleLine] decides whether a block whose body is a single line may fold too. Without it only
 * blocks that hide two or more lines are offered.
 */
fun indentBasedProvider(withClosing: Boolean = false, allowFoldSingleLine: Boolean): FoldableRegionsProvider =
  if (allowFoldSingleLine) {
    indentBasedProvider(withClosing)
  }
  else {
    val provider = indentBasedProvider(withClosing)
    FoldableRegionsProvider { document ->
      val regions = provider.forDocument(document)
      val lines = document.text.view().textLines()
      IntervalsQuery.impl { start, end ->
        regions.query(start, end).asSequence().filter { region ->
          // A region runs from the end of its header line to the end of its body; when a closing line was
          // absorbed it ends on that line, after its indentation, and that line is not part of the body.
          val endLine = lines.offsetToLineNumber(region.to)
          val closingAbsorbed = region.to < lines.lineEndOffset(endLine)
          val bodyLines = endLine - lines.offsetToLineNumber(region.from) - (if (closingAbsorbed) 1 else 0)
          bodyLines > 1
        }
      }
    }
  }
