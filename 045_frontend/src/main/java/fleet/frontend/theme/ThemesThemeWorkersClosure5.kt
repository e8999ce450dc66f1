/*
 * Registers the Edit Color Theme action, also matched by a British spelling. It needs a window in
 * its data. Its callback copies the current theme to an editable location and then opens the copy
 * in that window.
 */
package fleet.frontend.theme

import fleet.api.FileAddress
import fleet.common.topology.Host
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.allowSupervisor
import fleet.frontend.application
import fleet.frontend.layout.ShowOpts
import fleet.frontend.navigation.navigate
import fleet.kernel.waitForNotNull
import kotlinx.coroutines.launch
import elnovia.model.ActionRegistrar
import elnovia.model.FleetActionIds

internal object ThemesThemeWorkersClosure5 : (ActionRegistrar) -> Unit {
  override fun invoke(actions: ActionRegistrar) {
    actions.action(FleetActionIds.EditColorTheme.id, "Edit Color Theme…") {
      nameAliases("Edit Colour Theme…")
      allowSupervisor()
      val window = required(FleetDataKeys.window)
      callback {
        coroutineScope.launch {
          val (themeId) = coroutineContext.themeState.theme.value
          // Stops without doing anything when the current theme id no longer resolves to a theme.
          val theme = findTheme(themeId) ?: return@launch
          val localhost = application.localServicesHostId
          // wait until the local services host becomes available
          waitForNotNull { Host.lookup(localhost) }
          // The editable copy is addressed on the local services host, which is why the code waits
          // for that host to be available first.
          val editableThemesDirPathProtocolPath = editableThemesDirPathProtocolPath()
          val themePathArg = FileAddress(localhost, editableThemesDirPathProtocolPath)
          val editorResource = theme.installEditableTheme(themePathArg)
          // A value of zero passes no animation time to navigate.
          val layoutAnimationTimeMs = 0L
          navigate(editorResource, layoutAnimationTimeMs, ShowOpts(window = getValue(window)))
        }
      }
    }
  }
}
