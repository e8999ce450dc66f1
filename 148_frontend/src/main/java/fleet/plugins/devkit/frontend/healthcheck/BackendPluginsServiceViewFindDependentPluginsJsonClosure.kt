package fleet.plugins.devkit.frontend.healthcheck

import kotlinx.serialization.json.JsonBuilder

/** Json settings for reading plugin requirements: keys this side does not know are skipped. */
internal object BackendPluginsServiceViewFindDependentPluginsJsonClosure : (JsonBuilder) -> Unit {
  override fun invoke(builder: JsonBuilder) {
    builder.ignoreUnknownKeys = true
  }
}
