package fleet.plugins.intellij.workspace

// Extracts the first capture group of a regex match.
internal object LaunchFromSourceFindAllClosure : (MatchResult) -> String {
  /**
   * Throws if the regex has no capture group; group 1 is empty when it did not participate.
   */
  override fun invoke(match: MatchResult): String = match.groupValues[1]
}
