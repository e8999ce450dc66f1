package fleet.plugins.devkit.frontend

import kotlinx.serialization.json.JsonBuilder

/** Json settings of the health check views: output is indented for reading. */
internal object HealthCheckTabEntityPrettyJsonClosure : (JsonBuilder) -> Unit {
  override fun invoke(builder: JsonBuilder) {
    builder.prettyPrint = true
  }
}
