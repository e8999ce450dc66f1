/*
 * Defines the contract a supervisor implements to connect to one kind of host and launch ships on
 * it. It provides serializers for the host id, host params and ship params, along with display
 * data and optional connection renderers. Its supervise entry point runs inside a
 * SuperviseHostScope, gets host params as a Query, and hands a ShipsHost typed by the ship params
 * to the hostShips callback.
 */
package fleet.supervisor.api

import fleet.kernel.rete.Query
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.KSerializer
import elnovia.model.ThemeKey

interface ShipHostSupervisor<T, H, P, S> {
  val key: SupervisorKey
  @Deprecated("combined supervisor params are no longer used and only kept for backward compatibility.")
  val supervisorParamsSerializer: KSerializer<T>
  val hostIdSerializer: KSerializer<H>
  val hostParamsSerializer: KSerializer<P>
  val shipParamsSerializer: KSerializer<S>
  /** Orders supervisors where several are listed together: the highest first. */
  val priority: SupervisorPriority
  val disconnectAfterLastShip: Boolean get() = false
  val canOpenDirectories: Boolean get() = true


  @Deprecated("combined supervisor params are no longer used and only kept for backward compatibility.")
  fun unpack(params: T): SupervisorParams<H, P, S>

  val name: String
  val icon: ThemeKey<String>
  fun displayName(hostId: H, hostParams: P): String
  fun shortDisplayName(hostId: H, hostParams: P): String = displayName(hostId, hostParams)
  /**
   * Null by default, so a supervisor has no new-connection renderer unless it overrides this.
   */
  val newConnectionRenderer: NewConnectionRenderer<H & Any, P & Any>? get() = null
  val editConnectionRenderer: EditConnectionRenderer<P & Any>? get() = null

  suspend fun SuperviseHostScope.supervise(hostId: H, hostParams: Query<P>, hostShips: suspend CoroutineScope.(ShipsHost<S>) -> Unit)
}
