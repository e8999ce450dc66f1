package fleet.git.frontend

import fleet.frontend.ui.gotoPanel.GotoProviderFactory

// Ids of the git goto panels, under which GitPlugin registers their factories.
val gitNewBranchFactoryID: GotoProviderFactory.ID = GotoProviderFactory.ID("git-new-branch")
val gitSelectRepoFactoryID: GotoProviderFactory.ID = GotoProviderFactory.ID("git-select-repository")
val gitSelectRemoteBranchProviderId: GotoProviderFactory.ID = GotoProviderFactory.ID("git-select-remote-branch")
val gitCompareWithBranchProviderId: GotoProviderFactory.ID = GotoProviderFactory.ID("git-compare-with-branch")
val gitCompareWithCommitProviderId: GotoProviderFactory.ID = GotoProviderFactory.ID("git-compare-with-commit")
