package elnovia.windowManagement.extensions

import elnovia.windowManagement.api.RenderApi

/** The render APIs a window may ask for; `default` leaves the choice to the graphics library. */
object RenderApis {
  val default: RenderApi = RenderApi("default")
  val software: RenderApi = RenderApi("software")
  val openGL: RenderApi = RenderApi("openGL")
  val direct3D: RenderApi = RenderApi("direct3D")
  val vulkan: RenderApi = RenderApi("vulkan")
  val metal: RenderApi = RenderApi("metal")

  val knownVariants: List<RenderApi> = listOf(default, software, openGL, direct3D, vulkan, metal)

  /** The APIs that the current operating system can offer. */
  fun availableForCurrentPlatform(): List<RenderApi> {
    val os = System.getProperty("os.name", "").lowercase()
    return when {
      os.startsWith("windows") -> listOf(default, software, openGL, direct3D)
      os.startsWith("mac") || os.startsWith("darwin") -> listOf(default, software, metal)
      else -> listOf(default, software, openGL, vulkan)
    }
  }

  fun fromStringOrDefault(name: String): RenderApi = knownVariants.firstOrNull { it.name == name } ?: default
}
