package fleet.plugins.devkit.frontend.healthcheck

import kotlinx.serialization.json.JsonBuilder

/** Json settings of the topology view: output is indented for reading. */
internal object TopologyViewPrettyJsonClosure : (JsonBuilder) -> Unit {
  override fun invoke(builder: JsonBuilder) {
    builder.prettyPrint = true
  }
}
