/*
 * Watches all window entities through a query flow and calls saveAllFiles when the computed save
 * condition turns from false to true.
 */
package fleet.plugins.misc.frontend.document

import com.jetbrains.rhizomedb.byEntityType
import com.jetbrains.rhizomedb.takeIfExists

import fleet.frontend.document.saveAllFiles
import fleet.frontend.layout.SplitPanelEntity
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.layout
import fleet.frontend.navigation.ViewEntity
import fleet.kernel.queryAsFlow

// Saves all files whenever focus leaves every window or moves to a save-sensitive tab.
suspend fun autoSaveWorker() {
  var prev = false
  queryAsFlow {
    val windows = byEntityType(WindowEntity::class)
    windows.none { it.focused } || windows.any { it.isSaveSensitiveTabFocused() }
  }.collect { shouldSave ->
    if (!prev && shouldSave) saveAllFiles()
    prev = shouldSave
  }
}

private fun WindowEntity.isSaveSensitiveTabFocused(): Boolean {
  // Any failed cast or missing link yields false, so focus that is not on a view inside a split
  // panel never counts.
  return ((this.layout().focusedChild as? SplitPanelEntity)?.takeIfExists()?.active?.active as? ViewEntity<*>)?.saveSensitive ?: false
}
