/*
 * Draws a floating toolbar of debug actions for one debug session picked from all debug session
 * entities. It returns without drawing when there is no session. Otherwise it keeps the picked
 * session in a state cell, and resets it to the first session once the picked one no longer
 * exists. A drop-down and a separator appear only when more than one session exists. The action
 * buttons get the cell's current value, read non-reactively.
 */
package fleet.frontend.debug

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.jetbrains.rhizomedb.exists
import fleet.common.debug.DebugSessionEntity
import fleet.compose.theme.components.FloatingToolbar
import fleet.compose.theme.components.verticalSeparator
import fleet.compose.theme.components.withTooltip
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.frontend.ui.editor.FloatingDebugPanelRenderer
import elnovia.ElnoviaContext
import elnovia.readNonReactive
import elnovia.state
import elnovia.ui.components.dropDownList
import elnovia.ui.core.boundary
import elnovia.ui.withModifier

interface FloatingDebugPanelRendererImpl : FloatingDebugPanelRenderer {
  @Composable
  override fun ElnoviaContext.render() {
    val debugSessions = DebugSessionEntity
      .all()

    val filteredSession = debugSessions.firstOrNull() ?: return

    val selectedDebugSession = state { filteredSession }
    // Fall back to the first session once the selected one no longer exists
    selectedDebugSession.update { oldState ->
      oldState!!.takeIf { it.exists() } ?: filteredSession
    }

    boundary {
      FloatingToolbar {
        val filteredSessions = DebugSessionEntity.all()
        if (filteredSessions.size > 1) {
          // The label uses the parent's title first, then the nested session id, and gives
          // "<not_selected>" for a null session or one with neither.
          fun sessionName(debugSession: DebugSessionEntity?) =
            debugSession?.parent?.title ?: debugSession?.debugSessionId?.id?.id ?: "<not_selected>"

          withTooltip(text = sessionName(read(selectedDebugSession))) {
            withModifier(Modifier.padding(2.dp, 3.dp).width(160.dp)) {
              dropDownList(filteredSessions.toList(), selectedItemState = selectedDebugSession, presentationFn = { sessionName(it) })
            }
          }

          // An 8 dp gap on each side of the separator divides the session picker from the action
          // buttons.
          Spacer(Modifier.width(8.dp))
          val separatorColor = theme[ThemeKeys.border]
          verticalSeparator(Modifier.fillMaxHeight(), color = separatorColor)
          Spacer(Modifier.width(8.dp))
        }
        debugActionButtons(selectedDebugSession.readNonReactive())
      }
    }
  }
}
