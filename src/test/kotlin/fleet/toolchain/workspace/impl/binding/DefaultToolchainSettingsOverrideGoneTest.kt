package fleet.toolchain.workspace.impl.binding

import com.jetbrains.rhizomedb.lookupOne
import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.ProjectRootId
import fleet.api.ProtocolPath
import fleet.api.Root
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.Tag
import fleet.common.project.lookupMeta
import fleet.common.project.overrideMeta
import fleet.common.topology.Host
import fleet.common.topology.indexContract
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScopeImpl
import fleet.kernel.plugins.PluginScope
import fleet.kernel.rete.Rete
import fleet.kernel.shared
import fleet.kernel.transactor
import fleet.kernel.waitFor
import fleet.toolchain.common.impl.HostOrRoot
import fleet.toolchain.common.impl.SharedInvalidToolchainSettingNotificationEntity
import fleet.toolchain.common.impl.withFromSettings
import fleet.toolchain.protocol.ToolchainDescription
import fleet.toolchain.protocol.ToolchainKey
import fleet.toolchain.protocol.ToolchainKind
import fleet.toolchain.protocol.toJsonElement
import fleet.toolchain.workspace.impl.ToolchainWorkspacePlugin
import fleet.util.UID
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.test.Test
import kotlin.test.assertNotNull
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

class DefaultToolchainSettingsOverrideGoneTest {
  // The JDK chosen for a root was one configured in settings, and the setting was removed: the root fell back to the
  // detected JDK without the "changed to default" notice, which went to overrides that did not come from settings.
  @Test
  fun `a settings toolchain no longer there raises the invalid setting notice`(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val host = HostId(UID.random())
    val key = ToolchainKey("test.jdk")
    val root = change {
      ContributionScopeImpl(this, PluginScope(ToolchainWorkspacePlugin, EmptyCoroutineContext)).run { indexContract(Host) }
      shared {
        val ws = FileAddress(host, ProtocolPath(Root.Unix, listOf("ws")))
        new(SharedProjectRootEntity) {
          it[SharedProjectRootEntity.IdAttr] = ProjectRootId(UID.random())
          it[SharedProjectRootEntity.FileAddressAttr] = ws
          it[SharedProjectRootEntity.TagAttr] = Tag("test", ws)
        }
      }
    }
    val gone = ToolchainDescription(FileAddress(host, ProtocolPath(Root.Unix, listOf("jdk"))), "jdk",
                                    ToolchainDescription.emptyProperties.withFromSettings(true))
    root.overrideMeta(key.key, gone.toJsonElement(), null)
    val reteJob = SupervisorJob()
    launch(Rete(CoroutineScope(transactor() + reteJob)) + reteJob) { maintainDefaultToolchain(HostOrRoot.Root(root), key, ToolchainKind("jdk")) }
    try {
      // the worker drops the override once it finds no such toolchain
      withTimeout(10_000) { waitFor { lookupMeta(root, key.key)?.overriddenValue == null } }
      assertNotNull(lookupOne(SharedInvalidToolchainSettingNotificationEntity::toolchainKey, key))
    }
    finally {
      reteJob.cancel()
    }
  }
}
