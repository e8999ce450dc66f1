/*
 * Reads the file at the pair's address as of revision HEAD~1 through git and returns its text with
 * a guessed line ending, or null when git returns no content.
 */
package fleet.git.frontend

import andel.text.LineEnding
import andel.text.Text
import fleet.common.document.guessOriginalLineEnding
import fleet.git.common.GitBinary
import fleet.git.protocol.Oid

internal class GitDocumentDiffPrepareAmendDiffPairClosure4x1(
  private val repo: RepositoryEntity,
  private val pair: DiffPair,
) : suspend (GitBinary) -> Pair<Text, LineEnding>? {
  override suspend fun invoke(gitBin: GitBinary): Pair<Text, LineEnding>? {
    val content = gitBin.show(repo, pair.address, Oid("HEAD~1")) ?: return null

    val lineEnding = guessOriginalLineEnding(content)
    return Text.fromString(content) to lineEnding
  }
}
