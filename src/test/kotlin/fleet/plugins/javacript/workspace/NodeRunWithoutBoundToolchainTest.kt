package fleet.plugins.javacript.workspace

import fleet.api.ExecApi
import fleet.api.ExecApiRemoteApiDescriptorImpl
import fleet.api.FileAddress
import fleet.api.FsApiRemoteApiDescriptorImpl
import fleet.api.FsInfo
import fleet.api.HostId
import fleet.api.LocalExecApi
import fleet.api.LocalFsApi
import fleet.api.Os
import fleet.api.OsAwareEnvironment
import fleet.api.ProtocolPath
import fleet.api.Root
import fleet.api.topology.ApiFqn
import fleet.api.topology.ProcessId
import fleet.api.topology.ProviderId
import fleet.common.topology.ContractIndexEntry
import fleet.common.topology.ContractMatch
import fleet.common.topology.Filesystem
import fleet.common.topology.Host
import fleet.common.topology.ServiceEntity2
import fleet.common.topology.ServiceProvider2
import fleet.common.topology.TopologyEndpointEntity
import fleet.common.topology.impl.Implementation
import fleet.common.topology.impl.ImplementationContainer
import fleet.common.topology.servingHostKey
import fleet.javascript.protocol.NodeJsTask
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.plugins.loadPlugins
import fleet.protocol.run.RunTask
import fleet.rpc.RemoteApi
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.core.InstanceId
import fleet.util.UID
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.encodeToJsonElement

class NodeRunWithoutBoundToolchainTest {
  // A node configuration run before any JavaScript file was opened said "Node executable not found": the Node.js
  // toolchain key had no binding yet, to the project root or to the host.
  @Test
  fun `a node configuration with no bound toolchain runs the node of its host's PATH`(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val scope = CoroutineScope(coroutineContext + Job())
    loadPlugins(scope, listOf(JSWorkspacePlugin()))
    val ws = Files.createTempDirectory("ws")
    val bin = Files.createDirectories(ws.resolve("bin"))
    // the node of the PATH writes the arguments it is given, one a line
    Files.writeString(bin.resolve("node"), "#!/bin/sh\nprintf '%s\\n' \"\$@\" > \"\$0.args\"\n")
    bin.resolve("node").toFile().setExecutable(true)
    val hostId = HostId(UID.random())
    val exec = object : ExecApi by LocalExecApi() {
      override suspend fun getEnvironmentInternal() = OsAwareEnvironment(Os.Linux, mapOf("PATH" to "$bin:/usr/bin:/bin"))
    }
    change {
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
    }
    val task = RunTask("app", NodeJsTask.TYPE, FileAddress(hostId, ProtocolPath.fromNioPath(ws)), Json.encodeToJsonElement(NodeJsTask("app.js")))
    NodeCommandLauncher(0).launch(task)
    val args = bin.resolve("node.args")
    var tries = 0
    while (!Files.exists(args) && tries++ < 250) delay(20)
    assertEquals(listOf("app.js"), if (Files.exists(args)) Files.readAllLines(args) else emptyList())
    scope.coroutineContext[Job]!!.cancel()
  }
}
