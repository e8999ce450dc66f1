package fleet.frontend.run.impl.terminal.profile

import fleet.api.FileAddress
import fleet.frontend.ui.gotoPanel.GotoProviderFactory

import elnovia.model.ActionId
import elnovia.model.UniqueDataKey

/**
 * These ids and keys are matched by string, so renaming a string breaks existing lookups.
 */
val NewTerminalWithProfileActionId: ActionId = ActionId("terminal/new-with-profile")

val NewTerminalWithProfileGotoProviderID: GotoProviderFactory.ID = GotoProviderFactory.ID("new-terminal-with-profile")

/**
 * Context flag for a new-terminal request; the Boolean asks whether to show the profile chooser.
 */
val WithProfileChooserKey: UniqueDataKey<Boolean> = UniqueDataKey("terminal/with-profile-chooser")

val TerminalWorkingDirKey: UniqueDataKey<FileAddress> = UniqueDataKey("terminal/working-dir")
