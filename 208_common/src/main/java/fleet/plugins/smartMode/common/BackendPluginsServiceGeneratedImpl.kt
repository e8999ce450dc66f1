/*
 * Stores a BackendPluginsService entity in the database. Each property reads or writes its
 * attribute through RTget and RTset, using attribute ids held in the shared schema object. Each
 * plugin operation forwards to whatever resolve returns for the current coroutine's transactor and
 * the BackendPluginsApi remote descriptor. Beyond its entity id and schema, the object keeps no
 * state between calls.
 */
package fleet.plugins.smartMode.common

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.api.RpcResult
import fleet.common.topology.ServiceProviderEntity
import fleet.common.topology.ServiceEntity2
import fleet.kernel.transactor
import fleet.plugins.smartMode.protocol.BackendPluginDependency
import fleet.plugins.smartMode.protocol.BackendPluginFailure
import fleet.plugins.smartMode.protocol.BackendPluginId
import fleet.plugins.smartMode.protocol.BackendPluginInfo
import fleet.plugins.smartMode.protocol.BackendPluginReference
import fleet.plugins.smartMode.protocol.BackendPluginsApiRemoteApiDescriptorImpl
import fleet.util.UID
import kotlin.coroutines.coroutineContext

/**
 * Instances come from BackendPluginsServiceGeneratedSchema.create, which passes itself as
 * entitySchema, so every entity of this type shares one set of attribute ids.
 */
public class BackendPluginsServiceGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  public val entitySchema: BackendPluginsServiceGeneratedSchema,
) : BaseEntity(eid, BackendPluginsService::class, initialized), BackendPluginsService {
  /**
   * The getter casts the stored value to a non-null UID, so reading while the attribute holds no
   * value throws instead of returning null; the same holds for api and provider.
   */
  override var uid: UID
    get() = RTget(this, entitySchema.uidAttr) as UID
    set(`value`) {
      RTset(this, entitySchema.uidAttr, `value`)
    }

  override var api: String
    get() = RTget(this, entitySchema.apiAttr) as String
    set(`value`) {
      RTset(this, entitySchema.apiAttr, `value`)
    }

  override var provider: ServiceProviderEntity
    get() = RTget(this, entitySchema.legacyProviderAttr) as ServiceProviderEntity
    set(`value`) {
      RTset(this, entitySchema.legacyProviderAttr, `value`)
    }

  /**
   * Unlike the other three properties, this cast allows null, so an unset source of truth reads as
   * null.
   */
  override var sourceOfTruth: ServiceEntity2?
    get() = RTget(this, entitySchema.sourceOfTruthAttr) as ServiceEntity2?
    set(`value`) {
      RTset(this, entitySchema.sourceOfTruthAttr, `value`)
    }

  /**
   * Must run in a coroutine whose context carries a transactor, because resolve receives
   * coroutineContext.transactor afresh on every call; the other three operations follow the same
   * pattern.
   */
  public override suspend fun getPlugins(): List<BackendPluginInfo> = resolve(coroutineContext.transactor,
      BackendPluginsApiRemoteApiDescriptorImpl).getPlugins()

  public override suspend fun getPluginNonOptionalReverseDependencies(
    pluginId: BackendPluginId,
  ): List<BackendPluginDependency> = resolve(coroutineContext.transactor,
      BackendPluginsApiRemoteApiDescriptorImpl).getPluginNonOptionalReverseDependencies(pluginId)

  public override suspend fun install(pluginReferences: Set<BackendPluginReference>):
      RpcResult<Unit, BackendPluginFailure> = resolve(coroutineContext.transactor,
      BackendPluginsApiRemoteApiDescriptorImpl).install(pluginReferences)

  public override suspend fun uninstall(pluginReferences: Set<BackendPluginReference>):
      RpcResult<Unit, BackendPluginFailure> = resolve(coroutineContext.transactor,
      BackendPluginsApiRemoteApiDescriptorImpl).uninstall(pluginReferences)
}
