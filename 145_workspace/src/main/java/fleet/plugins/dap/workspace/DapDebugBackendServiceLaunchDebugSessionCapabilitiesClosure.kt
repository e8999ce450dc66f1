/*
 * Acts as an identity step for adapter capabilities, returning the same object it receives.
 */
package fleet.plugins.dap.workspace

import org.eclipse.lsp4j.debug.Capabilities

internal class DapDebugBackendServiceLaunchDebugSessionCapabilitiesClosure : suspend (Capabilities) -> Capabilities {
  override suspend fun invoke(capabilities: Capabilities): Capabilities = capabilities
}
