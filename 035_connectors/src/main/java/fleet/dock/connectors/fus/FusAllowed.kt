package fleet.dock.connectors.fus

import fleet.dock.api.DockContextElement
import kotlinx.coroutines.flow.MutableStateFlow

/** Whether the user allows sending usage statistics: null until asked, then their answer. */
val mainFusAllowedStateFlow: DockContextElement.Key<MutableStateFlow<Boolean?>> = DockContextElement.Key("fleet.dock.fus.mainAllowed")

/** Whether the user allows sending statistics of the AI features: null until asked, then their answer. */
val aiFusAllowedStateFlow: DockContextElement.Key<MutableStateFlow<Boolean?>> = DockContextElement.Key("fleet.dock.fus.aiAllowed")
