package fleet.mercury.frontend.avdmanager.ui.newavd

import elnovia.model.components.TextInputData
import elnovia.ui.components.createTextInputData

// Creates a fresh input state for the definition search field on each call.
internal val DefinitionSearchState: () -> TextInputData = { createTextInputData() }
