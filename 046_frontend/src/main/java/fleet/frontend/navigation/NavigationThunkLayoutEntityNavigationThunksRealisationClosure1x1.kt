package fleet.frontend.navigation

import com.jetbrains.rhizomedb.delete
import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.TabTargetPosition
import fleet.frontend.layout.tabGroup
import fleet.frontend.layout.window
import fleet.kernel.StartupBarrier
import fleet.kernel.change
import fleet.kernel.rete.matchesFlow
import fleet.kernel.rete.query
import fleet.util.async.use
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield

internal class NavigationThunkLayoutEntityNavigationThunksRealisationClosure1x1 : suspend (CoroutineScope, NavigationThunkLayoutEntity) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, thunk: NavigationThunkLayoutEntity) {
    // Without the barrier wait, non-priority thunks could navigate before startup finishes.
    if (!thunk.priority) { // priority thunks do not wait for the startup barrier
      scope.coroutineContext[StartupBarrier]?.wait()
    }
    val window = window(thunk)
    val tabGroup = thunk.tabGroup
    if (window != null && tabGroup != null) {
      query {
        NavigationParametersPreprocessorEntity.all().map { it.preprocessor } to ViewTypeEntity.all()
      }.matchesFlow().conflate().collect { _ ->
        yield()
        val params = thunk.params.preprocessed()
        val completable = thunk.completable
        // The completable is completed only once this one-second child job ends, whether by
        // timeout or by cancellation, so waiters are released even if navigation never finishes.
        val roundTwoBarrier = scope.launch { delay(1000) }
        roundTwoBarrier.use { timerThatWasStarted ->
          timerThatWasStarted.invokeOnCompletion {
            completable.complete()
          }
          val showOpts = ShowOpts(
            // the tab takes the thunk's place; it is shown only when the thunk was the group's shown tab in a shown
            // panel (a priority thunk): showing it opens its panel, and a panel restored hidden stays hidden
            activate = tabGroup.active == thunk && thunk.priority,
            focus = false,
            preferPreviewTab = false,
            tabGroup = tabGroup,
            position = TabTargetPosition.Replace(thunk),
            window = window
          )
          val navigatedTo = navigate(params, showOpts)
          if (navigatedTo != null) {
            change {
              // Any navigation context still pointing at the thunk tab is moved to the real tab
              // before the thunk is deleted in the same change.
              entityOnNonUniqueAttribute(NavigationContext.tabAttr, thunk)?.let { ctx ->
                ctx[NavigationContext.tabAttr] = navigatedTo
              }
              thunk.delete()
            }
          }
        }
      }
    }
    else { // there was no place to navigate to, drop the thunk
      change {
        thunk.delete()
      }
    }
  }
}
