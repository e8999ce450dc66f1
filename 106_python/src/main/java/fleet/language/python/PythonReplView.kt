/*
 * Sets up a Python REPL tool: it registers a view type, a "New Python REPL Tool" action and three
 * background workers, and holds the REPL startup path. For each console entity, initializeRepl
 * finds the host filesystem and writes a temporary repl.py. It then asks the first available
 * Python service to add that file to the project, and finally places a hidden breakpoint on the
 * file before handing control to a closure. requestReplRun builds the debug run request for such a
 * file, and renderPythonReplView draws the console's process notebook. Each lookup or add failure
 * is logged and ends initialization early.
 */
package fleet.language.python

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import fleet.api.FileAddress
import fleet.api.createFileThrowing
import fleet.common.debug.DebugBreakpointEntity
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.RunTaskRequestEntity
import fleet.common.run.api.withDebug
import fleet.common.run.api.withLocation
import fleet.common.topology.Filesystem
import fleet.common.topology.all
import fleet.compose.theme.theme
import fleet.compose.theme.keys.ThemeKeys
import fleet.frontend.actions.actions
import fleet.frontend.debug.ActiveDebugFrameEntity
import fleet.frontend.debug.renderProcessNotebook
import fleet.frontend.navigation.viewType
import fleet.kernel.change
import fleet.kernel.launchOnEachEntity
import fleet.kernel.saga
import fleet.kernel.shared
import fleet.kernel.waitFor
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.collect
import fleet.kernel.rete.each
import fleet.kernel.rete.map
import fleet.navigation.common.api.ViewTypeId
import fleet.protocol.debug.createLineBreakpoint
import fleet.protocol.run.RunTask
import fleet.python.protocol.PythonApi
import fleet.python.protocol.PythonRunTask
import fleet.util.async.catching
import fleet.util.logging.KLogger
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.encodeToJsonElement
import elnovia.ElnoviaContext
import elnovia.model.ActionId

internal val logger: KLogger by lazy(PythonReplViewLoggerClosure2)

const val PythonReplName: String = "Python REPL"
val pythonReplViewTypeId: ViewTypeId<PythonReplViewLocation> = ViewTypeId("python-repl")


/**
 * The pluginScope is handed to the initialize worker, so the saga each console starts runs in the
 * plugin's scope rather than the contribution's.
 */
fun ContributionScope.registerPythonRepl(pluginScope: PluginScope) {
    viewType(
        pythonReplViewTypeId,
        PythonReplViewLocation.serializer(),
        PythonReplViewRegisterPythonReplClosure,
    )

    actions {
        action(
            ActionId("python/console/new-tool"),
            "New Python REPL Tool",
            PythonReplViewRegisterPythonReplClosure2x1(this@registerPythonRepl),
        )
    }

    // One coroutine is launched for each ActiveDebugFrameEntity.
    worker("create python console notebooks") {
        launchOnEachEntity(ActiveDebugFrameEntity, PythonReplViewRegisterPythonReplClosure3x1())
    }

    worker("initialize repl") {
        launchOnEachEntity(PythonConsoleEntity, PythonReplViewRegisterPythonReplClosure4x1(pluginScope))
    }

    // This is a reactive query over every PythonConsoleEntity, so the mapping and collecting
    // closures run again as consoles appear or change.
    worker("select process in debug view on repl focus") {
        each(PythonConsoleEntity)
            .map(PythonReplViewRegisterPythonReplClosure5x1)
            .collect(PythonReplViewRegisterPythonReplClosure5x2())
    }
}

/**
 * Each step depends on the previous one, and every failure returns after logging. The console
 * entity is then left without a running REPL, and nothing is thrown to the caller.
 */
internal suspend fun initializeRepl(pythonConsoleEntity: PythonConsoleEntity, pluginScope: PluginScope) {
    val pythonProjectRoot = pythonConsoleEntity.projectRoot
    val pfs = Filesystem.lookup(pythonProjectRoot.fileAddress.hostId) ?: run {
        logger.error { "Could not find Filesystem for ${pythonProjectRoot.fileAddress}" }
        return
    }
    val pythonFile = createReplFile(pfs)

    // Only the first registered PythonApi is used, whatever the project root.
    val service = PythonApi.all().firstOrNull() ?: run {
        logger.error { "Couldn't find PythonService for project root ${pythonProjectRoot.presentableText}" }
        return
    }
    // catching turns a thrown exception into a result value, so an add failure is logged here
    // instead of escaping the worker.
    val addingFileToProjectResult = catching { service.api.addPythonReplFileToProject(pythonFile, pythonProjectRoot.id) }
    addingFileToProjectResult.exceptionOrNull()?.let { ex ->
        logger.error(ex) { "Couldn't add python repl file to project" }
        return
    }

    pluginScope.saga {
        withBreakpoint(
            pythonFile,
            0,
            PythonReplViewInitializeReplClosure4x1(pythonFile, pythonProjectRoot, pythonConsoleEntity, pluginScope)
        )
    }.await()
}

/**
 * The stop mutation runs inside a change transaction in shared mode, so it applies to the shared
 * copy of this run node.
 */
internal suspend fun RunNodeEntity.stop() {
    change { shared(PythonReplViewStopClosure2x1(this@stop)) }
}

internal suspend fun requestReplRun(fileAddress: FileAddress, pythonProjectRoot: SharedProjectRootEntity): RunTaskRequestEntity {
    val workingDir = pythonProjectRoot.fileAddress
    val ptx = PythonRunTask(fileAddress.path.joinToString())
    // replMode tells the runner to start an interactive session. The run request created below is
    // hidden, which keeps this run out of the visible run list. withDebug makes it a debug run,
    // which the breakpoint needs.
    val runTask = RunTask(
        "Python REPL",
        PythonRunTask.TYPE,
        workingDir,
        Json.encodeToJsonElement(ptx),
        meta = mapOf("replMode" to "true"),
    ).withDebug().withLocation(pythonProjectRoot)
    // The request entity is created in its own change transaction and returned, so the caller can
    // track this run.
    val requestEntity = change(PythonReplViewRequestReplRunRequestEntityClosure(runTask))
    return requestEntity
}

/**
 * Each call creates a fresh temporary directory and writes a one-line file there holding the
 * statement pass. It returns the file's address on the same host as the filesystem.
 */
private suspend fun createReplFile(fs: Filesystem): FileAddress {
    val tempDir = fs.fs.createTempDir()
    val emptyFilePath = tempDir.child("repl.py")
    fs.fs.createFileThrowing(emptyFilePath, "pass\n".toByteArray())
    return FileAddress(fs.hostId, emptyFilePath)
}

// Places a hidden line breakpoint, waits up to 30 seconds for it, runs the block and cleans the breakpoint up afterwards.
// Returns null when the wait times out.
private suspend fun <T> withBreakpoint(
    fileAddress: FileAddress,
    line: Int,
    block: suspend (DebugBreakpointEntity) -> T,
): T? {
    // hidden is set before the entity is created, so the breakpoint is never shared in a visible
    // state.
    val breakpoint = createLineBreakpoint(fileAddress, line).also { it.hidden = true }
    val breakpointEntity = change {
        shared(PythonReplViewWithBreakpointBreakpointEntityClosure1x1(breakpoint, fileAddress))
    }
    return try {
        withTimeoutOrNull(30000L) {
            waitFor(PythonReplViewWithBreakpointClosure2x1(breakpointEntity))
        }?.let { block(breakpointEntity) }
    } finally {
        // finally also runs on timeout, on an exception thrown by the block, and on cancellation,
        // so the shared breakpoint entity is handled on every exit path.
        change { shared(PythonReplViewWithBreakpointClosure4x1(breakpointEntity)) }
    }
}

/**
 * The notebook sits in a Row whose background uses the theme's tool background colour.
 */
@Composable
internal fun ElnoviaContext.renderPythonReplView(pythonConsoleEntity: PythonConsoleEntity) {
    Row(Modifier.background(theme[ThemeKeys.toolBackground])) {
        renderProcessNotebook(pythonConsoleEntity.notebook)
    }
}
