package fleet.compose.theme.text

import androidx.compose.ui.text.style.TextAlign

/** How text breaks into lines: at most maxLines (null: no limit), ellipsis at the cut. */
data class ElnoviaParagraphStyle(
  val maxLines: Long? = null,
  val ellipsis: String? = null,
  val alignment: TextAlign = TextAlign.Start,
) {
  companion object {
    val oneLine: ElnoviaParagraphStyle = ElnoviaParagraphStyle(1L, "\u2026")
    val multiline: ElnoviaParagraphStyle = ElnoviaParagraphStyle(null, null)
    val left: ElnoviaParagraphStyle = ElnoviaParagraphStyle(null, null, TextAlign.Left)
    val centered: ElnoviaParagraphStyle = ElnoviaParagraphStyle(null, null, TextAlign.Center)

    @JvmField val OneLine: ElnoviaParagraphStyle = oneLine
    @JvmField val Multiline: ElnoviaParagraphStyle = multiline
    @JvmField val Left: ElnoviaParagraphStyle = left

    /** A paragraph style that ends text cut at [maxLines] with [overflow]. */
    operator fun invoke(
      overflow: String?,
      maxLines: Long? = null,
      alignment: TextAlign = TextAlign.Start,
    ): ElnoviaParagraphStyle = ElnoviaParagraphStyle(maxLines, overflow, alignment)
  }
}
