package fleet.dock.api

import kotlinx.coroutines.flow.StateFlow
import kotlin.coroutines.CoroutineContext

/**
 * The colour theme chosen in the dock, with a serial that grows on every choice; found in the
 * coroutine context as `coroutineContext[SelectedThemeState]`.
 */
interface SelectedThemeState : CoroutineContext.Element {
  val theme: StateFlow<Pair<ThemeId, Long>>

  fun setTheme(themeId: ThemeId)

  override val key: CoroutineContext.Key<*> get() = SelectedThemeState

  companion object : CoroutineContext.Key<SelectedThemeState>
}

/** The theme chosen now. */
val SelectedThemeState.current: ThemeId get() = theme.value.first
