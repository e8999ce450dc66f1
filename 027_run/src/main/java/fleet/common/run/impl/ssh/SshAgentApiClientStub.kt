/*
 * Implements SshAgentApi by forwarding each call to one invocationHandler, which receives the
 * method name, the arguments array and the caller's continuation.
 */
package fleet.common.run.impl.ssh

import fleet.api.Socket
import fleet.rpc.core.Blob
import fleet.util.UID

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

import kotlinx.coroutines.channels.SendChannel

public class SshAgentApiClientStub(public val invocationHandler: (String, Array<Any?>, Continuation<Any?>) -> Any?) : SshAgentApi {

    /**
     * Any value the handler returns other than the suspension marker completes the call at once;
     * otherwise the caller resumes only when the handler resumes the passed continuation.
     */
    override suspend fun attachSshAgent(connections: SendChannel<Socket<Blob>>, sshAgentForwardingEntityUid: UID): Unit {
        // The handler receives the caller's continuation and may return COROUTINE_SUSPENDED
        @Suppress("UNCHECKED_CAST")
        return suspendCoroutineUninterceptedOrReturn { continuation ->
            invocationHandler("attachSshAgent", arrayOf(connections, sshAgentForwardingEntityUid), continuation as Continuation<Any?>)
        }
    }

}
