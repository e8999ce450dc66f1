/*
 * Draws one settings row for a solution property: a label area at least settingsKeyNameMinWidth
 * wide, an 8dp gap, then a drop-down of the property's values with activeValue shown as the
 * current choice. The label, the item rendering and the selection handling are each passed in as
 * separate closure objects, and the selection closure carries pluginScope and property.
 */
package fleet.frontend.settings.layout

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.text.TextMatching
import fleet.kernel.plugins.PluginScope
import fleet.plugins.misc.frontend.settings.settingsKeyNameMinWidth
import java.util.concurrent.atomic.AtomicReference
import elnovia.ElnoviaContext
import elnovia.ui.components.dropDownList
import elnovia.ui.withModifier

internal class SolutionPropertiesRenderSolutionPropertiesClosure1x2(
  private val property: SolutionPropertySettingEntity,
  private val textMatcher: TextMatching.Matcher?,
  private val values: AtomicReference<List<SolutionPropertyValue>?>,
  private val activeValue: SolutionPropertyValue?,
  private val pluginScope: PluginScope,
) : @Composable (RowScope) -> Unit {

  @Composable override fun invoke(rowScope: RowScope) {
    // The cast requires the RowScope to also be an ElnoviaContext; otherwise it throws
    // ClassCastException.
    with(rowScope as ElnoviaContext) {
      withModifier(
        Modifier.widthIn(min = settingsKeyNameMinWidth),
        SolutionPropertiesRenderSolutionPropertiesClosure1x2x1(property, textMatcher)
      )

      Spacer(Modifier.width(8.dp))

      // The value list is read from the shared reference only at render time and must already be
      // set, because a null reference throws here.
      dropDownList(
        values.get()!!,
        activeValue,
        SolutionPropertiesRenderSolutionPropertiesClosure1x2x2,
        onSelect = SolutionPropertiesRenderSolutionPropertiesClosure1x2x3(pluginScope, property)
      )
    }
  }
}
