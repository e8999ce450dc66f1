package fleet.git.frontend

import andel.text.LineEnding
import andel.text.Text
import fleet.common.document.guessOriginalLineEnding
import fleet.git.common.GitBinary
import fleet.git.protocol.Oid

// Loads the file's content at the parent of HEAD (HEAD~1), which the amend
// copy is diffed against, together with its guessed line ending.
internal class GitDocumentDiffPrepareAmendDiffPairClosure3x1(
  private val repo: RepositoryEntity,
  private val pair: AmendDiffPair,
) : suspend (GitBinary) -> Pair<Text, LineEnding>? {
  override suspend fun invoke(git: GitBinary): Pair<Text, LineEnding>? =
    git.show(repo, pair.address, Oid("HEAD~1"))?.let { content ->
      val lineEnding = content.guessOriginalLineEnding()
      Text.fromString(content) to lineEnding
    }
}
