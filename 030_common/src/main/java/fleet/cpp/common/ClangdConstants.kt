/*
 * Shared identifiers for the Clang configurators and for the smart-mode problem raised when no
 * compilation command is available.
 */
package fleet.cpp.common

import fleet.common.fs.ConfiguratorId
import fleet.plugins.smartMode.common.SmartModeProblemId

val CLANGD_CONFIGURATOR_ID = ConfiguratorId("Clang")
val CLANGD_INDEX_CONFIGURATOR_ID = ConfiguratorId("ClangIndex")

val ClangSmartModeNoComplicationCommandProblemId = SmartModeProblemId("ClangSmartModeNoComplicationCommandProblemId")

/**
 * Both property names would otherwise compile to the same JVM getter name, so the lower-case alias
 * gets a distinct one. It returns the same object.
 */
@get:JvmName("getClangSmartModeNoComplicationCommandProblemIdLower")
val clangSmartModeNoComplicationCommandProblemId: SmartModeProblemId
  get() = ClangSmartModeNoComplicationCommandProblemId
