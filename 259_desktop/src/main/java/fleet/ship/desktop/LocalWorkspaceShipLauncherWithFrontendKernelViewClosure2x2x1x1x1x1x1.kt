/*
 * Builds the CurrentUserEntity for a local workspace. Captured local settings are first filtered
 * to the entries that parse as JSON. One change block then loads the ship with the frontend
 * layers, applies those settings as the Local settings file, and wraps a newly created user entity
 * in a new CurrentUserEntity. The settings are written before the user is created, so the user
 * name lookup runs after them.
 */
package fleet.ship.desktop

import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.ensureMutable
import com.jetbrains.rhizomedb.impl.EidGen

import fleet.api.UserId
import fleet.bundles.frontendLayers
import fleet.common.plugins.loadShip
import fleet.common.settings.ParsingResult
import fleet.common.settings.SettingsFileLocation
import fleet.common.settings.updateSettingsForFileAddress
import fleet.dock.api.ShipBundle
import fleet.dock.connectors.capturedLocalSettings
import fleet.dock.connectors.toShipLayerSelector
import fleet.frontend.user.CurrentUserEntity
import fleet.frontend.user.createUserEntity
import fleet.frontend.user.userNameFromSettingsOrDefault
import fleet.kernel.hackyNonBlockingChange
import fleet.rpc.client.ClientId
import fleet.rpc.core.Serialization
import fleet.util.UID

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.job
import kotlinx.serialization.json.Json

internal class LocalWorkspaceShipLauncherWithFrontendKernelViewClosure2x2x1x1x1x1x1(private val shipBundle: ShipBundle,
                private val serialization: Serialization,
                private val shipScope: CoroutineScope,
                private val userId: UserId) : suspend (CoroutineScope) -> CurrentUserEntity {
  override suspend fun invoke(spannedScope: CoroutineScope): CurrentUserEntity {
    // Local settings whose values are not valid JSON are dropped.
    val parsedLocalSettings = capturedLocalSettings()?.mapNotNull {
      // A value such as "{" throws here and becomes null, so its key is dropped instead of failing
      // the whole launch.
      runCatching {
        Json.parseToJsonElement(it.value)
      }.getOrNull()?.let { element -> it.key to element }
    }?.toMap()

    return hackyNonBlockingChange {
      loadShip(
        shipBundle,
        frontendLayers.map { it.toShipLayerSelector() }.toSet(),
        serialization,
        shipScope.coroutineContext.job,
        shipScope.coroutineContext
      )
      // If capturedLocalSettings returned null, the update is skipped. An empty map is still
      // applied as a successful parse.
      if (parsedLocalSettings != null) {
        updateSettingsForFileAddress(SettingsFileLocation.Local, ParsingResult.Success(parsedLocalSettings))
      }
      // Keeps a reference to the change block so that new can be called on it inside the
      // ensureMutable lambda.
      val changeScope = this
      DbContext.threadBound.ensureMutable {
        val meEID = EidGen.freshEID(2)
        val userName = userNameFromSettingsOrDefault()
        val userEntity = createUserEntity(userId, ClientId(UID.random()), meEID, userName)
        changeScope.new(CurrentUserEntity) {
          it.set(CurrentUserEntity.userAttr, userEntity)
          it.set(CurrentUserEntity.ProbeAttr, 0)
        }
      }
    }
  }
}
