/*
 * Loads a blob's text through the given git binary, using the repository of the captured
 * staged-content entity.
 */
package fleet.git.frontend

import fleet.git.common.GitBinary

internal class GitStagedDocumentLoadStagedFilesContentClosure3x1x1(val staged: GitStagedDocumentContentEntity, val blob: String) : suspend (GitBinary) -> String? {
  override suspend fun invoke(git: GitBinary): String? {
    return loadBlob(git, staged.repository, blob)
  }
}
