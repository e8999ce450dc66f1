/*
 * Describes a tab that stands for a pending navigation and holds its parameters, a priority flag
 * and a job. createNavigationThunk builds one in a change scope and completes the job when the tab
 * is disposed. navigationThunksRealisation starts a priority worker that launches work on each
 * such entity.
 */
package fleet.frontend.navigation

import fleet.api.FileAddress
import fleet.frontend.layout.TabEntity
import fleet.util.logging.KLoggers
import kotlinx.coroutines.CompletableJob
import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.layout.closeableClosingPolicy
import fleet.frontend.onDispose
import fleet.kernel.launchOnEachEntity
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.priorityWorker
import elnovia.model.ThemeKey

interface NavigationThunkLayoutEntity : TabEntity {
    companion object {
        val logger = KLoggers.logger(NavigationThunkLayoutEntity::class)
    }


    /**
     * Computed from params on every read, so reassigning params also changes it.
     */
    val fileAddress: FileAddress?
        get() = params.fileAddress

    var params: NavigationParameters

    var priority: Boolean

    var completable: CompletableJob
}

internal fun ContributionScope.navigationThunksRealisation() {
  priorityWorker("navigationThunksRealisation") {
    launchOnEachEntity(NavigationThunkLayoutEntity::class, NavigationThunkLayoutEntityNavigationThunksRealisationClosure1x1())
  }
}

fun ChangeScope.createNavigationThunk(params: NavigationParameters, priority: Boolean = false, completable: CompletableJob): NavigationThunkLayoutEntity {
  val entity = new(NavigationThunkLayoutEntity::class) {
    this.params = params
    // Falls back to "Unknown" when the parameters carry no display name.
    this.displayName = params.data[NavigationThunkParameters.displayName] ?: "Unknown"
    // Left null when no icon key is given.
    this.icon = params.data[NavigationThunkParameters.iconKey]?.let { ThemeKey(it) }
    this.priority = priority
    this.completable = completable
    this.closingPolicy = closeableClosingPolicy(true, true, true, false)
  }
  // Disposing the thunk releases anyone waiting on the navigation
  entity.onDispose {
    completable.complete()
  }
  return entity
}
