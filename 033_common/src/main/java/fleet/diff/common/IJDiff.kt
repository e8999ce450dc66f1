/*
 * Turns two or three texts into side-by-side diffs using the IntelliJ line and word comparison.
 * The public entry points split each text into lines and compute line-level change ranges with
 * ByLineRt. The private ijDiff then maps each change to character ranges, computes inline
 * word-level fragments and classifies it. It finally merges touching fragments of the same type
 * into one SideBySideDiff.
 */
package fleet.diff.common

import andel.text.Text
import andel.text.TextLines
import andel.text.TextRange
import andel.text.charSequence
import andel.text.coerce
import andel.text.shift
import andel.text.textLines

import com.intellij.diff.comparison.ByLineRt
import com.intellij.diff.comparison.ByWordRt
import com.intellij.diff.comparison.CancellationChecker
import com.intellij.diff.comparison.ComparisonPolicy
import com.intellij.diff.fragments.DiffFragment
import com.intellij.diff.util.Range

fun ijDiff(leftText: Text, rightText: Text, ignoreWhitespace: Boolean = false): SideBySideDiff {
    // With IGNORE_WHITESPACES, both the line comparison and the later word comparison disregard
    // whitespace, so whitespace-only edits can vanish from the result.
    val comparisonPolicy = if (ignoreWhitespace) ComparisonPolicy.IGNORE_WHITESPACES else ComparisonPolicy.DEFAULT

    val leftLines = leftText.view().textLines()
    val rightLines = rightText.view().textLines()

    val changes = ByLineRt.compare(
        leftLines.map { it.toString() },
        rightLines.map { it.toString() },
        comparisonPolicy,
        CancellationChecker.EMPTY,
    ).iterateChanges()

    return ijDiff(
        changes = changes,
        leftLines = leftLines,
        leftText = leftText,
        rightLines = rightLines,
        rightText = rightText,
        comparisonPolicy = comparisonPolicy,
    )
}

/**
 * The first result compares version1 (left) against current (right); the second compares version2
 * against current and is null when version2 is null.
 */
fun ij3WayDiff(
    current: Text,
    version1: Text,
    version2: Text?,
    ignoreWhitespace: Boolean = false,
): Pair<SideBySideDiff, SideBySideDiff?> {
    val comparisonPolicy = if (ignoreWhitespace) ComparisonPolicy.IGNORE_WHITESPACES else ComparisonPolicy.DEFAULT

    val currentLines = current.view().textLines()
    val version1Lines = version1.view().textLines()
    // When version2 is null, version1's lines stand in for it so the three-way comparison can
    // still run; its third-side ranges are then never used.
    val version2Lines = version2?.let { it.view().textLines() } ?: version1Lines

    val changes = ByLineRt.compare(
        version1Lines.map { it.toString() },
        currentLines.map { it.toString() },
        version2Lines.map { it.toString() },
        comparisonPolicy,
        CancellationChecker.EMPTY,
    )


    // Each three-way change carries ranges for all three sides; projecting sides 1 and 2, or 3 and
    // 2, yields ordinary two-sided ranges for each pairwise diff.
    return ijDiff(
        changes = changes.map { Range(it.start1, it.end1, it.start2, it.end2) },
        leftLines = version1Lines,
        leftText = version1,
        rightLines = currentLines,
        rightText = current,
        comparisonPolicy = comparisonPolicy,
    ) to version2?.let { version2 ->
        ijDiff(
            changes = changes.map { Range(it.start3, it.end3, it.start2, it.end2) },
            leftLines = version2Lines,
            leftText = version2,
            rightLines = currentLines,
            rightText = current,
            comparisonPolicy = comparisonPolicy,
        )
    }
}

/**
 * Line indices in each change are converted to character ranges, so returned fragments always
 * address offsets in leftText and rightText.
 */
private fun ijDiff(
    changes: Iterable<Range>,
    leftLines: TextLines,
    leftText: Text,
    rightLines: TextLines,
    rightText: Text,
    comparisonPolicy: ComparisonPolicy,
): SideBySideDiff {
    val fragments = changes.map { change ->
        val leftStartLine = change.start1
        val leftEndLine = change.end1
        val rightStartLine = change.start2
        val rightEndLine = change.end2

        // Ends are exclusive, so a change with start1 = 3 and end1 = 3 has zero left lines,
        // meaning the lines exist only on the right.
        val leftLineCount = leftEndLine - leftStartLine
        val rightLineCount = rightEndLine - rightStartLine

        // Calculate offset ranges for the line ranges
        val leftRange = offsetRange(leftStartLine, leftEndLine, leftText)
        val rightRange = offsetRange(rightStartLine, rightEndLine, rightText)

        // Calculate word-level diff using text ranges
        val wordDiff = if (leftLineCount > 0 || rightLineCount > 0) {
            try {
                ByWordRt.compare(
                    leftText.view().charSequence(leftRange.coerce(TextRange(0, leftText.charCount))),
                    rightText.view().charSequence(rightRange.coerce(TextRange(0, rightText.charCount))),
                    comparisonPolicy,
                    CancellationChecker.EMPTY,
                ).map { f: DiffFragment ->
                    fun DiffFragment.toInlineDiffFragment(leftRange: TextRange, rightRange: TextRange): FileDiffBuilder.InlineDiffFragment {
                        // ByWordRt reports offsets relative to the slices, so adding the range
                        // start makes them absolute; a word at 2..5 in a slice starting at 40
                        // becomes 42..45.
                        val oldRange = TextRange(startOffset1, endOffset1).shift(leftRange.start)
                        val newRange = TextRange(startOffset2, endOffset2).shift(rightRange.start)
                        return FileDiffBuilder.InlineDiffFragment(oldRange, newRange)
                    }
                    f.toInlineDiffFragment(leftRange, rightRange)
                }
            } catch (e: Throwable) {
                // if the word comparison fails, the fragment has no inline diff fragments
                emptyList()
            }
        } else {
            emptyList()
        }

        val fragmentType = when {
            leftLineCount == 0 && rightLineCount == 0 -> DiffFragmentType.UNCHANGED
            leftLineCount == 0 -> DiffFragmentType.ADDED
            rightLineCount == 0 -> DiffFragmentType.DELETED
            // Both sides have lines but no word fragments, for instance when the word comparison
            // threw or found nothing under the whitespace policy, so the change is reported as
            // unchanged.
            wordDiff.isEmpty() -> DiffFragmentType.UNCHANGED
            else -> DiffFragmentType.MODIFIED
        }

        SideBySideDiffFragment(
            leftRange = leftRange,
            rightRange = rightRange,
            type = fragmentType,
            wordDiff = wordDiff,
        )
    }

    return SideBySideDiff(fragments = mergeConsecutiveFragments(fragments))
}

private fun mergeConsecutiveFragments(fragments: List<SideBySideDiffFragment>): List<SideBySideDiffFragment> {
    if (fragments.isEmpty()) return fragments

    val result = mutableListOf(fragments.first())

    for (i in 1 until fragments.size) {
        val current = result.last()
        val next = fragments[i]

        // Fragments merge only when both sides touch: MODIFIED 0..5/0..7 followed by MODIFIED
        // 5..9/7..12 becomes 0..9/0..12.
        if (current.type == next.type &&
            current.leftRange.end == next.leftRange.start &&
            current.rightRange.end == next.rightRange.start) {
            // Extend current fragment
            result[result.size - 1] = mergeFragments(current, next)
        } else {
            // Add new fragment
            result.add(next)
        }
    }

    return result
}

private fun mergeFragments(first: SideBySideDiffFragment, second: SideBySideDiffFragment): SideBySideDiffFragment {
    return SideBySideDiffFragment(
        leftRange = TextRange(first.leftRange.start, second.leftRange.end),
        rightRange = TextRange(first.rightRange.start, second.rightRange.end),
        type = first.type,
        wordDiff = first.wordDiff + second.wordDiff,
    )
}
