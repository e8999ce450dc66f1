package fleet.plugins.smartMode.frontend

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.jetbrains.rhizomedb.entities

import fleet.api.ProjectRootStatus
import fleet.common.fs.SharedProjectRootStatusEntity
import fleet.common.smartMode.SharedSmartModeStateEntity
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildThemedAnnotatedString
import fleet.compose.theme.components.withTooltip
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.frontend.icons.IconKeys
import fleet.plugins.smartMode.common.SmartModeProblemEntity
import fleet.plugins.smartMode.common.SmartModeProblemSeverity
import fleet.plugins.smartMode.common.category
import fleet.plugins.smartMode.common.descriptor
import fleet.plugins.smartMode.common.extendedTitle
import fleet.plugins.smartMode.common.title

import elnovia.ElnoviaContext
import elnovia.scope
import elnovia.model.CommonTrigger
import elnovia.model.performAction
import elnovia.ui.text.Link

internal val knownBackendProjectRootTypes: Set<String> get() =
  SharedSmartModeStateEntity.singleOrNull()?.projectRootTypes ?: emptySet()

internal fun List<SharedProjectRootStatusEntity>.filterIgnored(): List<SharedProjectRootStatusEntity> =
  filter { it.status != ProjectRootStatus.Ignored }

internal fun projectRoots(labels: Set<String>): List<SharedProjectRootStatusEntity> =
  SharedProjectRootStatusEntity.all().filter { it.root.tag.label in labels }

@Composable
internal fun ElnoviaContext.renderNotification(problem: SmartModeProblemEntity) {
  val problemData = problem.problemData
  val category = problemData.category
  // A problem with neither an extended title nor a plain title is not rendered at all; the
  // extended title wins when both exist.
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
        // The non-breaking space keeps the category label on the same line as the start of the
        // title when the text wraps.
        text("$category:\u00A0", TextStyleKeys.defaultSemiBold)
      }
      text("$title\u00A0\u00A0")
    }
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
      // The weighted spacer takes the leftover width, pushing the action links to the right edge
      // of the row.
      Spacer(Modifier.weight(1.0f))
    }
    if (actions.isNotEmpty()) {
      Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        actions.forEachIndexed { index, action ->
          scope("ActionButton$index") {
            // Cancel is performed first, then the chosen action runs with the problem data put
            // into the action context under getSmartProblemDataKey().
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
