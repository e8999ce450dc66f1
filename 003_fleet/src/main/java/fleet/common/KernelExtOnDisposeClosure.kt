package fleet.common

import fleet.kernel.plugins.PluginScope

/** The default action of [onDispose]: does nothing. */
internal object KernelExtOnDisposeClosure : (PluginScope) -> Unit {
  override fun invoke(scope: PluginScope) {}
}
