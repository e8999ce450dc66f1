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

/**
 * Control-center entry for smart mode, which is always shown and reports error-level problems plus
 * a progress state derived from the smart mode state and project roots.
 */
class SmartModeControlCenterStatusProvider : ControlCenterStatusProvider {

  override val hasProblems: Boolean
    get() = SmartModeProblemEntity.all().any { it.severity == SmartModeProblemSeverity.Error }

  override val progress: ControlCenterProgress
    get() {
      val state = smartModeState()
      val projectRootTypes = knownBackendProjectRootTypes
      // Ignored roots are dropped first, so a workspace whose roots are all ignored behaves like
      // one with no roots.
      val roots = projectRoots(projectRootTypes).filterIgnored()

      return when (state) {
        SmartModeState.OFF -> ControlCenterProgress.Off
        SmartModeState.STARTING,
        SmartModeState.STOPPING -> ControlCenterProgress.InProgress
        // Running counts as finished only once at least one non-ignored root exists and all are
        // ready; with no roots it stays in progress.
        SmartModeState.RUNNING -> if (roots.isNotEmpty() && roots.isReady()) ControlCenterProgress.Finished
        else ControlCenterProgress.InProgress
        // Idle with no roots to index is reported as finished, while idle with roots is reported
        // as off.
        SmartModeState.IDLE -> if (roots.isEmpty()) ControlCenterProgress.Finished
        else ControlCenterProgress.Off
      }
    }

  override val isShown: Boolean
    get() = true

  @Composable
  override fun ElnoviaContext.render() {
    // Without a current workspace nothing is rendered.
    val workspace = currentWorkspace() ?: return
    val pluginScope = localPluginScope.current

    ProgressIndicatorBox(Modifier.padding(3.dp)) { progressIndicator ->
      val smartModeState = smartModeState()
      val projectRootTypes = knownBackendProjectRootTypes
      // Reads the same progress the status uses, so the indicator and the control-center status
      // agree.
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
   * Marks only NEW notifications in the smart mode problem category as READ; READ ones are left
   * alone.
   */
  internal fun markAllSmartModeNotificationsAsRead(pluginScope: PluginScope) {
    val notSeenNotifications = entities(
      NotificationEntity.categoryAttr,
      smartModeNotificationProblemCategory.id
    ).filter { it.state == NotificationState.NEW }
    // Skips the async change entirely when nothing is unread, avoiding an empty write.
    if (notSeenNotifications.isNotEmpty()) {
      pluginScope.changeAsync { notSeenNotifications.forEach { it.state = NotificationState.READ } }
    }
  }
}

/**
 * An empty list counts as ready, since all() holds for no elements.
 */
private fun List<SharedProjectRootStatusEntity>.isReady(): Boolean =
  all { it.status.isReady() }

// Every status except Opening counts as ready.
private fun ProjectRootStatus.isReady(): Boolean = when (this) {
  ProjectRootStatus.Ready -> true
  // Ignored, Failed and Configuring roots do not hold readiness back; only Opening does.
  ProjectRootStatus.Ignored -> true
  is ProjectRootStatus.Failed -> true
  is ProjectRootStatus.Configuring -> true
  ProjectRootStatus.Opening -> false
}
