package fleet.toolchain.frontend.api

import fleet.api.FileAddress
import fleet.common.settings.SettingsKey
import fleet.toolchain.protocol.ToolchainDescription

interface ToolchainDescriptorBuilder {
  var longName: String
  var addButtonText: String
  var missingToolchainMessage: String?
  var forceCustomFileDialog: Boolean

  interface Presenter {
    var title: String
    var statusBarTitle: String
    var path: String
  }

  /**
   * The presenter lambda receives each ToolchainDescription and fills the Presenter fields title,
   * statusBarTitle and path for that toolchain.
   */
  fun presenter(presenter: Presenter.(ToolchainDescription) -> Unit)

  /**
   * Returns a Transformer that pairs the settings key with transform, which maps each picked
   * FileAddress to one list element of type T, or to null when it adds none.
   */
  fun <T> useSettingsKey(settingsKey: SettingsKey<List<T>>, transform: suspend (FileAddress) -> T?): Transformer

  fun noSettingsKey(): Transformer

  /**
   * NONE means no settings key is written; Impl carries the key together with its transform.
   */
  sealed class Transformer {
    data object NONE : Transformer()
    data class Impl<T>(val settingsKey: SettingsKey<List<T>>, val transform: suspend (FileAddress) -> T?) : Transformer()
  }
}
