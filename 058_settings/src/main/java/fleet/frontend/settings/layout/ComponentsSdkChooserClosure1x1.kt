/*
 * Builds a grouped toolchain option list from the binding and renders it as an expandable chooser
 * on a Compose row, inside an Elnovia scope. The detected toolchain and settings-sourced options
 * make up the first group, and the rest follow grouped by their group property. The chooser's
 * callbacks are passed as separate closure objects built from the constructor state.
 */
package fleet.frontend.settings.layout

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import fleet.frontend.layout.WindowEntity
import fleet.kernel.plugins.PluginScope
import fleet.toolchain.common.impl.ActiveToolchainBindEntity
import fleet.toolchain.common.impl.isFromSettings
import fleet.toolchain.frontend.impl.ToolchainSelection
import fleet.toolchain.frontend.impl.ToolchainSettingsDescriptorEntity
import fleet.toolchain.frontend.impl.getDistinctOptions
import fleet.toolchain.protocol.ToolchainDescription
import fleet.toolchain.protocol.group
import elnovia.ElnoviaContext
import elnovia.impl.Runtime

internal class ComponentsSdkChooserClosure1x1(
  private val binding: ActiveToolchainBindEntity,
  private val currentSelection: ToolchainSelection,
  private val validationErrorMessage: String?,
  private val descriptor: ToolchainSettingsDescriptorEntity,
  private val pluginScope: PluginScope,
  private val windowEntity: WindowEntity
) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(row: RowScope) {
    // The detected entry is filtered out here so it does not appear twice, because it is added
    // back at the head of the first group.
    val allOptions: List<ToolchainDescription> = getDistinctOptions(binding).filter { it != currentSelection.detected }

    val (fromSettings: List<ToolchainDescription>, others: List<ToolchainDescription>) = allOptions.partition { it.properties.isFromSettings }

    // groupBy keeps keys in first-seen order, so the group order follows the option order.
    val othersByGroup: List<ItemGroup<ToolchainDescription>> = others.groupBy { it.properties.group }.map {
      ItemGroup(name = it.key, items = it.value)
    }

    // Example: with detected A, settings B, and others C and D in group g, the result is [A, B]
    // followed by g: [C, D]. If detected is null, the first group holds only the settings entries,
    // and it stays in the list even when empty.
    val withDetected: List<ItemGroup<ToolchainDescription>> =
      listOf(ItemGroup(items = listOfNotNull(currentSelection.detected) + fromSettings)) + othersByGroup

    // This cast fails at runtime unless the row scope is also a ElnoviaContext.
    val context = row as ElnoviaContext
    // The chooser is rendered inside its own Elnovia scope
    Runtime.enterScope(context, 56)
    context.expandableListChooserExt(
      withDetected,
      currentSelection.effective,
      ComponentsSdkChooserClosure1x1x3(descriptor),
      ComponentsSdkChooserClosure1x1x4(currentSelection),
      ComponentsSdkChooserClosure1x1x5(descriptor),
      ComponentsSdkChooserClosure1x1x6,
      ComponentsSdkChooserClosure1x1x7(pluginScope, binding),
      validationErrorMessage != null,
      descriptor.addButtonText,
      ComponentsSdkChooserClosure1x1x8(pluginScope, descriptor, binding, windowEntity)
    )
    // Closes the scope opened before the chooser call.
    Runtime.exitScope(context)
  }
}
