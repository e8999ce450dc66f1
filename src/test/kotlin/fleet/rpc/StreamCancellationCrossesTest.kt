package fleet.rpc

import fleet.api.EnvironmentOpts
import fleet.api.ExecApi
import fleet.api.ExecApiRemoteApiDescriptorImpl
import fleet.api.LocalExecApi
import fleet.api.ProcessCommand
import fleet.api.RpcResult
import fleet.rpc.client.asHandlerFactory
import fleet.rpc.client.proxy.serviceProxy
import fleet.rpc.core.Blob
import fleet.rpc.core.InstanceId
import fleet.rpc.core.Serialization
import fleet.rpc.server.MapServiceLocator
import fleet.rpc.server.ServerRequestDispatcher
import fleet.rpc.server.ServiceImplementation
import fleet.rpc.server.withDirectRpcClient
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlin.test.Test
import kotlin.test.assertTrue

/**
 * A git run of a diff tab (GitBinary.execRaw) feeds its process's input through a channel that useAll closes with the
 * failure of its block; when the tab's composition goes, that is the composition's cancellation. The channel crosses
 * rpc to the file-system daemon, whose LocalExecApi feeds the process in the daemon's serving scope, which the dock
 * runs: a cancellation that arrived there as a failure ended the serving and the program ("Dock SNAPSHOT failed").
 */
class StreamCancellationCrossesTest {
  private class LeftComposition : CancellationException("The coroutine scope left the composition")

  @Test
  fun `an input closed by a cancellation ends the process's input, not the daemon's serving`(): Unit = runBlocking(Dispatchers.Default) {
    withTimeout(10_000) {
      val route = "fsd"
      val serviceId = InstanceId("exec")
      val dispatcher = ServerRequestDispatcher()
      // as InProcessFsd serves: the exec service's processes run in the serving's own scope
      val serving = CoroutineScope(Job()).launch(start = CoroutineStart.UNDISPATCHED) {
        dispatcher.serveRpc(route, { Serialization() },
                            MapServiceLocator(mapOf(serviceId to ServiceImplementation(ExecApiRemoteApiDescriptorImpl, LocalExecApi(this) as ExecApi))))
      }
      try {
        withDirectRpcClient(dispatcher, { Serialization() }) { client ->
          val exec = serviceProxy(client.asHandlerFactory()).proxy(ExecApiRemoteApiDescriptorImpl, route, serviceId)
          val stdin = Channel<Blob>()
          val control = Channel<ProcessCommand>(Channel.UNLIMITED)
          val result = exec.exec("sh", listOf("-c", "exec sleep 5"), null, EnvironmentOpts.Merge(), stdin, control,
                                 Channel(Channel.UNLIMITED), Channel(Channel.UNLIMITED), null)
          assertTrue(result is RpcResult.Success)
          stdin.close(LeftComposition())
          delay(500)
          assertTrue(serving.isActive, "the daemon's serving ended: ${serving.isCancelled}")
          control.send(ProcessCommand.Kill)
          result.value.exitCode.await()
        }
      }
      finally {
        serving.cancel()
      }
    }
  }
}
