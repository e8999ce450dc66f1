/*
 * Inserts or updates the auto-import entity for a notification's project root within a single
 * shared change. It looks the entity up by its unique root address, creating one if none exists,
 * then applies the notification's visibility, build system id and provider.
 */
@file:JvmName("AutoImportEntityKt")

package fleet.plugins.smartMode.common

import com.jetbrains.rhizomedb.entity

import fleet.api.AutoImportApi
import fleet.api.AutoImportNotification
import fleet.common.topology.Service
import fleet.kernel.change
import fleet.kernel.shared

suspend fun updateAutoImportEntity(
  notification: AutoImportNotification,
  autoImportService: Service<AutoImportApi>,
): AutoImportEntity {
  return change {
    shared {
      val autoImportEntity = entity(AutoImportEntity.ProjectRootFileAddressAttr, notification.projectRootFileAddress)
                             ?: new(AutoImportEntity) {
                               it[AutoImportEntity.ProjectRootFileAddressAttr] = notification.projectRootFileAddress
                               it[AutoImportEntity.VisibleAttr] = false
                               it[AutoImportEntity.BuildSystemIdAttr] = notification.buildSystemId
                               it[AutoImportEntity.AutoImportServiceAttr] = autoImportService.provider
                             }

      autoImportEntity[AutoImportEntity.VisibleAttr] = notification.visible
      // a hidden notification keeps an already known build system id
      if (notification.visible || autoImportEntity.buildSystemId == null) {
        autoImportEntity[AutoImportEntity.BuildSystemIdAttr] = notification.buildSystemId
      }
      // This runs on every call, so the most recent service provider replaces the earlier one.
      autoImportEntity[AutoImportEntity.AutoImportServiceAttr] = autoImportService.provider

      autoImportEntity
    }
  }
}
