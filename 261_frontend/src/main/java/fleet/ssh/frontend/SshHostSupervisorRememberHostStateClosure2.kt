/*
 * Finds or builds the per-host supervisor state record inside a change scope. It looks the record
 * up by its Host attribute, then writes the platform, remote cache dir, launcher path, descriptor
 * signature and plugins config hash that were captured at construction.
 */
package fleet.ssh.frontend

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.get
import fleet.api.Platform
import fleet.api.ProtocolPath
import fleet.kernel.Durable
import fleet.supervisor.api.ShipHostEntity

// Updates the stored state of the host, or creates it the first time the host is seen.
internal class SshHostSupervisorRememberHostStateClosure2(private val host: ShipHostEntity, private val platform: Platform, private val remoteCacheDir: ProtocolPath, private val remoteLauncherPathString: String, private val newShipDescriptorSignature: ByteArray?, private val newShipPluginsConfigHash: Int?) : Function1<ChangeScope, SshSupervisorHostStateEntity> {
  override fun invoke(change: ChangeScope): SshSupervisorHostStateEntity {
    // A lookup by the Host attribute value; null means no state record points at this host yet.
    val existing = entity(SshSupervisorHostStateEntity.Host, host)
    return with(change) {
      // When a record exists, all five captured values are overwritten, including the nullable
      // signature and hash; the Host link already matches and is left as is.
      if (existing != null) {
        existing.set(SshSupervisorHostStateEntity.HostPlatform, platform)
        existing.set(SshSupervisorHostStateEntity.RemoteCacheDir, remoteCacheDir)
        existing.set(SshSupervisorHostStateEntity.RemoteLauncherPathString, remoteLauncherPathString)
        existing.set(SshSupervisorHostStateEntity.NewShipDescriptorSignature, newShipDescriptorSignature)
        existing.set(SshSupervisorHostStateEntity.NewShipPluginsConfigHash, newShipPluginsConfigHash)
        existing
      }
      else {
        // The durable storage key is copied from the host first, so the new record shares the
        // host's key before its Host link and other fields are set.
        new(SshSupervisorHostStateEntity) { e ->
          e.set(Durable.storageKeyAttr, host[Durable.storageKeyAttr])
          e.set(SshSupervisorHostStateEntity.Host, host)
          e.set(SshSupervisorHostStateEntity.HostPlatform, platform)
          e.set(SshSupervisorHostStateEntity.RemoteCacheDir, remoteCacheDir)
          e.set(SshSupervisorHostStateEntity.RemoteLauncherPathString, remoteLauncherPathString)
          e.set(SshSupervisorHostStateEntity.NewShipDescriptorSignature, newShipDescriptorSignature)
          e.set(SshSupervisorHostStateEntity.NewShipPluginsConfigHash, newShipPluginsConfigHash)
        }
      }
    }
  }
}
