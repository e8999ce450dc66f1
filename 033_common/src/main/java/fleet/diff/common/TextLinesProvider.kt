package fleet.diff.common

/** Something that shows a text as diff lines, one per document line. */
interface TextLinesProvider {
  val lines: List<InlineDiffLine>
}
