/*
 * Pairs a list of Java modules with a module layer, compared by value.
 */
package fleet.codecache

data class PluginModules(val modules: List<Module>, val layer: ModuleLayer)
