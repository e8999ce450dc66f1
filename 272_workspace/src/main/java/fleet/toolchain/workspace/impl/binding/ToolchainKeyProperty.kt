/*
 * Exposes SharedMissingToolchainNotificationEntity::toolchainKey as a singleton object by
 * delegation, so reading or setting through it acts on that same property.
 */
package fleet.toolchain.workspace.impl.binding

import fleet.toolchain.common.impl.SharedMissingToolchainNotificationEntity
import fleet.toolchain.protocol.ToolchainKey
import kotlin.reflect.KMutableProperty1

internal object MissingToolchainWorkerMissingToolchainWorkerClosure4x3 :
  KMutableProperty1<SharedMissingToolchainNotificationEntity, ToolchainKey> by SharedMissingToolchainNotificationEntity::toolchainKey
