package fleet.frontend.code.daemon.ui

import fleet.compose.theme.components.Menu
import elnovia.ElnoviaContext

/**
 * Settings menu built from the single problems view settings entity.
 */
internal object EditorFileStatusCardsExpandedClosure1x1x5 : (ElnoviaContext) -> Unit {
    override fun invoke(context: ElnoviaContext): Unit = context.composable {
        Menu(problemsViewSettingsList(ProblemsViewSettingsEntity.single()))
    }
}
