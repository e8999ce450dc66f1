/*
 * Registers the Git commands of the frontend as actions and supplies helpers that gate them on
 * repository state. Each action declares the context values it reads through required or optional,
 * then hands a closure to dynamic, callback or intentDynamic, which receives those values when the
 * action is resolved. The single- and multi-repository helpers add a shared check that
 * repositories are unlocked and have remotes before their callback is offered.
 * outgoingCommitsNumberStr builds the text describing what pushing one branch would send.
 */
package fleet.git.frontend

import fleet.frontend.actions.allowSupervisor
import fleet.frontend.actions.actions
import fleet.frontend.actions.intentDynamic
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.icons.IconKeys
import fleet.frontend.ui.gotoPanel.performGotoPanelAction
import fleet.frontend.ui.gotoPanel.showGotoProviderAction
import fleet.frontend.ui.triggers.GitActionId
import fleet.git.protocol.VcsBranch
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.supervisor.api.WelcomeScreenDataKeys

import elnovia.model.Action
import elnovia.model.ActionBuilder
import elnovia.model.ActionPresentation
import elnovia.model.ActionTag
import elnovia.model.buildAction
import elnovia.model.LookupScope
import elnovia.model.Presenter
import elnovia.model.Propagate

/**
 * Tag that both helpers and many of the actions below attach, grouping them as Git actions.
 */
val GIT_ACTION_TAG: ActionTag = ActionTag("git")

/**
 * Resolves one repository and one branch from the action context and runs the callback only if the
 * repository is unlocked, has at least one remote, the branch resolves and the predicate accepts
 * it. When no predicate is given, GitActionsSingleRepositoryCallbackClosure is used. The result is
 * the Presenter that dynamic builds.
 */
private fun ActionBuilder.singleRepositoryCallback(
  scope: PluginScope,
  predicate: LookupScope.(RepositoryEntity, VcsBranch) -> Boolean = GitActionsSingleRepositoryCallbackClosure,
  callback: suspend LookupScope.(repositoryEntity: RepositoryEntity, branch: VcsBranch) -> Unit,
): Presenter {
  tags(GIT_ACTION_TAG)

  // The current repository must be present for the action to apply, while the focused branch may
  // be missing.
  val repositoryEntityRequirement = required(GitActionsDataKeys.currentRepositoryEntityKey)
  val branchNameRequirement = optional(GitDataKeys.branchRef)

  return dynamic {
    val repositoryEntity = getValue(repositoryEntityRequirement)
    // Falls back to the current head branch when no branch is in focus
    val branchText = getValue(branchNameRequirement) ?: (repositoryEntity.head as? GitBranchEntity)?.refname
    // A name that findBranch cannot match gives null, and the callback is then withheld. For
    // example, with no focused branch and a head that is not a GitBranchEntity, branchText is
    // null, so nothing is offered.
    val branch = branchText?.let { repositoryEntity.findBranch(it) }

    // Because && short-circuits, the predicate runs last and only with a non-null branch.
    if (!repositoryEntity.locked && repositoryEntity.remotes.isNotEmpty()
        && branch != null && predicate(this, repositoryEntity, branch)) {
      // The callback receives a closure value built from the scope, the callback, the repository
      // and the resolved branch.
      this.callback(GitActionsSingleRepositoryCallbackClosure2x1(scope, callback, repositoryEntity, branch))
    }
  }
}


/**
 * Applies the same lock and remote check as the single-repository helper, but to every repository
 * in the context. One locked or remoteless repository withholds the callback for all of them. An
 * empty collection passes, because all returns true on an empty collection.
 */
private fun ActionBuilder.multiRepositoryCallback(
  scope: PluginScope,
  callback: suspend LookupScope.(Collection<RepositoryEntity>) -> Unit,
): Presenter {
  tags(GIT_ACTION_TAG)

  val repositoriesRequirement = required(GitActionsDataKeys.multiRepositoryEntityKey)

  return dynamic {
    val repositories = getValue(repositoriesRequirement)
    if (repositories.all { repository -> !repository.locked && repository.remotes.isNotEmpty() }) {
      this.callback(GitActionsMultiRepositoryCallbackClosure1x2(scope, callback, repositories))
    }
  }
}

/**
 * Registers every Git action in one actions call. Closures that need pluginScope get it passed in,
 * while the two helpers are given the builder's contributorScope.
 */
fun ContributionScope.registerGitActions(pluginScope: PluginScope) {
  actions(
    buildAction(GitActionId.GitBlame.id, "Toggle Git Blame") {
      nameAliases("Toggle Git Annotations", "Git Praise")
      tags(
        GIT_ACTION_TAG,
      )
      val blameableEditorRequirement = optional(GitDataKeys.blameableEditor)
      val editorRequirement = optional(FleetDataKeys.editorEntity)

      // Both editor inputs are optional, so the closure may see either, both or neither.
      intentDynamic(GitActionsRegisterGitActionsClosure1x1(blameableEditorRequirement, editorRequirement, this@registerGitActions))
    },
    Action(
      id = GitActionId.GitNewBranch.id,
      requirements = setOf(GitActionsDataKeys.anyRepositoryEntityKey),
      presentation = ActionPresentation(
        name = "New Branch…",
        nameAliases = listOf("Create Branch…"),
        tags = listOf(GIT_ACTION_TAG),
      ),
    ) {
      // The repository count picks the path. With zero nothing happens. With one, the new-branch
      // panel opens with that repository placed in the context under repositoryEntityKey. With
      // more than one, the repository-selection panel opens with the context unchanged.
      val repositories = repositories()
      when (repositories.size) {
        0 -> Unit
        1 -> performGotoPanelAction(
          listOf(gitNewBranchFactoryID),
          pluginScope = pluginScope,
          actionContext = it.put(GitDataKeys.repositoryEntityKey, repositories.first()),
        )
        else -> performGotoPanelAction(
          listOf(gitSelectRepoFactoryID),
          pluginScope = pluginScope,
          actionContext = it,
        )
      }
      // Returned for every count, including zero.
      Propagate.STOP
    },
    buildAction(GitActionId.GitBranches.id, "Branches…") {
      tags(GIT_ACTION_TAG)
      val windowEntity = required(FleetDataKeys.window)
      // The handle is not kept. This requirement only makes the action depend on a repository
      // being present.
      required(GitActionsDataKeys.anyRepositoryEntityKey)
      callback(GitActionsRegisterGitActionsClosure3x1(this@registerGitActions, windowEntity))
    },
    buildAction(GitActionId.GitFileHistory.id, "File History", GitActionsRegisterGitActionsClosure4),

    buildAction(GitActionId.GitFetch.id, "Git Fetch") {
      val branch = optional(GitDataKeys.branchRef)
      // The same optional branch handle goes to both the predicate and the callback closures, so
      // both read the same focused branch.
      singleRepositoryCallback(contributorScope, GitActionsRegisterGitActionsClosure5x1(branch), GitActionsRegisterGitActionsClosure5x2(branch, this@registerGitActions))
    },
    buildAction(GitActionId.GitFetchAll.id, "Git Fetch All") {
      multiRepositoryCallback(contributorScope, GitActionsRegisterGitActionsClosure6x1(this@registerGitActions))
    },
    buildAction(GitActionId.GitForcePush.id, "Git Force Push") {
      val windowEntity = required(FleetDataKeys.window)
      // Passes only the callback, so the default predicate applies.
      singleRepositoryCallback(contributorScope, callback = GitActionsRegisterGitActionsClosure7x1(windowEntity))
    },
    buildAction(GitActionId.GitPull.id, "Git Pull") {
      // Pull supplies its own predicate and callback objects.
      singleRepositoryCallback(contributorScope, GitActionsRegisterGitActionsClosure8x1, GitActionsRegisterGitActionsClosure8x2())
    },
    buildAction(GitActionId.GitPullAll.id, "Git Pull All") {
      multiRepositoryCallback(contributorScope, GitActionsRegisterGitActionsClosure9x1())
    },
    buildAction(GitActionId.GitPush.id, "Git Push") {
      val windowEntity = required(FleetDataKeys.window)
      singleRepositoryCallback(contributorScope, GitActionsRegisterGitActionsClosure10x1, GitActionsRegisterGitActionsClosure10x2(windowEntity))
    },
    buildAction(GitActionId.GitPushAll.id, "Git Push All") {
      val windowEntity = required(FleetDataKeys.window)
      // The multi-repository variants all share the all-repositories gate described above, and
      // Push All also reads the window.
      multiRepositoryCallback(contributorScope, GitActionsRegisterGitActionsClosure11x1(windowEntity))
    },
    buildAction(GitActionId.GitPushNPull.id, "Git Pull & Push") {
      val windowEntity = required(FleetDataKeys.window)
      singleRepositoryCallback(contributorScope, callback = GitActionsRegisterGitActionsClosure12x1(windowEntity))
    },
    buildAction(GitActionId.GitPushNPullAll.id, "Git Pull & Push All") {
      val windowEntity = required(FleetDataKeys.window)
      multiRepositoryCallback(contributorScope, GitActionsRegisterGitActionsClosure13x1(windowEntity))
    },
    buildAction(GitActionId.GitDeleteBranch.id, "Delete Branch") {
      tags(GIT_ACTION_TAG)

      // This reads repositoryEntityKey rather than the current repository key and bypasses
      // singleRepositoryCallback, so the lock and remote check is not applied here.
      val repositoryEntityRequirement = required(GitDataKeys.repositoryEntityKey)
      val branchRequirement = required(GitDataKeys.branchRef)

      dynamic(GitActionsRegisterGitActionsClosure14x1(repositoryEntityRequirement, branchRequirement, pluginScope))
    },
    buildAction(GitActionId.GitRevert.id, "Revert") {
      setDefaultIcon(IconKeys.undo)
      tags(GIT_ACTION_TAG)

      val windowEntity = required(FleetDataKeys.window)
      val editorEntity = optional(FleetDataKeys.lastEditorEntity)
      val fileStatuses = optional(GitDataKeys.fileStatuses)
      val files = optional(FleetDataKeys.files)

      // Registered without a handle, so it only requires that some repository exists.
      required(GitActionsDataKeys.anyRepositoryEntityKey)

      dynamic(GitActionsRegisterGitActionsClosure15x1(editorEntity, pluginScope, windowEntity, fileStatuses, files))
    },
    buildAction(GitActionId.GitInit.id, "Create Git Repository", GitActionsRegisterGitActionsClosure16),
    buildAction(GitActionId.GitClone.id, "Git Clone") {
      tags(GIT_ACTION_TAG)
      allowSupervisor()
      val window = required(FleetDataKeys.window)
      // shipHost comes from the welcome-screen data keys and is optional, so the clone closure
      // must handle its absence.
      val shipHost = optional(WelcomeScreenDataKeys.shipHost)

      callback(GitActionsRegisterGitActionsClosure17x1(shipHost, pluginScope, window))
    },
    buildAction(GitActionId.GitGotoNextChangeInFile.id, "Go to Next Change") {
      tags(GIT_ACTION_TAG)

      val editor = required(FleetDataKeys.lastEditorEntity)
      // Next and previous change share this shape and differ only in the closure that receives the
      // last editor.
      dynamic(GitActionsRegisterGitActionsClosure18x1(editor, pluginScope))
    },
    buildAction(GitActionId.GitGotoPreviousChangeInFile.id, "Go to Previous Change") {
      tags(GIT_ACTION_TAG)

      val editor = required(FleetDataKeys.lastEditorEntity)
      dynamic(GitActionsRegisterGitActionsClosure19x1(editor, pluginScope))
    },
    buildAction(GitActionId.GitInterlineToolbarShowDiff.id, "Show Diff") {
      tags(GIT_ACTION_TAG)

      val window = required(FleetDataKeys.window)
      // Both the window and the files are required, so Show Diff is unavailable without a file
      // selection.
      val files = required(FleetDataKeys.files)
      callback(GitActionsRegisterGitActionsClosure20x1(pluginScope, window, files))
    },
    showGotoProviderAction(GitActionId.GitCompareWithBranch.id,
                           "Compare with Branch...", listOf(gitCompareWithBranchProviderId), null, setOf(GitActionsDataKeys.singleRepositoryFiles),
                           null, null, listOf(GIT_ACTION_TAG), null, GitActionsRegisterGitActionsClosure21, null),
    showGotoProviderAction(GitActionId.GitCompareWithCommit.id,
                           "Compare with Commit...", listOf(gitCompareWithCommitProviderId), null, setOf(GitActionsDataKeys.singleRepositoryFiles),
                           null, null, listOf(GIT_ACTION_TAG), null, GitActionsRegisterGitActionsClosure22, null),
    buildAction(GitActionId.GitCompareWithWorkingCopy.id, "Compare With Working Copy", GitActionsRegisterGitActionsClosure23),
    buildAction(GitActionId.GitCompareWithCurrentBranch.id, "Compare With Current Branch", GitActionsRegisterGitActionsClosure24),
  )
}

/**
 * Builds a description such as "3 commits from 'main' to 'origin/main'" when ahead is 3. With
 * ahead at 0 the count prefix is empty, and with ahead at 1 the singular "1 commit from " is used.
 */
internal fun outgoingCommitsNumberStr(branch: VcsBranch): String {
  val outgoingCommits = when (val outgoingCommits = branch.ahead) {
    0L -> ""
    1L -> "1 commit from "
    else -> "$outgoingCommits commits from "
  }
  // A null remote produces the "to a new remote branch" wording instead of naming a target.
  val remoteBranch = branch.remote?.presentable()
  // With no remote branch the text names the source branch and a new remote branch as the
  // target.
  return if (remoteBranch != null) {
    "$outgoingCommits'${branch.presentable()}' to '${remoteBranch}'"
  }
  else {
    "$outgoingCommits'${branch.presentable()}' to a new remote branch"
  }
}
