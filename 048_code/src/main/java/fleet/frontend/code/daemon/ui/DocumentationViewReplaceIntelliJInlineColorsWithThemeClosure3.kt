package fleet.frontend.code.daemon.ui

/**
 * Rebuilds an opening tag from the captured tag name and preceding attributes (group 1)
 * and the attributes captured by the last group.
 */
internal object DocumentationViewReplaceIntelliJInlineColorsWithThemeClosure3 : (MatchResult) -> CharSequence {
  /**
   * The regex needs at least two groups; with exactly one, last() is group 1 and that text appears
   * twice in the tag.
   */
  override fun invoke(matchResult: MatchResult): CharSequence {
    val precedingTagNameAndAttributes = matchResult.groupValues[1]
    val succeedingAttributes = matchResult.groupValues.last()
    return "<$precedingTagNameAndAttributes $succeedingAttributes>"
  }
}
