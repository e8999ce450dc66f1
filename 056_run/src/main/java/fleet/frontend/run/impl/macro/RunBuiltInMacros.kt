/*
 * Registers the built-in run macros. The first provider declares an optional file-address
 * requirement and defines USER_HOME, plus INTELLIJ_REPO when running from sources. Two further
 * providers are supplied as closure objects, and a worker runs per host. The last-shown-editor
 * helpers below are what those closure objects read to fill in file, selection and caret macros.
 */
package fleet.frontend.run.impl.macro

import fleet.api.ProtocolPath
import fleet.common.document.EditorEntity
import fleet.common.document.locationFileAddress
import fleet.common.fs.fsService
import fleet.common.topology.Host
import fleet.common.topology.each
import fleet.frontend.editor.EditorLayoutEntity
import fleet.frontend.fsd.localFsServiceOrNull
import fleet.frontend.layout.lastShownView
import fleet.frontend.navigation.editorViewTypeId
import fleet.frontend.run.api.macro.MacroContext
import fleet.frontend.run.api.macro.macroProvider
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.launchOnEach
import fleet.preferences.FleetFromSourcesPaths
import fleet.rpc.client.durable

internal fun ContributionScope.builtInMacros() {
  macroProvider {

    val fileAddr = optional(MacroContext.FileAddress)

    // Prefers the file system service for the context's file address, falls back to the local one,
    // and yields null when neither exists.
    macro("USER_HOME", 1000) {
      (getValue(fileAddr)?.let(::fsService) ?: localFsServiceOrNull)?.userHome?.joinToString()
    }

    // Only registered when running from sources, so the macro does not exist otherwise.
    if (FleetFromSourcesPaths.isRunningFromSources) {
      macro("INTELLIJ_REPO") { FleetFromSourcesPaths.intellijProjectRoot.toString() }
    }
  }

  macroProvider(RunBuiltInMacrosBuiltInMacrosClosure2)

  macroProvider(RunBuiltInMacrosBuiltInMacrosClosure3)

  worker {
    macroValueSupportWorker()
  }
}

// Path of the file shown in the most recently shown editor view
internal fun getLastFilePath(): ProtocolPath? =
  (lastShownView(editorViewTypeId)?.userEntity as EditorLayoutEntity?)?.document?.locationFileAddress?.path

/**
 * Recomputed on every read; the JvmName keeps its getter from clashing with the getLastFilePath
 * function on the JVM.
 */
internal val lastFilePath: ProtocolPath?
  @JvmName("lastFilePathValue") get() = getLastFilePath()

/**
 * Null when no editor view has been shown or the shown view carries no user entity.
 */
internal fun getLastEditor(): EditorEntity? =
  (lastShownView(editorViewTypeId)?.userEntity as EditorLayoutEntity?)?.editor

/**
 * Starts one durable task for each host reported by Host.each.
 */
private suspend fun macroValueSupportWorker() {
  Host.each().launchOnEach { host ->
    durable(RunBuiltInMacrosMacroValueSupportWorkerClosure2x1(host))
  }
}
