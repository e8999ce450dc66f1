/*
 * Supplies the control center's smart mode entry: an error flag, a progress value and a rendered
 * panel. The progress value combines the shared smart mode state with the statuses of project
 * roots whose tag label is a backend-known type, with Ignored roots dropped first. render reads
 * the workspace and plugin scope, sets the indicator box from that same progress value, and passes
 * the column content to SmartModeControlCenterStatusProviderRenderClosure1x1 together with the
 * provider itself. markAllSmartModeNotificationsAsRead lets that content clear unread
 * notifications, and renderNotification draws one problem row with a severity icon, a
 * category-prefixed title and action links.
 */
package fleet.plugins.smartMode.frontend

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.jetbrains.rhizomedb.entities

import fleet.api.ProjectRootStatus
import fleet.common.currentWorkspace
import fleet.common.fs.SharedProjectRootStatusEntity
import fleet.common.smartMode.smartModeState
import fleet.common.smartMode.SmartModeState
import fleet.compose.theme.components.ProgressIndicatorBox
import fleet.compose.theme.components.setState
import fleet.frontend.localPluginScope
import fleet.frontend.notifications.NotificationEntity
import fleet.frontend.notifications.NotificationState
import fleet.frontend.ui.controlCenter.ControlCenterProgress
import fleet.frontend.ui.controlCenter.ControlCenterStatusProvider
import fleet.frontend.ui.controlCenter.toProgressState
import fleet.kernel.plugins.PluginScope
import fleet.plugins.smartMode.common.SmartModeProblemEntity
import fleet.plugins.smartMode.common.SmartModeProblemSeverity

import elnovia.ElnoviaContext
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import fleet.common.smartMode.SharedSmartModeStateEntity
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildThemedAnnotatedString
import fleet.compose.theme.components.withTooltip
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.frontend.icons.IconKeys
import fleet.plugins.smartMode.common.category
import fleet.plugins.smartMode.common.descriptor
import fleet.plugins.smartMode.common.extendedTitle
import fleet.plugins.smartMode.common.title
import elnovia.scope
import elnovia.model.CommonTrigger
import elnovia.model.performAction
import elnovia.ui.text.Link

class SmartModeControlCenterStatusProvider : ControlCenterStatusProvider {

  /**
   * Only Error severity counts, so a list of warnings and infos alone reports no problems.
   */
  override val hasProblems: Boolean
    get() = SmartModeProblemEntity.all().any { it.severity == SmartModeProblemSeverity.Error }

  override val progress: ControlCenterProgress
    get() {
      val state = smartModeState()
      val projectRootTypes = knownBackendProjectRootTypes
      // Ignored roots are removed before both the emptiness check and the readiness check, so they
      // neither block RUNNING from finishing nor make IDLE look busy.
      val roots = projectRoots(projectRootTypes).filterIgnored()

      return when (state) {
        SmartModeState.OFF -> ControlCenterProgress.Off
        SmartModeState.STARTING,
        SmartModeState.STOPPING -> ControlCenterProgress.InProgress
        // An empty root list stays InProgress here. For example, with two roots where one is
        // Opening, the result is InProgress; once both are Ready or Failed, it is Finished.
        SmartModeState.RUNNING -> if (roots.isNotEmpty() && roots.isReady()) ControlCenterProgress.Finished
        else ControlCenterProgress.InProgress
        // IDLE with no relevant roots is Finished; with at least one root, it is Off.
        SmartModeState.IDLE -> if (roots.isEmpty()) ControlCenterProgress.Finished
        else ControlCenterProgress.Off
      }
    }

  override val isShown: Boolean
    get() = true

  @Composable
  override fun ElnoviaContext.render() {
    // Without a current workspace nothing is drawn, not even the progress box.
    val workspace = currentWorkspace() ?: return
    val pluginScope = localPluginScope.current

    ProgressIndicatorBox(Modifier.padding(3.dp)) { progressIndicator ->
      val smartModeState = smartModeState()
      val projectRootTypes = knownBackendProjectRootTypes
      // Re-reads the progress getter, so the indicator uses the same mapping that other control
      // center consumers see.
      val state = progress
      progressIndicator.setState(state.toProgressState())

      Column(
        this,
        Modifier.padding(12.dp),
        content = SmartModeControlCenterStatusProviderRenderClosure1x1(
          projectRootTypes,
          smartModeState,
          workspace,
          pluginScope,
          this@SmartModeControlCenterStatusProvider
        )
      )
    }
  }

  /**
   * Notifications are selected by the smart mode problem category and filtered to NEW, so READ
   * ones are left untouched.
   */
  internal fun markAllSmartModeNotificationsAsRead(pluginScope: PluginScope) {
    val notSeenNotifications = entities(
      NotificationEntity.categoryAttr,
      smartModeNotificationProblemCategory.id
    ).filter { it.state == NotificationState.NEW }
    // When nothing is new, no async change is scheduled; otherwise all states are flipped inside
    // one change on the plugin scope.
    if (notSeenNotifications.isNotEmpty()) {
      pluginScope.changeAsync { notSeenNotifications.forEach { it.state = NotificationState.READ } }
    }
  }
}

/**
 * all returns true on an empty list, which is why the RUNNING branch checks isNotEmpty separately.
 */
private fun List<SharedProjectRootStatusEntity>.isReady(): Boolean =
  all { it.status.isReady() }

// Every status except Opening counts as ready.
private fun ProjectRootStatus.isReady(): Boolean = when (this) {
  ProjectRootStatus.Ready -> true
  ProjectRootStatus.Ignored -> true
  is ProjectRootStatus.Failed -> true
  is ProjectRootStatus.Configuring -> true
  ProjectRootStatus.Opening -> false
}

/**
 * Falls back to an empty set when singleOrNull yields null, in which case projectRoots matches no
 * root at all.
 */
internal val knownBackendProjectRootTypes: Set<String> get() =
  SharedSmartModeStateEntity.singleOrNull()?.projectRootTypes ?: emptySet()

internal fun List<SharedProjectRootStatusEntity>.filterIgnored(): List<SharedProjectRootStatusEntity> =
  filter { it.status != ProjectRootStatus.Ignored }

/**
 * Membership is tested on the root tag label, so a root whose label is not a known backend type is
 * excluded.
 */
internal fun projectRoots(labels: Set<String>): List<SharedProjectRootStatusEntity> =
  SharedProjectRootStatusEntity.all().filter { it.root.tag.label in labels }

@Composable
internal fun ElnoviaContext.renderNotification(problem: SmartModeProblemEntity) {
  val problemData = problem.problemData
  val category = problemData.category
  // extendedTitle is preferred over title, and a problem with neither renders nothing.
  val title = problemData.extendedTitle ?: problemData.title ?: return
  Row {
    Icon(
      when (problem.severity) {
        SmartModeProblemSeverity.Info -> IconKeys.info
        SmartModeProblemSeverity.Warning -> IconKeys.warning
        SmartModeProblemSeverity.Error -> IconKeys.error
      }
    )
    Spacer(Modifier.width(4.dp))
    val annotatedTitle = buildThemedAnnotatedString {
      if (category != null) {
        // The non-breaking space after the colon keeps the semibold category attached to the first
        // word of the title when the text wraps.
        text("$category:\u00A0", TextStyleKeys.defaultSemiBold)
      }
      text("$title\u00A0\u00A0")
    }
    // Actions belong to the problem through their smartModeProblemId attribute matching this
    // problem's id.
    val actions = entities(SmartModeProblemActionEntity.smartModeProblemIdAttr, problem.id)
    Row(Modifier.weight(1.0f)) {
      withTooltip(problemData.descriptor) {
        UiText(
          text = annotatedTitle,
          style = TextStyleKeys.defaultMultiline,
          paragraphStyle = ElnoviaParagraphStyle(2L, "\u2026"),
          modifier = Modifier.widthIn(max = 300.dp),
        )
      }
      Spacer(Modifier.width(4.dp))
      // The weighted spacer takes the leftover width, pushing any action links to the row's end.
      Spacer(Modifier.weight(1.0f))
    }
    if (actions.isNotEmpty()) {
      Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        actions.forEachIndexed { index, action ->
          scope("ActionButton$index") {
            Link(action.title, onClick = {
              performAction(actionContext, CommonTrigger.Cancel)
              performAction(actionContext.put(SmartProblemDataKey, problemData), action.action)
            })
          }
        }
      }
    }
  }
}
