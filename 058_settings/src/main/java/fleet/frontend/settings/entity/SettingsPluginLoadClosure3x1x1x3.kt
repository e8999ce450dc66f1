/*
 * Renders one settings subgroup's toolchain choosers in a column and keeps a shared
 * failed-validation set in step with them. Each binding/descriptor pair gets its own chooser, and
 * renderToolchainChooser's Boolean result marks whether that chooser is valid. If any chooser
 * returns false, the subgroup's (presentable name, group) pair is added to the set. Otherwise the
 * pair is removed.
 */
package fleet.frontend.settings.entity

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.text.TextMatching
import fleet.frontend.settings.Location
import fleet.frontend.settings.SettingsGroup
import fleet.frontend.settings.layout.renderToolchainChooser
import fleet.toolchain.common.impl.ActiveToolchainBindEntity
import fleet.toolchain.frontend.impl.ToolchainSettingsDescriptorEntity
import kotlinx.collections.immutable.PersistentSet
import elnovia.ElnoviaContext
import elnovia.StateCell

internal class SettingsPluginLoadClosure3x1x1x3(
  private val bindingsWithDescriptors: List<Pair<ActiveToolchainBindEntity, ToolchainSettingsDescriptorEntity>>,
  private val group: SettingsGroup.Subgroup,
) : @Composable (
  ElnoviaContext,
  Location,
  TextMatching.Matcher,
  StateCell<PersistentSet<Pair<String, SettingsGroup>>>,
) -> Unit {
  @Composable override fun invoke(
    customSettingsProperty: ElnoviaContext,
    location: Location,
    textMatcher: TextMatching.Matcher,
    failedValidationListState: StateCell<PersistentSet<Pair<String, SettingsGroup>>>
  ) {
    customSettingsProperty.Column {
      // Each chooser reports whether its selection is valid; count the invalid ones
      val errorsCount = bindingsWithDescriptors
        .mapIndexed { index, (binding, descriptor) ->
          when (index) {
            // The first chooser gets no spacer, so spacers only separate choosers: three bindings
            // give two 16 dp spacers.
            0 -> {}
            else ->
              Spacer(
                modifier = Modifier.height(16.dp)
              )
          }
          // The chooser's Boolean is the lambda's value, so mapIndexed yields one validity flag
          // per binding.
          customSettingsProperty.renderToolchainChooser(binding, descriptor, textMatcher)
        }
        .count { !it }
      if (errorsCount > 0) {
        // Adding a pair already in the set leaves the set unchanged, so repeated renders with
        // errors keep a single entry.
        failedValidationListState.update { set -> set.add(group.presentableName to group) }
      } else {
        // An empty binding list gives a count of 0, so the group's pair is removed.
        failedValidationListState.update { set -> set.remove(group.presentableName to group) }
      }
    }
  }
}
