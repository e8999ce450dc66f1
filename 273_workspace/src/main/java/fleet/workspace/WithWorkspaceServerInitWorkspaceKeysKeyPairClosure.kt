/*
 * Wraps generateKeyPair as a no-argument function object that returns its result on each call.
 */
package fleet.workspace

import fleet.rpc.relay.jwt.KeyPair
import fleet.rpc.relay.jwt.generateKeyPair

internal object WithWorkspaceServerInitWorkspaceKeysKeyPairClosure : () -> KeyPair {
  override fun invoke(): KeyPair = generateKeyPair()
}
