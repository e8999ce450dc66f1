/*
 * Shows solution property settings grouped under their project roots, and reports whether a
 * workspace has any such settings. The availability check looks through every
 * SolutionPropertySettingEntity for one whose root is linked to the location's workspace root. The
 * renderer groups all these entities by root, sorts the roots by file name and each root's
 * properties by name. For each property it builds the list of choices and works out the active
 * one, then passes both to a row closure together with the plugin scope.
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
import com.jetbrains.rhizomedb.byEntityType
import fleet.api.getName
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.text.TextMatching
import fleet.frontend.LocalPluginScope
import fleet.frontend.settings.Location
import fleet.plugins.misc.frontend.settings.renderName
import elnovia.ElnoviaContext
import java.util.concurrent.atomic.AtomicReference

fun isSolutionPropertiesSettingsAvailableFor(location: Location.Workspace): Boolean =
  byEntityType(SolutionPropertySettingEntity::class).any { property ->
    property.root.workspaceRootRelations.any { relation ->
      relation.workspaceRoot == location.rootEntity
    }
  }

@Composable
fun ElnoviaContext.renderSolutionProperties(settingsLocation: Location.Workspace, textMatcher: TextMatching.Matcher) {
  // The plugin scope is read once from the composition and handed to every row closure.
  val pluginScope = LocalPluginScope.current
  Column {
    val projectRootToProperties = byEntityType(SolutionPropertySettingEntity::class).groupBy { it.root }
    // Sorting by file name keeps the group order stable between recompositions, and the index
    // check puts spacers only between groups.
    projectRootToProperties.keys.sortedBy { it.fileAddress.getName() }.forEachIndexed { index, root ->
      if (index != 0) {
        Spacer(Modifier.height(32.dp))
      }
      renderName(root.fileAddress.getName(), textMatcher, TextStyleKeys.header2)
      // requireNotNull cannot fail here, because root comes from this map's own keys.
      val properties = requireNotNull(projectRootToProperties[root]).asSequence().sortedBy { it.name }.toList()
      Spacer(Modifier.height(16.dp))
      properties.forEachIndexed { index, property ->
        if (index != 0) {
          Spacer(Modifier.height(8.dp))
        }
        // For example, options {"b", "a"} with a null value end up as [Missing, a, b]: the options
        // are sorted first, and Missing is put in front afterwards.
        val values = AtomicReference<List<SolutionPropertyValue>?>(
          property.options.map { SolutionPropertyValue.Value(it) }.sortedBy { it.value }.toList()
        )
        // A null stored value becomes Missing, and only then is the extra entry added.
        val activeValue = property.value?.let { SolutionPropertyValue.Value(value = it) } ?: SolutionPropertyValue.Missing
        // a property without a value gets an extra "missing" entry in front of its options
        if (activeValue == SolutionPropertyValue.Missing) {
          values.set(listOf(SolutionPropertyValue.Missing) + values.get()!!)
        }
        Row(
          Modifier.fillMaxWidth(),
          verticalAlignment = Alignment.CenterVertically,
          content = SolutionPropertiesRenderSolutionPropertiesClosure1x2(property, textMatcher, values, activeValue, pluginScope),
        )
      }
    }
  }
}
