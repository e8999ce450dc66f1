/*
 * Opens diff tabs that compare files or directories with their state at a chosen commit. openDiff
 * starts one saga for the repository and routes each context file by its type. A file gets a text
 * diff tab: the left side is its content at the commit and the right side is the current file. A
 * directory gets a directory diff against the working copy. Any other type is skipped. The two
 * provider IDs identify the branch and commit choosers.
 */
package fleet.git.frontend

import fleet.api.FileAddress
import fleet.api.name
import fleet.common.language.detectMediaType
import fleet.frontend.language.languageByFileName
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.layout.ShowOpts
import fleet.frontend.navigation.ContextFile
import fleet.frontend.navigation.ContextFileType
import fleet.frontend.navigation.navigate
import fleet.frontend.ui.gotoPanel.GotoProviderFactory
import fleet.git.protocol.Oid
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.navigation.frontend.api.DiffLocation
import fleet.navigation.frontend.api.DiffSideLocation
import fleet.navigation.frontend.api.DiffSideLocationTitle
import fleet.navigation.frontend.api.diffTabTypeId

internal val GitCompareWithBranchProviderId: GotoProviderFactory.ID = GotoProviderFactory.ID("compare-with-branch")

internal val GitCompareWithCommitProviderId: GotoProviderFactory.ID = GotoProviderFactory.ID("compare-with-commit")

internal fun openDiff(pluginScope: PluginScope, repository: RepositoryEntity, files: List<ContextFile>, title: String, oid: Oid) {
  // Every file is handled in turn inside this single saga, so the tabs open in list order.
  pluginScope.saga(repository) {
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
  // The quoted title is used as the left side's title and as the tab-name prefix. For example,
  // title main and file A.kt give the title 'main' and the tab name 'main':A.kt.
  val sideTitle = "'${title}'"

  withGitOrNotification(repository, "load files at ${oid.oid}") { git ->
    val fileContent = git.show(repository, file, oid) ?: ""

    // If git.show returns null, the left side is empty text. The language comes from the file name
    // and the fetched content, and the media type from the file.
    fleet.frontend.navigation.navigate(
      diffTabTypeId,
      DiffLocation(
        name = "$sideTitle:${file.name}",
        DiffSideLocation.Text(
          title = DiffSideLocationTitle.Text(sideTitle),
          value = fileContent,
          false,
          language = languageByFileName(file.name, fileContent)?.languageId,
          mediaType = detectMediaType(file).firstOrNull()),
        DiffSideLocation.File(DiffSideLocationTitle.File(file), file)
      ),
      ShowOpts(window = lastFocusedWindow())
    )
  }
}

private suspend fun openDirectoryWorkingCopyDiff(directory: FileAddress, title: String, oid: Oid) {
  fleet.frontend.navigation.navigate(
    gitDirectoryDiffTypeId,
    GitDirectoryDiffLocation(
      directory,
      target = GitDiffTarget.WorkingCopy(oid),
      fromTitle = title,
      toTitle = "Working Copy"),
    ShowOpts(window = lastFocusedWindow()))
}
