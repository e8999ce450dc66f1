package fleet.git.frontend

import fleet.common.document.DocumentEntity
import fleet.kernel.rete.each
import fleet.kernel.rete.launchOnEach
import fleet.kernel.rete.mapNotNull
import fleet.rpc.client.durable

/**
 * Watches the HEAD of every repository whose host is known and keeps the repository entity's HEAD
 * and in-progress operation up to date.
 */
internal suspend fun watchRepositoryHeads() {
  each(RepositoryEntity)
    .mapNotNull(GitHeadWatcherWatchRepositoryHeadsClosure2)
    .launchOnEach { (repository, host) ->
      durable(GitHeadWatcherWatchRepositoryHeadsClosure3x1(repository, host))
    }
}

/**
 * Keeps, for every open file document inside a repository, the content the file has at the
 * repository's HEAD commit; runs again whenever the HEAD commit of that repository changes.
 */
internal suspend fun updateDocumentHeadContent() {
  each(DocumentEntity)
    .mapNotNull(GitHeadWatcherUpdateDocumentHeadContentClosure2)
    .launchOnEach { (documentFile, repository, headRevision) ->
      val fileAddress = documentFile.canonicalAddress ?: return@launchOnEach
      val document = documentFile.document ?: return@launchOnEach
      withGit(repository, "load HEAD content of $fileAddress",
              GitHeadWatcherUpdateDocumentHeadContentClosure4x2(repository, fileAddress, headRevision, document, documentFile))
    }
}
