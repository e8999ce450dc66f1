/*
 * Lays out one row of the toolchain chooser. It places a top-padded element built from the
 * descriptor and text matcher, then an 8 dp spacer, then an element built from the validation
 * flag, binding and descriptor.
 */
package fleet.frontend.settings.layout

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.text.TextMatching
import fleet.toolchain.common.impl.ActiveToolchainBindEntity
import fleet.toolchain.frontend.impl.ToolchainSettingsDescriptorEntity
import java.util.concurrent.atomic.AtomicReference
import elnovia.ui.withModifier

internal class ComponentsRenderToolchainChooserClosure1x1(
    private val descriptor: ToolchainSettingsDescriptorEntity,
    private val textMatcher: TextMatching.Matcher,
    private val binding: ActiveToolchainBindEntity,
    private val validationSuccess: AtomicReference<Boolean?>,
) : @Composable (RowScope) -> Unit {
    @Composable override fun invoke(row: RowScope) {
        with(row) {
            withModifier(Modifier.padding(top = 4.dp), ComponentsRenderToolchainChooserClosure1x1x1(descriptor, textMatcher))
            Spacer(Modifier.width(8.dp))
            // Modifier.weight is only available inside RowScope, which is why the body runs in
            // with(row). As the only weighted child, this element takes whatever width the first
            // element and the spacer leave.
            withModifier(Modifier.weight(1f), ComponentsRenderToolchainChooserClosure1x1x2(validationSuccess, binding, descriptor))
        }
    }
}
