package fleet.plugins.javascript.common.node

import fleet.api.FileAddress

/** The folder of package [name] in a node_modules folder of [dir] or one above it. */
suspend fun findNodeModulesPackage(dir: FileAddress, name: String): FileAddress? =
  dir.findNodeModulesPackage(arrayOf(name))
