/*
 * Implements GitHostApi on the calling side by turning each method into one call to
 * invocationHandler. Each call passes the method name, the arguments in declared order and the
 * caller's continuation. The handler either returns the result at once or returns
 * COROUTINE_SUSPENDED, and in that case it must later resume the continuation. The name strings
 * and argument order must match GitHostApiRemoteApiDescriptorImpl, which looks methods up by the
 * same names.
 */
package fleet.git.protocol

import fleet.api.ProjectRootId
import fleet.api.ProtocolPath
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.jvm.functions.Function3
import kotlinx.coroutines.flow.Flow

/**
 * invocationHandler has the JVM shape of a two-argument suspend function, with the continuation as
 * the third parameter; clientStub builds this class from such a function.
 */
class GitHostApiClientStub(val invocationHandler: Function3<String, Array<Any?>, Continuation<Any?>, Any?>) :
  GitHostApi {
  override suspend fun queryStatus(projectRootId: ProjectRootId): Flow<StatusApiMessage> =
    suspendCoroutineUninterceptedOrReturn { c: Continuation<Flow<StatusApiMessage>> ->
      invocationHandler(
        "queryStatus",
        arrayOf(projectRootId),
        c as Continuation<Any?>
      )
    }


  override suspend fun checkRepository(path: ProtocolPath): DiscoveryResult? =
    suspendCoroutineUninterceptedOrReturn { c: Continuation<DiscoveryResult?> ->
      invocationHandler(
        "checkRepository",
        arrayOf(path),
        c as Continuation<Any?>
      )
    }


  override suspend fun discoverRepositories(path: ProtocolPath): Flow<List<DiscoveryResult>> =
    suspendCoroutineUninterceptedOrReturn { c: Continuation<Flow<List<DiscoveryResult>>> ->
      invocationHandler(
        "discoverRepositories",
        arrayOf(path),
        c as Continuation<Any?>
      )
    }


  override suspend fun discoverRepositoryUp(path: ProtocolPath): Flow<Repository?> =
    suspendCoroutineUninterceptedOrReturn { c: Continuation<Flow<Repository?>> ->
      invocationHandler(
        "discoverRepositoryUp",
        arrayOf(path),
        c as Continuation<Any?>
      )
    }


  override suspend fun updateIndexEvents(path: ProtocolPath): Flow<Unit> =
    suspendCoroutineUninterceptedOrReturn { c: Continuation<Flow<Unit>> ->
      invocationHandler(
        "updateIndexEvents",
        arrayOf(path),
        c as Continuation<Any?>
      )
    }


  /**
   * filter goes into the array even when it is null, so the receiving side always finds it at
   * index 1.
   */
  override suspend fun branches(
    repo: ProtocolPath,
    filter: VcsBranchType?,
  ): Flow<List<VcsBranch>> = suspendCoroutineUninterceptedOrReturn { c: Continuation<Flow<List<VcsBranch>>> ->
    invocationHandler(
      "branches",
      arrayOf(repo, filter),
      c as Continuation<Any?>
    )
  }


  override suspend fun authors(repo: ProtocolPath): Flow<VcsAuthor> =
    suspendCoroutineUninterceptedOrReturn { c: Continuation<Flow<VcsAuthor>> ->
      invocationHandler(
        "authors",
        arrayOf(repo),
        c as Continuation<Any?>
      )
    }

}
