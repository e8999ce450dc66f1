/*
 * Returns null as the MenuOrigin each time it is invoked, capturing nothing.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view

import fleet.compose.theme.components.MenuOrigin

internal object AdvancedTreeDoTreeMenuOriginStateClosure : () -> MenuOrigin? {
        override fun invoke(): MenuOrigin? = null

}
