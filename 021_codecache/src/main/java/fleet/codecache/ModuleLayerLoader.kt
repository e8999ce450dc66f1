package fleet.codecache

import fleet.util.logging.KLoggers
import fleet.util.modules.FleetModuleFinderLogger
import fleet.util.modules.ModuleInfo
import fleet.util.modules.ModuleLayers
import java.util.function.Supplier

/** Builds the module layer of a module path above its parent layers. */
fun interface ModuleLayerLoader {
  fun load(parents: List<ModuleLayer>, modulePath: Collection<ModuleInfo>): ModuleLayer

  companion object {
    private val logger by lazy { KLoggers.logger(ModuleLayerLoader::class) }

    private val finderLogger = object : FleetModuleFinderLogger {
      override fun warn(message: Supplier<String>) = logger.warn(message.get())
      override fun error(t: Throwable, message: Supplier<String>) = logger.error(t, message.get())
    }

    /** Builds each layer from the module files, reporting unreadable files to the log. */
    fun production(): ModuleLayerLoader = ModuleLayerLoader { parents, modulePath -> ModuleLayers.moduleLayer(parents, modulePath, finderLogger) }

    /** In tests the modules are already on the class path: the layer is the first parent, else the boot layer. */
    val test: ModuleLayerLoader = ModuleLayerLoader { parents, _ -> parents.firstOrNull() ?: ModuleLayer.boot() }
  }
}
