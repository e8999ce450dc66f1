package fleet.plugins.javascript.common.node

import fleet.api.FileAddress

/** The first package among [names] in a node_modules folder of this directory or one above it. */
@JvmName("findNodeModulesPackageOf")
suspend fun FileAddress.findNodeModulesPackage(vararg names: String): FileAddress? =
  findNodeModulesPackage(arrayOf(*names))
