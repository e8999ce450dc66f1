/*
 * Runs, debugs and renders run-anything commands in the goto panel. runCommand starts a saga in
 * the plugin scope for the project root and the service provider. Inside it, the saga asks the
 * RunAnythingApi for the command's run task, gets a configuration for that task and launches it.
 * renderCommandItem draws one row: an optional icon, the command text with matched parts
 * highlighted, a weighted spacer, and a trailing non-focusable row. That row's content closure
 * receives the run and debug chords, the project name and the root id. items passes a
 * GotoRunAnythingItemsClosure of the result and matcher to memo.
 */
package fleet.frontend.run.impl

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.api.ProjectRootId
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.run.api.getOrCreateRunTaskConfiguration
import fleet.common.topology.Service
import fleet.compose.foundation.nonFocusable
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.Trim
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildStringWithMatcher
import fleet.compose.theme.keys.TextStyleKeys
import fleet.frontend.icons.icon
import fleet.frontend.run.api.RunOrigin
import fleet.frontend.run.api.runConfigNode
import fleet.frontend.ui.gotoPanel.GotoMatcher
import fleet.frontend.ui.gotoPanel.gotoPanelListCell
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.protocol.run.RunAnythingApi
import fleet.protocol.run.RunAnythingProviderId
import elnovia.ElnoviaContext
import elnovia.memo
import elnovia.model.CommonTrigger
import elnovia.ui.components.list.ListItem
import elnovia.ui.components.list.ListItemOpts
import elnovia.ui.components.triggerToChord

// Resolves the run task for the command and runs (or debugs) its configuration.
internal fun runCommand(
  runAnythingService: Service<RunAnythingApi>,
  runAnythingProviderId: RunAnythingProviderId,
  projectRootEntity: SharedProjectRootEntity,
  debug: Boolean = false,
  command: String,
  pluginScope: PluginScope
) {
  pluginScope.saga(projectRootEntity, runAnythingService.provider) {
    // When the provider returns no task, the saga ends with null, so nothing is configured or
    // launched.
    val task = runAnythingService.api.getRunTask(projectRootEntity.id, runAnythingProviderId, command) ?: return@saga null
    val configuration = getOrCreateRunTaskConfiguration(task, projectRootEntity, projectRootEntity)
    // The debug flag chooses a debug launch over a plain run, and RunOrigin.GOTO_RUN marks the
    // launch as coming from the goto panel.
    runConfigNode(configuration, debug, RunOrigin.GOTO_RUN)
  }
}

@Composable
internal fun ElnoviaContext.items(result: GotoRunAnythingResult, matcher: GotoMatcher): List<ListItem<Pair<ProjectRootId, String>>> {
  return memo(GotoRunAnythingItemsClosure(result, matcher))
}

@Composable
internal fun ElnoviaContext.renderCommandItem(
  opts: ListItemOpts,
  matcher: GotoMatcher,
  result: GotoRunAnythingResult,
  projectName: String,
  command: String,
  projectRootId: ProjectRootId
) {
  // The chords of the Confirm and QuickFixes triggers are worked out here and handed to the
  // trailing row content along with the command.
  val runChord = triggerToChord(CommonTrigger.Confirm)
  val debugChord = triggerToChord(CommonTrigger.QuickFixes)

  gotoPanelListCell(opts) { colors ->

    result.icon.icon()?.let { iconKey ->
      Icon(iconKey)
      // The gap is added only when the result's icon resolves, so rows without an icon begin
      // directly with the text.
      Spacer(Modifier.width(4.dp))
    }

    // The matcher highlights the matched parts of the command, and Trim.Middle shortens long
    // commands in the middle.
    UiText(buildStringWithMatcher(command, matcher.toMatcher(), color = colors.text),
      style = TextStyleKeys.default,
      trim = Trim.Middle)

    // Fill the rest of the space
    Spacer(Modifier.weight(1f))

    // The trailing row is 24dp tall with 12dp padding on each side and is vertically centred, and
    // nonFocusable is applied to it.
    Row(
      Modifier
        .nonFocusable()
        .height(24.dp)
        .padding(start = 12.dp, end = 12.dp),
      verticalAlignment = Alignment.CenterVertically,
      content = GotoRunAnythingRenderCommandItemClosure1x2(opts, runChord, projectRootId, result, command, debugChord, projectName)
    )
  }
}
