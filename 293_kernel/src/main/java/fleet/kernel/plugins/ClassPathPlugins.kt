package fleet.kernel.plugins

import fleet.bundles.LayerSelector
import fleet.bundles.PluginDescriptor
import fleet.bundles.PluginLayer
import fleet.bundles.PluginName
import fleet.bundles.PluginParts
import fleet.bundles.PluginSet
import fleet.bundles.PluginVersion
import fleet.util.serialization.defaultJson
import java.io.File

// A run from the class path has no module layers and no plugin jars: its code is one unnamed module, so the layers of
// the ship and the bundled plugins are told apart by the packages of the plugin classes found there (discoverPlugins).

private val shipLayerNames = setOf("common", "workspace", "frontend")

/**
 * The ship layer whose plugin [className] is: the plugins of the packages `fleet.common`, `fleet.workspace` and
 * `fleet.frontend` are the ship's own, in the layer of that name, and so are those of the packages under `fleet.frontend`
 * (`fleet.frontend.ui.FrontendUiPlugin`: the frontend's first window needs it); any other plugin (`fleet.workspace.debug.…`,
 * `fleet.git.workspace.…`, `fleet.plugins.…`) is of a bundled plugin, in no ship layer (null), loaded once the ship runs
 * (the workspace's own plugins, for one, register services of the workspace entity that the ship's start makes).
 */
fun shipLayerOf(className: String): LayerSelector? {
  val names = className.split('.')
  val own = names.size == 3 || names.size > 3 && names[1] == "frontend"
  return if (own && names[0] == "fleet" && names[1] in shipLayerNames) LayerSelector(names[1]) else null
}

/**
 * The bundle and layer of the plugin [className] that is not the ship's own: its package up to the first of its names
 * that is `common`, `workspace` or `frontend` names the bundle, and that name the layer (`fleet.git.workspace.GitWorkspacePlugin`
 * is of bundle `fleet.git`, layer workspace); a package naming none is a bundle of its own, of the frontend.
 */
fun classPathBundleOf(className: String): Pair<PluginName, LayerSelector>? {
  if (shipLayerOf(className) != null) return null
  val names = className.substringBeforeLast('.').split('.')
  val at = names.indexOfFirst { it in shipLayerNames }
  return if (at > 0) PluginName(names.take(at).joinToString(".")) to LayerSelector(names[at])
  else PluginName(names.joinToString(".")) to LayerSelector("frontend")
}

/**
 * The bundled plugin set of a run from the class path: a bundle for each [classPathBundleOf] of [pluginClassNames],
 * whose layers name as modules the packages of their plugins, with no module path. No descriptor file gives a bundle's
 * dependencies here: a bundle depends on each other bundle whose packages (or packages under them) the code of its own
 * packages refers to, as [referencedPackages] tells for the packages of a bundle.
 */
fun classPathPluginSet(pluginClassNames: List<String>, referencedPackages: (Set<String>) -> Set<String> = { emptySet() }): PluginSet {
  val bundles = LinkedHashMap<PluginName, MutableMap<LayerSelector, MutableSet<String>>>()
  val named = pluginClassNames.mapNotNullTo(HashSet()) { classPathBundleOf(it)?.first }
  for (className in pluginClassNames.sorted()) {
    val (packageBundle, layer) = classPathBundleOf(className) ?: continue
    // A language's workspace part (fleet.workspace.python) is of the bundle of its frontend part (fleet.language.python):
    // the run of a task finds its root by one plugin name for the task's and the root configurator's plugin (guessLocation).
    // JavaScript's workspace part is in the package fleet.plugins.javacript.workspace (so spelt in the first commit).
    val language = if (packageBundle.name == "fleet.plugins.javacript") "javascript"
                   else className.split('.')[2].takeIf { packageBundle.name == "fleet" }
    val bundle = language?.let { PluginName("fleet.language.$it") }?.takeIf { it in named } ?: packageBundle
    bundles.getOrPut(bundle) { LinkedHashMap() }.getOrPut(layer) { LinkedHashSet() }.add(className.substringBeforeLast('.'))
  }
  val version = PluginVersion(0, 0, 0, "SNAPSHOT")
  val bundleOfPackage = bundles.flatMap { (name, layers) -> layers.values.flatten().map { it to name } }.toMap()
  fun bundleOf(pkg: String): PluginName? =
    generateSequence(pkg) { it.substringBeforeLast('.', "").ifEmpty { null } }.firstNotNullOfOrNull { bundleOfPackage[it] }
  return PluginSet(emptySet(), bundles.map { (name, layers) ->
    val deps = referencedPackages(layers.values.flatten().toSet()).mapNotNull(::bundleOf).filter { it != name }.toSortedSet(compareBy { it.name })
    PluginDescriptor(name, version, deps = deps.associateWith { version }, parts = PluginParts(layers.mapValues { PluginLayer(modules = it.value) }))
  }.toSet())
}

private val classPathPlugins: List<Plugin<*>> by lazy { discoverPlugins() }

/**
 * The plugins of the ship [layer] in a run from the class path, where no layer lists the program's module: for a
 * ship layer that is the boot layer, the class path's plugins of its selector (see [shipLayerOf]); else none.
 */
internal fun classPathPluginsOf(layer: LoadedPluginLayer): List<Plugin<*>> {
  if (Plugin::class.java.module.isNamed || layer.moduleLayer != ModuleLayer.boot()) return emptyList()
  return classPathPlugins.filter { shipLayerOf(it.javaClass.name) == layer.selector }
}

/** The plugins of a bundle layer with no module path, in a run from the class path: those in its [modules]' packages. */
internal fun classPathPluginsIn(modules: Set<String>): List<Plugin<*>> =
  if (Plugin::class.java.module.isNamed) emptyList() else classPathPlugins.filter { it.javaClass.packageName in modules }

/** Writes the bundled plugin set of this class path (see [classPathPluginSet]) as JSON to the file named by the first argument. */
object ClassPathPluginSet {
  @JvmStatic
  fun main(args: Array<String>) {
    val set = classPathPluginSet(discoverPlugins().map { it.javaClass.name }, ::packagesReferredToFrom)
    File(args[0]).writeText(defaultJson.encodeToString(PluginSet.serializer(), set))
  }
}
