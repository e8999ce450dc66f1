/*
 * Declares the goto-provider IDs for comparing with a branch or a commit, and opens diffs against
 * a given Oid. openDiff runs one saga for the repository and handles each context file in turn. A
 * file opens a diff tab through loadFilesAt, with failures reported through withGitOrNotification.
 * A directory navigates to a directory diff of the working copy, and other file types are skipped.
 */
package fleet.git.frontend

import fleet.api.FileAddress
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.navigation.ContextFile
import fleet.frontend.navigation.ContextFileType
import fleet.frontend.navigation.navigate
import fleet.frontend.ui.gotoPanel.GotoProviderFactory
import fleet.git.protocol.Oid
import fleet.kernel.saga
import fleet.kernel.plugins.PluginScope

val GitCompareWithBranchProviderId: GotoProviderFactory.ID = GotoProviderFactory.ID("compare-with-branch")
val GitCompareWithCommitProviderId: GotoProviderFactory.ID= GotoProviderFactory.ID("compare-with-commit")

/**
 * Files are processed one after another within a single saga scoped to the repository.
 */
internal fun PluginScope.openDiff(repository: RepositoryEntity, files: List<ContextFile>, title: String, oid: Oid) {
    saga(repository) {
      for (file in files) {
        when (file.fileType) {
          ContextFileType.File -> openFileDiffTab(repository, file.fileAddress, title, oid)
          ContextFileType.Directory -> openDirectoryWorkingCopyDiff(file.fileAddress, title, oid)

          else -> {}
        }
      }
    }
}

private suspend fun openFileDiffTab(repository: RepositoryEntity, file: FileAddress, title: String, oid: Oid) {
  // The operation description carries the oid text, and the title is wrapped in single quotes for
  // the tab.
  withGitOrNotification(repository, "load files at ${oid.oid}") {
    loadFilesAt(repository, file, oid, title = "'$title'")
  }
}

private suspend fun openDirectoryWorkingCopyDiff(directory: FileAddress, title: String, oid: Oid) {
    // The diff compares the working copy at the given oid and uses title as the source label. It
    // opens in the last focused window.
    navigate(
        gitDirectoryDiffTypeId,
        GitDirectoryDiffLocation(
            directoryAddress = directory,
            target = GitDiffTarget.WorkingCopy(oid),
            sourceLabel = title,
            targetLabel = "Working Copy"
        ),
        ShowOpts(
            destinationWindow = lastFocusedWindow()
        )
    )

}
