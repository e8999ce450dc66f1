/*
 * Captures one Serialization and returns that same instance on every call.
 */
package fleet.workspace

import fleet.rpc.core.Serialization

internal class WithWorkspaceServerWithServerRequestDispatcherClosure2x1(private val serialization: Serialization) : () -> Serialization {
  override fun invoke(): Serialization {
    return serialization
  }
}
