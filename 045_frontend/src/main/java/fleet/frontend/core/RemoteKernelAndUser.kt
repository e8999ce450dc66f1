/*
 * Runs a body inside a rebase loop against a remote kernel, with the current user registered
 * first. The user's entity id is fixed once in an earlier change and reused inside the loop, so
 * the shared user entity keeps that same id. Everything runs within a tracing span named
 * withRemoteKernel.
 */
package fleet.frontend.core

import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.impl.EidGen
import fleet.api.UserId
import fleet.frontend.user.CurrentUserEntity
import fleet.frontend.user.createUserEntity
import fleet.kernel.change
import fleet.kernel.rebase.InstructionSet
import fleet.kernel.rebase.RemoteKernel
import fleet.kernel.rebase.withRebaseLoop
import fleet.kernel.shared
import fleet.rpc.client.ClientId
import fleet.rpc.core.Serialization
import fleet.tracing.spannedScope
import kotlinx.coroutines.CoroutineScope

suspend fun withRemoteKernelAndUser(userId: UserId,
                                    clientId: ClientId,
                                    userName: String,
                                    remoteKernel: RemoteKernel,
                                    reconnectWhenBroken: Boolean = true,
                                    serialization: Serialization,
                                    instructionSet: InstructionSet,
                                    body: suspend CoroutineScope.() -> Unit) =
  spannedScope("withRemoteKernel") {
    // allocate the user's eid up front and create the user entity in the original db under it
    val meEID = change {
      DbContext.threadBound.ensureMutable {
        val meEID = EidGen.freshEID(2)
        alter(impl.original) {
          createUserEntity(userId, clientId, meEID, userName)
        }
        meEID
      }
    }

    // reconnectWhenBroken, with its default of true, is passed through unchanged.
    withRebaseLoop(remoteKernel, serialization, instructionSet, reconnectWhenBroken) {
      change {
        val userEntity = shared {
          createUserEntity(userId, clientId, meEID, userName)
        }
        // The new CurrentUserEntity points at the shared user entity just created, with ProbeAttr
        // starting at 0.
        new(CurrentUserEntity) {
          it[CurrentUserEntity.userAttr] = userEntity
          it[CurrentUserEntity.ProbeAttr] = 0
        }
      }

      // body runs only after the change above returns, so the user entities already exist when it
      // starts.
      body()
    }
  }
