/*
 * Builds the run-anything goto list and starts the command a user picks. The items function turns
 * each project root's commands into list entries, and renderCommandItem draws each row. A row
 * shows an optional icon, the command text with matched characters highlighted, and a trailing row
 * built by a separate closure object. runCommand starts a saga on the plugin scope that asks the
 * run-anything service for a run task and launches it as a run configuration.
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

import com.jetbrains.rhizomedb.entity

import fleet.api.ProjectRootId
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.run.api.getOrCreateRunTaskConfiguration
import fleet.common.topology.Service
import fleet.compose.foundation.nonFocusable
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.Trim
import fleet.compose.theme.components.buildStringWithMatcher
import fleet.compose.theme.keys.TextStyleKeys
import fleet.frontend.icons.icon
import fleet.frontend.run.api.RunOrigin
import fleet.frontend.run.api.runConfigNode
import fleet.frontend.ui.gotoPanel.GotoMatcher
import fleet.frontend.ui.gotoPanel.gotoPanelListCell
import fleet.kernel.saga
import fleet.kernel.plugins.PluginScope
import fleet.protocol.run.RunAnythingApi
import fleet.protocol.run.RunAnythingProviderId

import kotlinx.coroutines.CoroutineScope

import elnovia.ElnoviaContext
import elnovia.memo
import elnovia.model.CommonTrigger
import elnovia.ui.components.list.ListItem
import elnovia.ui.components.list.ListItemOpts
import elnovia.ui.components.triggerToChord

// Resolves the run task for the command and runs it as a configuration; yields null when no task is found.
internal fun runCommand(
    runAnythingService: Service<RunAnythingApi>,
    runAnythingProviderId: RunAnythingProviderId,
    projectRootEntity: SharedProjectRootEntity,
    debug: Boolean = false,
    command: String,
    pluginScope: PluginScope,
) {
    (pluginScope as CoroutineScope).saga(projectRootEntity, runAnythingService.provider) {
        // getRunTask can return null for an unknown command, and then the let block is skipped, so
        // nothing is launched.
        runAnythingService.api.getRunTask(projectRootEntity.id, runAnythingProviderId, command)?.let {
            // The same project root entity is given for both root arguments when looking up or
            // creating the configuration.
            val configuration = getOrCreateRunTaskConfiguration(it, projectRootEntity, projectRootEntity)
            // The debug flag picks debugging over a plain run, and the origin marks the launch as
            // coming from the goto panel.
            runConfigNode(configuration, debug, RunOrigin.GOTO_RUN)
        }
    }
}

/**
 * The list is cached by memo and rebuilt only when the result or the matcher changes.
 */
@Composable
internal fun ElnoviaContext.items(
    result: GotoRunAnythingResult,
    matcher: GotoMatcher,
): List<ListItem<Pair<ProjectRootId, String>>> = memo(result, matcher) {
    // Project names are shown only when more than one root has commands. With two roots each row
    // names its root; with one root the name is null.
    val addProjectNameTip = result.commands.size > 1
    result.commands.flatMap { (projectRootId, commands) ->
        val projectName =
            if (addProjectNameTip) (entity(SharedProjectRootEntity.idAttr, projectRootId)?.fileAddress?.path?.name) else null
        // The key joins the root uid and the command, so the same command under two roots still
        // gets two distinct keys. The search key is the command alone, so filtering ignores the
        // project name.
        commands.map { command ->
            ListItem(
                key = "${projectRootId.uid.id}#$command",
                value = projectRootId to command,
                searchKey = command,
            ) { opts ->
                renderCommandItem(opts, matcher, result, projectName, command, projectRootId)
            }
        }
    }
}

@Composable
internal fun ElnoviaContext.renderCommandItem(
    opts: ListItemOpts,
    matcher: GotoMatcher,
    result: GotoRunAnythingResult,
    projectName: String?,
    command: String,
    projectRootId: ProjectRootId,
) {
    // The Confirm and QuickFixes chords are handed to the trailing-row closure along with the
    // row's data.
    val runChord = triggerToChord(CommonTrigger.Confirm)
    val debugChord = triggerToChord(CommonTrigger.QuickFixes)
    gotoPanelListCell(opts) { colors ->
        icon(result.icon)?.let { icon ->
            Icon(icon)
            // The gap is added only when the result's icon resolves, so rows without an icon start
            // directly with the text.
            Spacer(Modifier.width(4.dp))
        }
        // Middle trimming keeps both the start and the end of a long command visible.
        UiText(
            buildStringWithMatcher(command, matcher.toMatcher(), textColor = colors.text),
            style = TextStyleKeys.Default,
            trim = Trim.Middle,
        )
        // The weighted spacer takes the free width and pushes the trailing row to the far edge.
        Spacer(Modifier.weight(1f))
        // The trailing row is made non-focusable so it does not take keyboard focus from the list.
        Row(
            modifier = Modifier.nonFocusable().height(24.dp).padding(start = 12.dp, end = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
            content = GotoRunAnythingRenderCommandItemClosure1x2(
                opts, runChord, projectRootId, result, command, debugChord, projectName
            ),
        )
    }
}
