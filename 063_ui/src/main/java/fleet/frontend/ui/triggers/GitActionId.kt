/*
 * Enumerates the Git actions of the UI as constants, each bound to an ActionId built from its git/
 * string. They cover tool windows, fetch, pull and push, branches, commit-flow operations,
 * comparisons and interline-toolbar commands. Callers use the id property because the raw string
 * is only a constructor argument.
 */
package fleet.frontend.ui.triggers

import elnovia.model.ActionId

enum class GitActionId(rawId: String) {
  GitChanges("git/commit/new-tool"),
  JumpToGitChanges("git/commit/jump-to-tool"),
  GitHistory("git/history/new-tool"),
  JumpToGitHistory("git/history/jump-to-tool"),
  GitFileHistory("git/file-history"),
  GitBlame("git/toggle-blame"),
  GitFetch("git/fetch"),
  GitFetchAll("git/fetch-all"),
  GitPull("git/pull"),
  GitPullAll("git/pull-all"),
  GitPush("git/push"),
  GitPushAll("git/push-all"),
  GitForcePush("git/force-push"),
  GitPushNPull("git/pull-and-push"),
  GitPushNPullAll("git/pull-and-push-all"),
  GitNewBranch("git/new-branch"),
  GitBranches("git/branches"),
  GitRevert("git/revert"),
  GitInit("git/init"),
  GitClone("git/clone"),
  GitToggleStagedState("git/toggle-item-staging"),
  GitCommit("git/commit"),
  GitContinue("git/continue-operaiton"),
  GitSkip("git/skip-operation"),
  GitAbort("git/abort-operation"),
  GitDeleteBranch("git/delete-branch"),
  GitCompareWithBranch("git/compare-with-branch"),
  GitCompareWithCommit("git/compare-with-commit"),
  GitCompareWithWorkingCopy("git/compare-with-working-copy"),
  GitCompareWithCurrentBranch("git/compare-with-current-branch"),
  GitInterlineToolbarClose("git/interline-toolbar/close"),
  GitInterlineToolbarRevert("git/interline-toolbar/revert"),
  GitInterlineToolbarStage("git/interline-toolbar/stage"),
  GitInterlineToolbarShowDiff("git/interline-toolbar/show-diff"),
  GitGotoNextChangeInFile("git/go-to-next-change-in-file"),
  GitGotoPreviousChangeInFile("git/go-to-previous-change-in-file"),
  GitSaveFile("git/save-file")
  /**
   * The lone semicolon closes the constant list, and Kotlin requires it before the id member can
   * be declared.
   */
  ;

  /**
   * Evaluated once for each constant during enum initialization.
   */
  val id = ActionId(rawId)
}
