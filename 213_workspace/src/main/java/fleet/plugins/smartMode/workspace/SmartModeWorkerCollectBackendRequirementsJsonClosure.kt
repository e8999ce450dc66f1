package fleet.plugins.smartMode.workspace

import kotlinx.serialization.json.JsonBuilder

/** Settings of the Json that reads the backend requirements of plugins: fields it does not know are skipped. */
internal object SmartModeWorkerCollectBackendRequirementsJsonClosure : (JsonBuilder) -> Unit {
  override fun invoke(builder: JsonBuilder) {
    builder.ignoreUnknownKeys = true
  }
}
