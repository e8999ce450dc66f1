/*
 * Builds the tab header for a terminal tab together with its hover tooltip. The header view picks
 * the icon and display name from the tab entity, then wraps `tabHeader` in `withTooltip`. The
 * tooltip content comes from `terminalTooltipContent`, which receives the same display name, so
 * the tooltip and the header row agree. The tooltip path comes from the `cwd` extension, or from
 * the entity's `tooltipText` when `cwd` is null.
 */
package fleet.frontend.run.impl.terminal.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import fleet.api.FileAddress
import fleet.api.ProtocolPath
import fleet.common.fs.collapseUserHome
import fleet.common.run.api.processInfoEntity
import fleet.common.topology.Filesystem
import fleet.compose.theme.components.Text
import fleet.compose.theme.components.withTooltip
import fleet.compose.theme.text.JetBrainsMono
import fleet.compose.theme.text.problemHoverTextStyle
import fleet.frontend.icons.IconKeys
import fleet.frontend.layout.ViewHeaderState
import fleet.frontend.navigation.ViewClosingPolicy
import fleet.frontend.run.impl.terminal.TerminalTabEntity
import fleet.frontend.ui.tabs.tabHeader
import fleet.frontend.user.currentUserOrNull
import fleet.navigation.frontend.api.Profile
import fleet.protocol.run.CommandLineTask
import elnovia.ElnoviaContext

/**
 * Tab header of a terminal, with a tooltip showing its name, profile and working directory.
 */
@Composable
fun ElnoviaContext.terminalHeaderView(
  terminalEntity: TerminalTabEntity,
  state: ViewHeaderState,
  isPreview: Boolean,
  closingPolicy: ViewClosingPolicy,
) {
  val user = currentUserOrNull()
  val icon = if (terminalEntity.hasError) IconKeys.error else IconKeys.terminal
  // Only a task whose type equals `CommandLineTask.TYPE` gets the "[J]" suffix; every other type
  // shows plain "Terminal".
  val displayName = if (terminalEntity.runTaskRequestEntity.runTask.type == CommandLineTask.TYPE) {
    "Terminal [J]"
  } else {
    "Terminal"
  }

  // `tooltipText` is used only when `cwd` resolves to null.
  withTooltip(tooltipContent = terminalTooltipContent(displayName, terminalEntity.profile, terminalEntity.cwd ?: terminalEntity.tooltipText)) {
    tabHeader(
      state = state,
      icon = { icon },
      closingPolicy = closingPolicy,
      preview = isPreview,
      content = TerminalHeaderRow(displayName, terminalEntity, user),
    )
  }
}

/**
 * Working directory of the terminal's process with the user home collapsed, or null if it is unknown.
 */
val TerminalTabEntity.cwd: String?
  get() = runTaskRequestEntity.runNodeEntity?.processInfoEntity?.let { processInfo ->
    val wdHostId = processInfo.workingDirectory.hostId
    // Any missing step yields a null address: no `cwd` on the process, no filesystem for the host
    // id, or a path that fails to parse (`getOrNull` drops the error). The path is parsed with
    // that host's OS rules and keeps the working directory's host id.
    val address = processInfo.cwd?.let { cwd ->
      Filesystem.lookup(wdHostId)
        ?.let { filesystem -> ProtocolPath.parsePath(filesystem.os, cwd).getOrNull() }
        ?.let { path -> FileAddress(wdHostId, path) }
    }
    address?.let { collapseUserHome(it) }
  }

/**
 * Returns a composable lambda, so nothing is built until the tooltip invokes it.
 */
private fun terminalTooltipContent(displayName: String, profile: Profile?, path: String?): @Composable ElnoviaContext.() -> Unit = {
  Row(
    horizontalArrangement = Arrangement.spacedBy(4.dp),
  ) {
    Text(
      text = buildAnnotatedString {
        // For example, a profile named "dev" gives "Terminal (dev)".
        append(if (profile != null) "$displayName (${profile.name})" else displayName)
        if (path != null) {
          append("  ")
          // The path follows two spaces and uses `JetBrainsMono` with the hover style. A null path
          // adds neither.
          withStyle(style = SpanStyle(fontFamily = JetBrainsMono) + problemHoverTextStyle()) {
            append(path)
          }
        }
      },
      style = problemHoverTextStyle(),
    )
  }
}
