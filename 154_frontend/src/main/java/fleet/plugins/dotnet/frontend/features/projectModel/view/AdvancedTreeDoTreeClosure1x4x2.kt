/*
 * Returns the origin while shown is true and null otherwise, e.g. (origin, false) gives null.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view

import fleet.compose.theme.components.MenuOrigin

internal object AdvancedTreeDoTreeClosure1x4x2 : (MenuOrigin?, Boolean) -> MenuOrigin? {
    override fun invoke(origin: MenuOrigin?, shown: Boolean): MenuOrigin? {
        return origin.takeIf { shown }
    }
}
