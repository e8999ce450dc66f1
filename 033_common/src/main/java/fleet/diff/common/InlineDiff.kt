/*
 * Line-based inline diff with optional line-ending difference and branch names.
 */
package fleet.diff.common

data class InlineDiff(
    override val lines: List<InlineDiffLine>,
    val hasFilteredFragments: Boolean = false,
    val lineEndingDiff: LineEndingDiff? = null,
    val sourceBranch: String? = null,
    val targetBranch: String? = null,
) : TextLinesProvider
