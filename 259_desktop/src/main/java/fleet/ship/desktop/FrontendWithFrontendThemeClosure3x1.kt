package fleet.ship.desktop

import fleet.dock.api.LocalStorage
import fleet.dock.api.SelectedThemeState
import fleet.frontend.theme.loadStartupElnoviaTheme
import java.nio.file.Path
import kotlinx.coroutines.CoroutineScope
import elnovia.model.Theme

/**
 * Loads the theme the frontend starts with: the selected one, looked up among the registered and
 * the editable themes, with the local storage of the frontend's coroutine context.
 */
internal class FrontendWithFrontendThemeClosure3x1(
  private val scope: CoroutineScope,
  private val editableThemesPath: Path,
  private val selectedThemeState: SelectedThemeState,
) : () -> Theme {
  override fun invoke(): Theme {
    val localStorage = requireNotNull(scope.coroutineContext[LocalStorage]) { "no LocalStorage on coroutine context" }
    return loadStartupElnoviaTheme(localStorage, editableThemesPath, selectedThemeState)
  }
}
