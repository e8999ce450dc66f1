package fleet.plugins.devkit.frontend.healthcheck

import kotlinx.serialization.json.JsonBuilder

/** Json settings of the plugins view: plugin descriptions are indented for reading. */
internal object BackendPluginsServiceViewJsonClosure : (JsonBuilder) -> Unit {
  override fun invoke(builder: JsonBuilder) {
    builder.prettyPrint = true
  }
}
