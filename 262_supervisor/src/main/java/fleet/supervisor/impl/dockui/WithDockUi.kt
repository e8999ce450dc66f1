/*
 * Runs a body alongside a dock UI render loop and composes that UI from four sets of pending
 * items: licence agreements, unverified ships, incompatible ships and expired ships. withDockUi
 * creates one MutableStateFlow per set, reads an optional rendering API preference from local
 * settings and takes the kernel. It passes these to the UI closure and the same flow instances to
 * the body closure, so any set published through a flow reaches the views. dockUiRoot supplies
 * theme, resources, analytics and drag-and-drop state, collects each flow and draws one view per
 * item, or one combined view for expired ships.
 */
package fleet.supervisor.impl.dockui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.elnoviaCollectAsState

import fleet.api.WorkspaceId
import fleet.compose.theme.LocalAnalytics
import fleet.compose.theme.LocalResourceReader
import fleet.compose.theme.LocalTheme
import fleet.dock.connectors.capturedLocalSettings
import fleet.dock.connectors.supervisorShipId
import fleet.frontend.fus.FleetWorkspaceAnalytics
import fleet.kernel.transactor
import fleet.reporting.fus.api.FusApi
import fleet.supervisor.impl.dockui.licensing.LicenceAgreement
import fleet.supervisor.impl.dockui.licensing.licenseFlow
import fleet.themes.DEFAULT_THEME
import fleet.themes.loadFleetTheme
import fleet.tracing.spannedScope
import fleet.util.serialization.defaultJson

import frontend.icons.FrontendResourceReader

import kotlinx.collections.immutable.PersistentSet
import kotlinx.collections.immutable.persistentHashSetOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.serialization.json.JsonPrimitive

import elnovia.ElnoviaContext
import elnovia.state
import elnovia.ui.components.DragAndDropTransferState
import elnovia.ui.components.LocalDragAndDropTransferState
import elnovia.ui.loop.withRenderLoopAndFrameClock

suspend fun <T> withDockUi(
  fusApi: FusApi,
  body: suspend CoroutineScope.(DockUi) -> T,
): T = spannedScope("withDockUi") {
  // Each set starts empty, so nothing is drawn until a new set holding an element is assigned to
  // its flow.
  val licenseAgreements = MutableStateFlow<PersistentSet<LicenceAgreement>>(persistentHashSetOf())
  val expiredShips = MutableStateFlow<PersistentSet<ExpiredShip>>(persistentHashSetOf())
  val incompatibleShips = MutableStateFlow<PersistentSet<IncompatibleShip>>(persistentHashSetOf())
  val unverifiedShips = MutableStateFlow<PersistentSet<UnverifiedShip>>(persistentHashSetOf())
  // only a JSON string value in the local settings selects a rendering API
  val preferredRenderingApi = (kotlin.run {
    // A missing settings map or key gives null here; a stored text of "\"x\"" parses to a string
    // primitive and is kept, while "3" parses to a number primitive and yields null.
    val fromJson = (capturedLocalSettings()?.get("preferredRenderingApi") as String?)?.let { jsonValue ->
      val json = defaultJson.parseToJsonElement(jsonValue)
      (json as? JsonPrimitive)?.takeIf(JsonPrimitive::isString)
    }
    fromJson
  })
  // The kernel is obtained once here and handed to the UI closure, which binds it around the root
  // composable.
  val kernel = transactor()
  // This call is the last expression of the spanned scope, so its result is what withDockUi
  // returns.
  withRenderLoopAndFrameClock(
    ui = WithDockUiWithDockUiClosure2x1(
      preferredRenderingApi,
      kernel,
      fusApi,
      licenseAgreements,
      unverifiedShips,
      expiredShips,
      incompatibleShips,
    ),
    body = WithDockUiWithDockUiClosure2x2(
      body,
      licenseAgreements,
      unverifiedShips,
      expiredShips,
      incompatibleShips,
    ),
  )
}

@Composable
internal fun ElnoviaContext.dockUiRoot(
  fusApi: FusApi,
  licenseAgreements: StateFlow<PersistentSet<LicenceAgreement>>,
  unverifiedShips: StateFlow<PersistentSet<UnverifiedShip>>,
  expiredShips: MutableStateFlow<PersistentSet<ExpiredShip>>,
  incompatibleShips: StateFlow<PersistentSet<IncompatibleShip>>,
) {
  // The theme is always the default one; no setting is consulted.
  val theme = loadFleetTheme(theme = DEFAULT_THEME)
  val dragAndDropState = run {
    // Held in Elnovia state so the drag-and-drop status outlives recomposition, starting as Idle.
    val scoped = state<DragAndDropTransferState> {
      DragAndDropTransferState.Idle
    }
    scoped
  }
  CompositionLocalProvider(LocalTheme provides theme,
                           LocalResourceReader provides FrontendResourceReader(),
                           LocalAnalytics provides FleetWorkspaceAnalytics(fusApi, WorkspaceId.fromString(supervisorShipId.id)),
                           LocalDragAndDropTransferState provides dragAndDropState,) {
    // Collection uses the ElnoviaContext receiver, and reading each value below makes the views
    // follow later set changes.
    val licenseAgreementsState = licenseAgreements.elnoviaCollectAsState(this)
    val unverifiedShipsState = unverifiedShips.elnoviaCollectAsState(this)
    val incompatibleShipsState = incompatibleShips.elnoviaCollectAsState(this)
    val expiredShipsState = expiredShips.elnoviaCollectAsState(this)
    for (licenseAgreement in licenseAgreementsState.value) {
      licenseFlow(licenseAgreement)
    }
    for (unverifiedShip in unverifiedShipsState.value) {
      verificationFailedView(unverifiedShip)
    }
    for (incompatibleShip in incompatibleShipsState.value) {
      incompatibleShipView(incompatibleShip)
    }
    // Expired ships share one view that receives the whole set, and it is omitted entirely while
    // the set is empty.
    if (expiredShipsState.value.isNotEmpty()) {
      expiredShipView(expiredShips = expiredShipsState.value)
    }
  }
}
