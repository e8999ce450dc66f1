package fleet.docker.workspace

import com.github.dockerjava.api.model.Event
import com.github.dockerjava.api.model.EventActor
import com.github.dockerjava.api.model.EventType
import com.jetbrains.rhizomedb.SharedPart
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import com.jetbrains.rhizomedb.partition
import fleet.api.EnvironmentOpts
import fleet.api.ExecApi
import fleet.api.ExecApiRemoteApiDescriptorImpl
import fleet.api.FsApiRemoteApiDescriptorImpl
import fleet.api.FsInfo
import fleet.api.HostId
import fleet.api.LocalExecApi
import fleet.api.LocalFsApi
import fleet.api.Os
import fleet.api.ProcessCommand
import fleet.api.Pty
import fleet.api.Root
import fleet.api.topology.ApiFqn
import fleet.api.topology.ProcessId
import fleet.api.topology.ProviderId
import fleet.common.ExecService
import fleet.common.topology.ContractIndexEntry
import fleet.common.topology.ContractMatch
import fleet.common.topology.Filesystem
import fleet.common.topology.Host
import fleet.common.topology.HostEntity
import fleet.common.topology.ServiceEntity2
import fleet.common.topology.ServiceProvider2
import fleet.common.topology.ServiceProviderEntity
import fleet.common.topology.TopologyEndpointEntity
import fleet.common.topology.impl.Implementation
import fleet.common.topology.impl.ImplementationContainer
import fleet.common.topology.servingHostKey
import fleet.docker.common.DockerContainerStatus
import fleet.docker.common.DockerEngine
import fleet.docker.workspace.events.dockerContainerEventListener
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.plugins.withWorkers
import fleet.kernel.waitFor
import fleet.rpc.RemoteApi
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.core.Blob
import fleet.rpc.core.InstanceId
import fleet.util.UID
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Delay
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Runnable
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject

class DockerEngineOfHostTest {
  // The Docker view (042 renderDockerViewEntity) finds the engine of its host by the engine's exec service; the engine
  // the workspace's docker worker made had none, so with a running daemon the view said "Connecting to Docker daemon…"
  // for good.
  @Test
  fun `the engine a docker worker makes is found by the exec service of its host`(): Unit =
    runBlocking(KernelContextElement(Transactor())) {
      val worker = worker(host())
      val engine = DockerWorkersManager.createDockerEngine(worker)
      assertEquals(engine, DockerEngine.execServiceAttr.entityOnNonUniqueAttribute(worker.execService))
      coroutineContext.cancelChildren()
    }

  // A container started while the Docker view was open was never listed: the workspace's events listener
  // (044 dockerContainerEventListener) made it in the workspace's own part of the database, which is not sent to the
  // frontends, while the worker makes the engine, its images and its containers in the shared part.
  @Test
  fun `a container that starts after the engine was made is made in the shared part`(): Unit =
    runBlocking(KernelContextElement(Transactor())) {
      val host = host()
      val engine = DockerWorkersManager.createDockerEngine(worker(host))
      val id = "0123456789abcdef"
      dockerContainerEventListener(engine, host).onEvent(
        Event("start", id, "busybox", 0L).withType(EventType.CONTAINER)
          .withEventActor(EventActor().withId(id).withAttributes(mapOf("name" to "web", "image" to "busybox"))))
      assertEquals(listOf(SharedPart), engine.containers.map { partition(it.eid) })
      coroutineContext.cancelChildren()
    }

  // Attach in the Docker view: its terminal, sized to its tab, sends `docker attach` a SIGWINCH, which it passes on to the
  // container; the daemon tells of each signal sent to a container as a "kill" event, and the listener (044
  // dockerContainerEventListener) showed the running container as stopped.
  @Test
  fun `a signal sent to a running container leaves it up`(): Unit =
    runBlocking(KernelContextElement(Transactor())) {
      val host = host()
      val engine = DockerWorkersManager.createDockerEngine(worker(host))
      val id = "0123456789abcdef"
      val listener = dockerContainerEventListener(engine, host)
      for ((status, signal) in listOf("start" to null, "kill" to "28")) {
        listener.onEvent(Event(status, id, "busybox", 0L).withType(EventType.CONTAINER).withEventActor(EventActor().withId(id)
          .withAttributes(mapOf("name" to "web", "image" to "busybox") + listOfNotNull(signal?.let { "signal" to it }))))
      }
      assertEquals(listOf(DockerContainerStatus.UP), engine.containers.map { it.status })
      coroutineContext.cancelChildren()
    }

  // The workspace's docker worker (044 DockerWorkersManagerStartOnClosure3) ran doStart, which retries for good, before
  // its watch of the subscribers: once every subscriber had left, the worker was never stopped and kept running docker.
  @Test
  fun `a docker worker whose subscribers all left is stopped`(): Unit =
    runBlocking(KernelContextElement(Transactor()) + Fast) {
      val host = host()
      execService(host)
      withWorkers {
        val states = DockerWorkersManager.startOn(host.hostId)
        // delays run 100 times faster on Fast (the worker's 30 s wait takes 0.3 s); the timeout runs in real time
        withContext(Dispatchers.Default) {
          withTimeout(5000) {
            states.first()
            waitFor { entity(DockerWorkerEntity.hostIdAttr, host.hostId) == null }
          }
        }
      }
      coroutineContext.cancelChildren()
    }

  @OptIn(InternalCoroutinesApi::class)
  private object Fast : CoroutineDispatcher(), Delay {
    private val timer = Executors.newSingleThreadScheduledExecutor { Thread(it).apply { isDaemon = true } }

    override fun dispatch(context: CoroutineContext, block: Runnable) = Dispatchers.Default.dispatch(context, block)

    override fun scheduleResumeAfterDelay(timeMillis: Long, continuation: CancellableContinuation<Unit>) {
      val f = timer.schedule({ continuation.resume(Unit) }, timeMillis / 100, TimeUnit.MILLISECONDS)
      continuation.invokeOnCancellation { f.cancel(false) }
    }

    override fun invokeOnTimeout(timeMillis: Long, block: Runnable, context: CoroutineContext): DisposableHandle {
      val f = timer.schedule(block, timeMillis / 100, TimeUnit.MILLISECONDS)
      return DisposableHandle { f.cancel(false) }
    }
  }

  private suspend fun worker(host: Host): DockerWorkerEntity {
    val legacy = execService(host)
    return change {
      new(DockerWorkerEntity) {
        it[DockerWorkerEntity.HostIdAttr] = host.hostId
        it[DockerWorkerEntity.ProviderAttr] = legacy
        it[DockerWorkerEntity.StateFlowAttr] = MutableSharedFlow()
      }
    }
  }

  // The exec service that the worker's engine is made with (DockerWorkerEntity.execService), and its provider.
  private suspend fun execService(host: Host): ServiceProviderEntity = change {
    val hostEntity = new(HostEntity) { it[HostEntity.HostIdAttr] = host.hostId }
    val legacy = new(ServiceProviderEntity::class) {
      processId = UID.random()
      presentableName = "fsd"
      route = UID.random()
      sourceOfTruth = host.entity.endpoint
      this.host = hostEntity
    }
    new(ExecService::class) {
      api = "ExecApi"
      provider = legacy
      servingHost = hostEntity
      os = Os.Linux
    }
    legacy
  }

  // A host whose file system is served as the in-process file-system daemon serves it, and whose docker answers with
  // no images and no containers (each process it runs is `true`).
  private suspend fun CoroutineScope.host(): Host {
    val hostId = HostId(UID.random())
    val exec = object : ExecApi by LocalExecApi() {
      override suspend fun exec(executable: String, arguments: List<String>, workingDirectoryPath: String?, environment: EnvironmentOpts,
                                stdin: ReceiveChannel<Blob>, control: ReceiveChannel<ProcessCommand>, stdout: SendChannel<Blob>,
                                stderr: SendChannel<Blob>, pty: Pty?) =
        LocalExecApi().exec("true", emptyList(), null, environment, stdin, control, stdout, stderr, pty)
    }
    val scope = this
    return change {
      val provider = new(ServiceProvider2) {
        it[ServiceProvider2.ProviderPresentableNameAttr] = "fsd"
        it[ServiceProvider2.ProviderIdAttr] = ProviderId(UID.random())
        it[ServiceProvider2.EndpointAttr] = new(TopologyEndpointEntity) { e ->
          e[TopologyEndpointEntity.routeAttr] = UID.random()
          e[TopologyEndpointEntity.processIdAttr] = ProcessId(UID.random())
          e[TopologyEndpointEntity.runningOnHostIdAttr] = hostId
          e[TopologyEndpointEntity.presentableNameAttr] = "fsd"
        }
        it[ServiceProvider2.MetaAttr] = mapOf(servingHostKey.key to Json.encodeToJsonElement(HostId.serializer(), hostId))
      }
      val fsInfo = Json.encodeToJsonElement(FsInfo.serializer(), FsInfo(Os.Linux, listOf(Root.Unix)))
      for ((descriptor, impl, meta) in listOf(Triple(FsApiRemoteApiDescriptorImpl, LocalFsApi(servingHost = hostId), fsInfo),
                                              Triple(ExecApiRemoteApiDescriptorImpl, exec, JsonObject(emptyMap())))) {
        val fqn = ApiFqn(descriptor.apiFqn)
        val service = new(ServiceEntity2) {
          it[ServiceEntity2.ProviderAttr] = provider
          it[ServiceEntity2.InstanceIdAttr] = InstanceId(UID.random().toString())
          it[ServiceEntity2.ApiFqnAttr] = fqn
          it[ServiceEntity2.MetaJsonAttr] = meta
          it[ServiceEntity2.Provider2apiFqnIndexAttr] = provider.providerId to fqn
        }
        @Suppress("UNCHECKED_CAST")
        new(ImplementationContainer) {
          it[ImplementationContainer.ServiceAttr] = service
          it[ImplementationContainer.ImplAttr] = Implementation.Instance(impl as RemoteApi<Any>, descriptor as RemoteApiDescriptor<RemoteApi<Any>>, scope)
        }
      }
      for ((contract, instance) in listOf(Host to Host(provider), Filesystem to Filesystem(provider))) {
        new(ContractMatch) {
          it[ContractMatch.indexEntryAttr] = new(ContractIndexEntry) { e -> e[ContractIndexEntry.contractAttr] = contract }
          it[ContractMatch.providerAttr] = provider
          it[ContractMatch.instanceAttr] = instance
        }
      }
      Host(provider)
    }
  }
}
