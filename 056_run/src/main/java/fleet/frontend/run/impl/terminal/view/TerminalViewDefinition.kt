/*
 * Sets up a terminal tab's view from a TerminalTabEntity. It gives the ViewBuilder a shared layout
 * id from the run task request, navigation and closing policies, a header tooltip, and current and
 * persistent locations. The returned Renderer shows the terminal tool's view once the request has
 * a run node, and a placeholder before that, passing focus from one to the other.
 */
package fleet.frontend.run.impl.terminal.view

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import fleet.api.FileAddress
import fleet.api.ProtocolPath
import fleet.common.fs.fsService
import fleet.common.run.api.processInfoEntity
import fleet.common.topology.servingHostId
import fleet.compose.foundation.placeholderFocusTarget
import fleet.frontend.layout.SharedLayoutId
import fleet.frontend.navigation.Renderer
import fleet.frontend.navigation.ViewBuilder
import fleet.frontend.navigation.ViewHandle
import fleet.frontend.run.impl.terminal.FleetTool
import fleet.frontend.run.impl.terminal.TerminalTabEntity
import fleet.frontend.run.impl.terminal.terminalTool
import fleet.kernel.deprecatedUid
import fleet.navigation.frontend.api.TerminalLocation
import elnovia.remember
import elnovia.ui.withModifier

internal class TerminalViewDefinition(private val entity: TerminalTabEntity) {
  operator fun invoke(viewBuilder: ViewBuilder<TerminalLocation>, @Suppress("UNUSED_PARAMETER") handle: ViewHandle<TerminalLocation>): Renderer {
    viewBuilder.saveSensitive = true
    viewBuilder.sharedLayoutId = SharedLayoutId(entity.runTaskRequestEntity.deprecatedUid().toString())
    viewBuilder.navigationSupport(TerminalViewNavigationSupport(entity))
    viewBuilder.closingPolicy(TerminalViewClosingPolicy)
    viewBuilder.header {
      tooltipText = buildString {
        entity.profile?.let {
          append(it.name)
          append(" ")
        }
        // The cwd wins over tooltipText, and a null profile leaves just this text with no leading
        // space.
        val cwdText = entity.cwd ?: entity.tooltipText
        append(cwdText)
      }
      renderer { state, isPreview, closingPolicy ->
        terminalHeaderView(entity, state, isPreview, closingPolicy)
      }
    }
    viewBuilder.currentLocation {
      TerminalLocation.Ref(entity.terminalLayoutId)
    }
    viewBuilder.persistentLocation {
      val processInfo = entity.runTaskRequestEntity.runNodeEntity?.processInfoEntity
      // Resolution order: the process cwd parsed for the fs service's OS, on that service's host.
      // If the cwd is null or unparsable, or there is no fs service, the process workingDirectory
      // is used. With no process info, the run task's workingDir is used. Process info without a
      // workingDirectory gives null.
      TerminalLocation.New(
        processInfo?.workingDirectory?.let { workingDir ->
          val service = fsService(workingDir)
          if (service != null) {
            processInfo.cwd?.let { cwdString ->
              ProtocolPath.ofOrNull(cwdString, service.os)?.let {
                FileAddress(service.servingHostId, it)
              }
            } ?: processInfo.workingDirectory
          }
          else {
            processInfo.workingDirectory
          }
        }
        // the run task's directory is used only when there is no process info at all
        ?: if (processInfo != null) processInfo.workingDirectory else entity.runTaskRequestEntity.runTask.workingDir,
        entity.profile
      )
    }
    return viewBuilder.Renderer {
      val requestEntity = entity.runTaskRequestEntity
      // Remembered so the placeholder's focus target and the terminal's modifier share one
      // requester across recompositions.
      val retainingFocusRequester = remember { FocusRequester() }
      val runNode = requestEntity.runNodeEntity
      // Whether the placeholder held the focus as the terminal took its place (a new terminal's tab takes the focus
      // before its shell is started): Compose takes the focus from the placeholder as it leaves, so it is passed on.
      val placeholderFocus = remember { booleanArrayOf(false, false) }
      // Index 1 is refreshed on every composition, so the placeholder's focus callback can tell
      // whether the run node has now arrived.
      placeholderFocus[1] = runNode != null
      if (runNode != null) {
        // FleetTool is the fallback when either the output kind or its terminalTool is null.
        val terminal = requestEntity.outputKind.let { outputKind ->
          if (outputKind != null) {
            outputKind.terminalTool
          }
          else null
        } ?: FleetTool
        withModifier(Modifier.focusRequester(retainingFocusRequester)) {
          with(terminal) { terminalView(runNode) }
        }
        // This runs once when the terminal branch enters composition. runCatching ignores a
        // requestFocus failure if the requester is not attached yet.
        LaunchedEffect(Unit) { if (placeholderFocus[0]) runCatching { retainingFocusRequester.requestFocus() } }
      }
      else {
        // Gaining focus sets the flag. Losing it keeps the flag only if it was set and a run node
        // exists. For example, tabbing away before the shell starts clears it.
        Box(this, Modifier.onFocusChanged { state -> placeholderFocus[0] = state.isFocused || placeholderFocus[0] && placeholderFocus[1] }
          .placeholderFocusTarget { retainingFocusRequester })
      }
    }
  }

}
