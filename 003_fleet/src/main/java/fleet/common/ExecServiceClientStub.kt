/*
 * Turns every exec API call into one call of a shared handler: each suspend method passes its own
 * name, its arguments in declared order and its continuation to invocationHandler, which does the
 * real work. The handler decides whether a call finishes at once or suspends, so this class holds
 * no state beyond that function.
 */
package fleet.common

import fleet.api.EnvironmentOpts
import fleet.api.IOError
import fleet.api.OsAwareEnvironment
import fleet.api.Platform
import fleet.api.ProcessCommand
import fleet.api.ProtocolPath
import fleet.api.Pty
import fleet.api.RemoteProcess
import fleet.api.RpcResult
import fleet.api.SpawnedProcess
import fleet.rpc.core.Blob
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel

/**
 * invocationHandler either returns the result directly or returns COROUTINE_SUSPENDED and later
 * resumes the continuation; the continuation is not intercepted, so resuming it runs on the
 * resumer's thread. Nothing checks the type of the value it returns.
 */
class ExecServiceClientStub(val invocationHandler: (String, Array<Any?>, Continuation<Any?>) -> Any?) : ExecService {
  @Suppress("UNCHECKED_CAST")
  override suspend fun exec(executable: String, arguments: List<String>, workingDirectoryPath: ProtocolPath?, environment: EnvironmentOpts, stdin: ReceiveChannel<Blob>, control: ReceiveChannel<ProcessCommand>, stdout: SendChannel<Blob>, stderr: SendChannel<Blob>, pty: Pty?): RpcResult<SpawnedProcess, IOError> {
    // The channels themselves go into the array, so streaming stdin, stdout, stderr and control
    // commands is left to the handler.
    return suspendCoroutineUninterceptedOrReturn { cont -> invocationHandler("exec", arrayOf<Any?>(executable, arguments, workingDirectoryPath, environment, stdin, control, stdout, stderr, pty), cont as Continuation<Any?>) }
  }

  @Suppress("UNCHECKED_CAST")
  override suspend fun which(name: String): ProtocolPath? {
    return suspendCoroutineUninterceptedOrReturn { cont -> invocationHandler("which", arrayOf<Any?>(name), cont as Continuation<Any?>) }
  }

  @Suppress("UNCHECKED_CAST")
  override suspend fun getPlatform(): Platform {
    // Methods without parameters pass an empty array, not null.
    return suspendCoroutineUninterceptedOrReturn { cont -> invocationHandler("getPlatform", arrayOf<Any?>(), cont as Continuation<Any?>) }
  }

  @Suppress("UNCHECKED_CAST")
  override suspend fun getEnvironmentInternal(): OsAwareEnvironment {
    return suspendCoroutineUninterceptedOrReturn { cont -> invocationHandler("getEnvironmentInternal", arrayOf<Any?>(), cont as Continuation<Any?>) }
  }

  @Suppress("UNCHECKED_CAST")
  override suspend fun getProcessList(): List<RemoteProcess> {
    return suspendCoroutineUninterceptedOrReturn { cont -> invocationHandler("getProcessList", arrayOf<Any?>(), cont as Continuation<Any?>) }
  }

  @Suppress("UNCHECKED_CAST")
  override suspend fun getProcessInfo(pid: Int): RemoteProcess? {
    return suspendCoroutineUninterceptedOrReturn { cont -> invocationHandler("getProcessInfo", arrayOf<Any?>(pid), cont as Continuation<Any?>) }
  }
}
