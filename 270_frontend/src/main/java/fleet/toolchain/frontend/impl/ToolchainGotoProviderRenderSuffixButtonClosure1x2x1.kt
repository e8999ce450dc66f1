/*
 * Removes the toolchain of a single-entry item from the provider's descriptor.
 */
package fleet.toolchain.frontend.impl

import kotlinx.coroutines.CoroutineScope

internal class ToolchainGotoProviderRenderSuffixButtonClosure1x2x1(
  private val provider: ToolchainGotoProvider,
  private val item: ToolchainItem,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(
    scope: CoroutineScope,
  ) {
    // Only a SingleEntry item is accepted; any other kind fails this cast with ClassCastException.
    val entry = item as ToolchainItem.SingleEntry
    removeToolchainDescription(
      descriptor = provider.descriptor,
      toolchain = entry.toolchain
    )
  }
}
