/*
 * Composable closure that draws one themed icon for the captured key, inside a runtime scope with
 * id 1150 that is entered before the icon and exited after it.
 */
package fleet.frontend.ui.layout

import androidx.compose.runtime.Composable
import fleet.compose.theme.components.Icon
import elnovia.ElnoviaContext
import elnovia.model.ThemeKey

internal class FileTabHeaderViewFileTabHeaderClosure2x1x1(private val iconKey: ThemeKey<String>) : @Composable (ElnoviaContext) -> Unit{
    @Composable
    override fun invoke(scope: ElnoviaContext) {
        elnovia.impl.Runtime.enterScope(scope, 1150)
        scope.Icon(iconKey)
        elnovia.impl.Runtime.exitScope(scope)
    }
}
