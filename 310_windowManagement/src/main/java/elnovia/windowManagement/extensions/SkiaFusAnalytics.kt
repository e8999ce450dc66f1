package elnovia.windowManagement.extensions

import com.jetbrains.fus.reporting.schema.EventFields
import com.jetbrains.fus.reporting.schema.EventLogGroup
import fleet.dock.connectors.fus.logDock
import fleet.dock.connectors.fus.registerEvent
import fleet.reporting.fus.api.FusApi
import org.jetbrains.skiko.ExperimentalSkikoApi
import org.jetbrains.skiko.GraphicsApi
import org.jetbrains.skiko.OS
import org.jetbrains.skiko.SkiaLayerAnalytics

/** Reports which graphics API and system a window's renderer starts with; reports nothing without a FUS handle. */
@OptIn(ExperimentalSkikoApi::class)
class SkiaFusAnalytics(private val windowId: Long, private val fusApi: FusApi?) : SkiaLayerAnalytics {
  override fun renderer(skikoVersion: String, os: OS, api: GraphicsApi): SkiaLayerAnalytics.RendererAnalytics =
    object : SkiaLayerAnalytics.RendererAnalytics {
      override fun init() {
        val fus = fusApi ?: return
        rendererInitEvent.logDock(fus.eventLogger, null, api, os)
      }
    }

  companion object {
    val eventGroup: EventLogGroup = EventLogGroup("elnovia.skia", 1, EventLogGroup.Type.COUNTER, "Window renderer")

    private val graphicsApiField = EventFields.Enum("graphics_api", GraphicsApi::class.java)
    private val osField = EventFields.Enum("os", OS::class.java)

    private val rendererInitEvent = eventGroup.registerEvent("renderer.init", graphicsApiField, osField)
  }
}
