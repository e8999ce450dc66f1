package fleet.plugins.smartMode.workspace

import kotlinx.serialization.json.JsonBuilder

/**
 * Reads the backend requirements that plugins list in their meta, leaving out keys this version does not know.
 */
internal object BackendPluginInstallerBackendPluginsInstallerJsonClosure : (JsonBuilder) -> Unit {
  override fun invoke(builder: JsonBuilder) {
    builder.ignoreUnknownKeys = true
  }
}
