/*
 * Ties a completable job to the given timer job, then opens a view that replaces a thunk tab in
 * its tab group. In one change it points the thunk's navigation context at the new view and
 * deletes the thunk.
 */
package fleet.frontend.navigation

import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.TabGroupEntity
import fleet.frontend.layout.TabTargetPosition
import fleet.frontend.layout.WindowEntity
import fleet.kernel.change
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

// Navigates with the thunk's parameters and replaces the thunk tab by the resulting view
internal class NavigationThunkLayoutEntityNavigationThunksRealisationClosure1x1x1x3x2(private val params: NavigationParameters,
                                                                                     private val tabGroup: TabGroupEntity,
                                                                                     private val thunk: NavigationThunkLayoutEntity,
                                                                                     private val window: WindowEntity,
                                                                                     private val completable: CompletableJob) : suspend (CoroutineScope, Job) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, timer: Job) {
    // Fires when the timer ends for any reason, including cancellation, so the job completes
    // whether or not navigation has finished.
    timer.invokeOnCompletion { completable.complete() }
    val view = navigate(params, ShowOpts(
      true,
      false,
      preview = false,
      adjacency = tabGroup,
      target = TabTargetPosition.Replace(thunk),
      parent = window
    ))
    // A null view leaves the thunk and its context untouched.
    view?.let {
      change {
        // The context is moved to the view before the thunk is deleted, so it never refers to a
        // removed entity.
        entityOnNonUniqueAttribute(NavigationContext.tabAttr, thunk)?.let { context ->
          set(context, NavigationContext.tabAttr, view)
        }
        delete(thunk)
      }
    }
  }
}
