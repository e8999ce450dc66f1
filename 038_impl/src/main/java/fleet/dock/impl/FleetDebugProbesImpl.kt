/*
 * Drives the coroutine DebugProbes object reflectively through the class loader of the
 * fleet.kotlin.runtime module, so callers need no compile-time link to it.
 */
package fleet.dock.impl

import java.io.PrintStream

import kotlin.jvm.functions.Function0

internal class FleetDebugProbesImpl(moduleLayer: ModuleLayer) : FleetDebugProbes {
    /**
     * findLoader throws if the layer lacks that module, so construction fails before any probe
     * call.
     */
    private val c = moduleLayer.findLoader("fleet.kotlin.runtime").loadClass("kotlinx.coroutines.debug.DebugProbes")

    private val instance: Any?
        get() = c.getDeclaredField("INSTANCE").get(null)

    override fun withDebugProbes(block: () -> Unit) {
        c.getDeclaredMethod("withDebugProbes", Function0::class.java).invoke(instance, block)
    }

    override fun dumpCoroutines(out: PrintStream) {
        c.getDeclaredMethod("dumpCoroutines", PrintStream::class.java).invoke(instance, out)
    }

    override fun install() {
        c.getDeclaredMethod("install").invoke(instance)
    }

    override fun uninstall() {
        c.getDeclaredMethod("uninstall").invoke(instance)
    }
}
