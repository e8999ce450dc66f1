/*
 * Collects a toolchain descriptor's long name, dialog and message options, an optional presenter
 * lambda and a settings-key transformer. It only stores what it is given and computes nothing,
 * apart from the default add-button text.
 */
package fleet.toolchain.frontend.impl

import fleet.api.FileAddress
import fleet.common.settings.SettingsKey
import fleet.toolchain.frontend.api.ToolchainDescriptorBuilder
import fleet.toolchain.protocol.ToolchainDescription

internal class ToolchainDescriptorBuilderImpl(
  override var longName: String,
  override var forceCustomFileDialog: Boolean = false,
  override var missingToolchainMessage: String? = null,
) : ToolchainDescriptorBuilder {
  private var configuredAddButtonText: String? = null
  /**
   * Until set, this is "Add <longName>…", so changing longName also changes the default. Any value
   * that is set replaces it.
   */
  override var addButtonText: String
    get() = configuredAddButtonText ?: "Add $longName\u2026"
    set(value) { configuredAddButtonText = value }

  var myPresenter: (ToolchainDescriptorBuilder.Presenter.(ToolchainDescription) -> Unit)? = null
  /**
   * Each call overwrites myPresenter, so only the last presenter given is kept.
   */
  override fun presenter(presenter: ToolchainDescriptorBuilder.Presenter.(ToolchainDescription) -> Unit): Unit {
    myPresenter = presenter
  }

  override fun noSettingsKey(): ToolchainDescriptorBuilder.Transformer.NONE {
    return ToolchainDescriptorBuilder.Transformer.NONE
  }

  /**
   * Wraps the key and the suspend transform in a Transformer.Impl without calling the transform.
   */
  override fun <T> useSettingsKey(settingsKey: SettingsKey<List<T>>, transform: suspend (FileAddress) -> T?): ToolchainDescriptorBuilder.Transformer.Impl<T> {
    return ToolchainDescriptorBuilder.Transformer.Impl(settingsKey, transform)
  }
}
