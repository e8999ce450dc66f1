/*
 * Composable closure that shows a Menu built by problemsViewSettingsList from the single
 * ProblemsViewSettingsEntity.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.runtime.Composable

import fleet.compose.theme.components.Menu
import elnovia.ElnoviaContext

internal object EditorFileStatusCardsExpandedClosure1x1x5 : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(context: ElnoviaContext): Unit = context.composable {
        Menu(problemsViewSettingsList(ProblemsViewSettingsEntity.single()))
    }
}
