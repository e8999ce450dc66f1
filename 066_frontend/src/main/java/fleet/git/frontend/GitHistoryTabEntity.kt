/*
 * Models a Git history tab as a database entity that holds an optional commit list and a required
 * filters entity, and converts between that entity and a serializable tab location. Registering
 * the view type first makes sure one log-view settings entity exists, then defines the tab's
 * actions and a default location. currentLocation reads the selected repository and the list back
 * into a location, and updateHistoryTab writes a location into the filters and rebuilds the list.
 * A tab is closable only when its repository location has a path or commit filter.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.FileAddress
import fleet.frontend.core.frontendDbStorageKey
import fleet.frontend.icons.IconKeys
import fleet.frontend.layout.ToolPosition
import fleet.frontend.navigation.viewType
import fleet.frontend.ui.triggers.GitActionId
import fleet.kernel.Durable
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope

class GitHistoryTabEntity(override val eid: EID) : Entity {
  /**
   * Null until a repository is resolved. createEmptyHistoryTab starts it as null and
   * updateHistoryTab replaces it.
   */
  val list: GitCommitListEntity? by ListAttr
  val filters: GitHistoryTabFiltersStateEntity by FiltersAttr

  companion object : EntityType<GitHistoryTabEntity>(GitHistoryTabEntity::class, ::GitHistoryTabEntity) {
    // Both references are removed together with the history tab
    val ListAttr = optionalRef<GitCommitListEntity>("list", RefFlags.CASCADE_DELETE)
    @get:JvmName("getListAttribute") val listAttr get() = ListAttr
    val FiltersAttr = requiredRef<GitHistoryTabFiltersStateEntity>("filters", RefFlags.CASCADE_DELETE)
    @get:JvmName("getFiltersAttribute") val filtersAttr get() = FiltersAttr
  }
}

/**
 * Changes only the selected repository and leaves the commit list as it is, so updateHistoryTab
 * rebuilds the list separately.
 */
fun ChangeScope.setRepository(filters: GitHistoryTabFiltersStateEntity, worktree: FileAddress) {
    filters.set(GitHistoryTabFiltersStateEntity.selectedRepositoryAttr, worktree)
}

fun ContributionScope.registerGitHistoryTabViewType(pluginScope: PluginScope) {
    // Runs before the view type is registered so the settings entity exists when tabs open.
    // Nothing is created if one already exists.
    ensureGitHistorySettingsExist()
    viewType(gitHistoryTabTypeId, GitHistoryTabLocation.serializer()) {
        val historyTabName = "History"
        val fullTabName = "Git History"

        displayName = historyTabName
        tooltipText = fullTabName
        icon = IconKeys.Vcs.history
        defaultPosition = ToolPosition.LeftPanel
        navigateAcrossTabGroups = true

        defaultLocation {
            defineNewAction {
                tag(GIT_ACTION_TAG)
                trigger(GitActionId.GitHistory.id)
                alias("Git History")
            }
            defineJumpAction {
                tag(GIT_ACTION_TAG)
                trigger(GitActionId.JumpToGitHistory.id)
                alias("Git History")
            }
            DefaultLocation {
                val repositories = repositories()
                // With no repositories the default tab is Empty; otherwise the first repository in
                // the returned order is used, with no filters.
                if (repositories.isEmpty()) GitHistoryTabLocation.Empty
                else GitHistoryTabLocation.Repository(repositories.first().worktree)
            }
        }

        Open(GitHistoryTabEntityRegisterGitHistoryTabViewTypeClosure1x2(this, fullTabName, pluginScope))
    }
}

private fun ContributionScope.ensureGitHistorySettingsExist() {
    if (GitLogViewSettingsEntity.singleOrNull() == null) {
        new(GitLogViewSettingsEntity) {
            it.set(GitLogViewSettingsEntity.commitListSettingsAttr, createCommitListSettings())
            it.set(Durable.storageKeyAttr, frontendDbStorageKey)
        }
    }
}

internal fun GitHistoryTabEntity.currentLocation(): GitHistoryTabLocation {
    // If a selected repository can no longer be found, the result is Empty, the same as when the
    // list is missing.
    val repository = filters.selectedRepository?.let { findRepository(it) }
    val list = list
    return if (repository != null && list != null) {
        GitHistoryTabLocation.Repository(
            worktree = repository.worktree,
            pathFilter = list.pathFilter.takeUnless { it == GitPathFilter.All },
            commitFilter = list.commitHint,
        )
    } else {
        GitHistoryTabLocation.Empty
    }
}

internal fun ChangeScope.updateHistoryTab(tab: GitHistoryTabEntity, newLocation: GitHistoryTabLocation.Repository) {
    setRepository(tab.filters, newLocation.worktree)
    // If the worktree is not found, the selection still changes but the previous commit list is
    // kept.
    findRepository(newLocation.worktree)?.also { repository ->
        tab.set(
            GitHistoryTabEntity.listAttr,
            createCommitList(repository, pathFilter = newLocation.pathFilter, commitFilter = newLocation.commitFilter)
        )
    }
}

internal fun ChangeScope.createEmptyHistoryTab(worktree: FileAddress?): GitHistoryTabEntity {
    return new(GitHistoryTabEntity) { tab ->
        tab.set(GitHistoryTabEntity.listAttr, null)
        tab.set(GitHistoryTabEntity.filtersAttr, new(GitHistoryTabFiltersStateEntity) { filters ->
            filters.set(GitHistoryTabFiltersStateEntity.selectedRepositoryAttr, worktree)
        })
    }
}

internal fun GitHistoryTabLocation.Repository.hasFilters() = pathFilter != null || commitFilter != null

/**
 * Example: Repository(worktree, null, null) gives false; the same location with a pathFilter gives
 * true.
 */
internal fun closable(location: GitHistoryTabLocation) = when (location) {
    is GitHistoryTabLocation.Empty -> false
    is GitHistoryTabLocation.Repository -> location.hasFilters()
}
