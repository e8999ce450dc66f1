/*
 * Composable closure that shows sdkChooser for a toolchain binding and its descriptor, then
 * publishes the chooser's result into a shared AtomicReference.
 */
package fleet.frontend.settings.layout

import androidx.compose.runtime.Composable

import fleet.toolchain.common.impl.ActiveToolchainBindEntity
import fleet.toolchain.frontend.impl.ToolchainSettingsDescriptorEntity

import java.util.concurrent.atomic.AtomicReference

import elnovia.ElnoviaContext

internal class ComponentsRenderToolchainChooserClosure1x1x2(private val validationSuccess: AtomicReference<Boolean?>, private val binding: ActiveToolchainBindEntity, private val descriptor: ToolchainSettingsDescriptorEntity) :
  @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    // The result is stored each time this runs, so any holder of the same reference reads the
    // latest value, which may be null.
    context.sdkChooser(binding, descriptor).also { sdkChooserResult ->
      validationSuccess.set(sdkChooserResult)
    }
  }
}
