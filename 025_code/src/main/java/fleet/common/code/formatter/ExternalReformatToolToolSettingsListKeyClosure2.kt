/*
 * Maps each ExternalReformatTool to a SettingsKey that holds a list of
 * ExternalReformatToolLocation. The key is named by the tool's toolSettingsListKeyName, and its
 * default is an empty list that is evaluated lazily.
 */
package fleet.common.code.formatter

import fleet.api.Os
import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation

/**
 * Because this is a stateless object that implements the function type, it can be passed anywhere
 * a mapping from tool to key is expected.
 */
internal object ExternalReformatToolToolSettingsListKeyClosure2 : (ExternalReformatTool) -> SettingsKey<List<ExternalReformatToolLocation>> {
                override fun invoke(item: ExternalReformatTool): SettingsKey<List<ExternalReformatToolLocation>> {
                    val tested = item.toolSettingsListKeyName
                    // The empty list is handed to the default closure and is produced only on the
                    // first access to the lazy.
                    val defaultValueInstance = emptyList<ExternalReformatToolLocation>()
                    val schema = lazy(ExternalReformatToolToolSettingsListKeyClosure2x1)
                    // Generic erasure makes this cast unchecked at runtime, which is why the
                    // warning is suppressed.
                    @Suppress("UNCHECKED_CAST")
                    val defaultValueLazy = lazy(ExternalReformatToolToolSettingsListKeyInvokeInlinedSettingsKeyDefaultClosure2x1(defaultValueInstance)) as Lazy<List<ExternalReformatToolLocation>>
                    // Each call returns a new key that lists Linux, Windows and Macos and only the
                    // HOST location.
                    return SettingsKey(
                      tested,
                      defaultValueLazy,
                      lazy(ExternalReformatToolToolSettingsListKeyInvokeInlinedSettingsKeyDefaultClosure2x2),
                      false,
                      setOf( Os.Linux, Os.Windows, Os.Macos ),
                      setOf( SettingsLocation.HOST ),
                      // falls back to a schema derived from the default value
                      schema ?: lazy(ExternalReformatToolToolSettingsListKeyInvokeInlinedSettingsKeyDefaultClosure2x3(defaultValueLazy))
                    )
                }
              }
