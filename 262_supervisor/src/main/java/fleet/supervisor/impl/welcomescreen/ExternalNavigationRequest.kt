/*
 * Stores, as a database entity per window, a pending request to move the welcome screen to a given
 * item with optional string parameters. The companion declares the three attributes.
 * createOrUpdate writes them inside a change scope. The WindowEntity extension at the end reads
 * back the request bound to a window. Because the window reference is unique, a window holds at
 * most one request, and later calls overwrite it.
 */
package fleet.supervisor.impl.welcomescreen

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import com.jetbrains.rhizomedb.entity

import fleet.dock.connectors.WelcomeScreenItemKey
import fleet.frontend.layout.WindowEntity

import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer

data class ExternalNavigationRequest(override val eid: EID) : Entity {

  val window by ExternalNavigationRequest.window
  val item by ExternalNavigationRequest.item
  val params by ExternalNavigationRequest.params

  companion object : EntityType<ExternalNavigationRequest>(ExternalNavigationRequest::class, ::ExternalNavigationRequest){
    /**
     * UNIQUE makes the lookup by window yield a single entity, which both createOrUpdate and the
     * extension depend on.
     */
    val window = requiredRef<WindowEntity>("window", RefFlags.UNIQUE)
    val item = requiredValue("item", WelcomeScreenItemKey.serializer())
    /**
     * May be absent, and createOrUpdate stores whatever map or null it is handed.
     */
    val params = optionalValue("params", MapSerializer(String.serializer(), String.serializer()))

    // Updates the request already attached to the window, or creates a new one.
    fun createOrUpdate(scope: ChangeScope, window: WindowEntity, navigationItem: WelcomeScreenItemKey, params: Map<String, String>?) {
      with(scope) {
        // Finding an entity takes the update branch. Otherwise the elvis branch creates one.
        entity(ExternalNavigationRequest.window, window)?.also {
          it[ExternalNavigationRequest.item] = navigationItem
          it[ExternalNavigationRequest.params] = params
        } ?: new {
          it[ExternalNavigationRequest.window] = window
          it[ExternalNavigationRequest.item] = navigationItem
          it[ExternalNavigationRequest.params] = params
        }
      }
    }
  }
}

// The navigation request whose window attribute points at this window, if any.
val WindowEntity.externalNavigationRequest: ExternalNavigationRequest?
  get() = ExternalNavigationRequest.window.entity(this)
