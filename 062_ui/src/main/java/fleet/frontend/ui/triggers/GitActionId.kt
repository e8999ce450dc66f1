/*
 * Maps each git command to the action identifier it is registered under, and every id here uses
 * the "git/" prefix. The constants fall into groups: opening or jumping to tools, fetch, pull and
 * push to one remote or all remotes, branch work, control of an in-progress operation,
 * comparisons, the interline toolbar, and stepping between changes in a file. As in the debug ids,
 * a String is wrapped once per constant into an ActionId.
 */
package fleet.frontend.ui.triggers

import elnovia.model.ActionId

enum class GitActionId(id: String) {
    /**
     * Tool actions come in pairs whose ids differ only in their last segment: "new-tool" for
     * GitChanges and GitHistory, and "jump-to-tool" for their JumpTo counterparts.
     */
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

    /**
     * Each combined action has its own id, separate from the plain pull and push ids above.
     */
    GitPullNPush("git/pull-and-push"),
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

    /**
     * All four toolbar ids share the "git/interline-toolbar/" prefix.
     */
    GitInterlineToolbarClose("git/interline-toolbar/close"),
    GitInterlineToolbarRevert("git/interline-toolbar/revert"),
    GitInterlineToolbarStage("git/interline-toolbar/stage"),
    GitInterlineToolbarShowDiff("git/interline-toolbar/show-diff"),


    GitGotoNextChangeInFile("git/go-to-next-change-in-file"),
    GitGotoPreviousChangeInFile("git/go-to-previous-change-in-file"),

    GitSaveFile("git/save-file");
    /**
     * Lookups need the wrapped ActionId, not the constructor string.
     */
    val id = ActionId(id)
}
