/*
 * A three-argument predicate that ignores both locations and the tab-duplication flag and always
 * returns true.
 */
package fleet.mercury.frontend.compose.preview

internal object ComposePreviewViewTypeComposePreviewViewTypeClosure1x1 : (ComposePreviewNavLocation, ComposePreviewNavLocation, Boolean) -> Boolean {
    override fun invoke(currentLocation: ComposePreviewNavLocation, newLocation: ComposePreviewNavLocation, isDuplicatingTab: Boolean): Boolean {
        return true
    }
}
