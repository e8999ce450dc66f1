/*
 * Supplies recently opened files as a cold flow of protocol paths; the recent-file lookup runs
 * again each time the flow is collected.
 */
package fleet.ai.frontend.providers

import ai.grazie.code.activity.model.EditorActivityProvider

import fleet.api.ProtocolPath
import fleet.frontend.ui.gotoPanel.GotoMatcher
import fleet.frontend.ui.gotoPanel.fileAddress
import fleet.frontend.ui.gotoPanel.getRecentFiles

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.mapNotNull

public object FleetEditorActivityProvider: EditorActivityProvider<ProtocolPath> {
  override suspend fun recentFiles(currentFile: ProtocolPath): Flow<ProtocolPath> {
    return flow {
      // Queried with a matcher built from an empty string, and currentFile plays no part in the
      // result.
      val recentFiles = getRecentFiles(GotoMatcher(""))
      // Entries whose file address is null are skipped instead of being emitted.
      emitAll(recentFiles.asFlow().mapNotNull { r -> r.fileAddress()?.path })
    }
  }
}
