/*
 * Renders a settings panel of solution properties grouped by their project root, and tells whether
 * any such property belongs to a given workspace. The renderer takes every
 * SolutionPropertySettingEntity, groups them by root and orders the roots. For each root it draws
 * a header, then one row per ordered property. Each row gets that property's sorted option values
 * and its active value, plus a Missing entry when nothing is set.
 */
package fleet.frontend.settings.layout

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.api.name
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.text.TextMatching
import fleet.frontend.LocalPluginScope
import fleet.frontend.settings.Location
import fleet.plugins.misc.frontend.settings.renderName

import java.util.concurrent.atomic.AtomicReference

import elnovia.ElnoviaContext

/**
 * True when at least one property's root is related to the workspace's root entity; with no
 * properties at all it is false.
 */
internal fun isSolutionPropertiesSettingsAvailableFor(location: Location.Workspace) =
  SolutionPropertySettingEntity.all().any { property ->
    property.root.workspaceRootRelations.any { relation ->
      relation.workspaceRoot == location.rootEntity
    }
  }

@Composable
internal fun ElnoviaContext.renderSolutionProperties(
  settingsLocation: Location.Workspace,
  textMatcher: TextMatching.Matcher,
) {
  val pluginScope = LocalPluginScope.current
  Column {
    val projectRootToProperties = SolutionPropertySettingEntity.all().groupBy { it.root }
    for ((i, projectRoot) in projectRootToProperties.keys.sortedWith(SolutionPropertiesRenderSolutionPropertiesInvokeInlinedSortedByClosure1x1()).withIndex()) {
      // The 32dp spacer goes only between root groups, never before the first.
      if (i != 0) {
        Spacer(Modifier.height(32.dp))
      }

      renderName(projectRoot.fileAddress.name, textMatcher, TextStyleKeys.header2)

      // Cannot fail, because the keys being iterated come from this same map.
      val projectProperties = requireNotNull(projectRootToProperties[projectRoot])
        .asSequence()
        .sortedWith(SolutionPropertiesRenderSolutionPropertiesInvokeInlinedSortedByClosure1x2())
        .toList()
      Spacer(Modifier.height(16.dp))
      for ((j, property) in projectProperties.withIndex()) {
        if (j != 0) {
          Spacer(Modifier.height(8.dp))
        }

        // Held in a reference so the list can be replaced by the prepended version before it is
        // handed to the row.
        val values = AtomicReference<List<SolutionPropertyValue>?>()
        values.set(
          property.options
            .map { SolutionPropertyValue.Value(it) }
            .sortedWith(SolutionPropertiesRenderSolutionPropertiesInvokeInlinedSortedByClosure1x3())
            .toList()
        )
        val activeValue = property.getValue()?.let { SolutionPropertyValue.Value(it) } ?: SolutionPropertyValue.Missing
        // With no stored value, Missing is put first so the active value appears among the
        // choices, e.g. options a and b become Missing, a, b.
        if (activeValue == SolutionPropertyValue.Missing) {
          values.set(listOf(SolutionPropertyValue.Missing) + values.get()!!)
        }
        // The row content receives the property, matcher, values, active value and plugin scope.
        Row(
          Modifier.fillMaxWidth(),
          verticalAlignment = Alignment.CenterVertically,
          content = SolutionPropertiesRenderSolutionPropertiesClosure1x2(property, textMatcher, values, activeValue, pluginScope),
        )
      }
    }
  }
}
