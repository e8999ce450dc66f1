package fleet.dock.impl

/**
 * Reflection wrapper for the coroutines debug agent's installation flag in the runtime module of
 * [moduleLayer]: set when the agent is installed by the program rather than by a JVM option.
 */
internal class AgentInstallationTypeImpl(moduleLayer: ModuleLayer) {
  private val c = moduleLayer.findLoader("fleet.kotlin.runtime").loadClass("kotlinx.coroutines.debug.internal.AgentInstallationType")

  private val instance: Any?
    get() = c.getDeclaredField("INSTANCE").get(null)

  var isInstalledStatically: Boolean
    get() = c.getDeclaredMethod("isInstalledStatically\$kotlinx_coroutines_core").invoke(instance) as Boolean
    set(value) {
      c.getDeclaredMethod("setInstalledStatically\$kotlinx_coroutines_core", Boolean::class.javaPrimitiveType).invoke(instance, value)
    }
}
