/*
 * Sets up a ViewTypeBuilder for MyLocation with its default panel, default location and
 * history-replacement rule. It then returns an Open that builds one View for each requested
 * location.
 */
package fleet.frontend.navigation

import fleet.frontend.layout.ToolPosition

internal object ViewDslTestClosure : (ViewTypeBuilder<MyLocation>) -> Open<MyLocation> {
    override fun invoke(viewType: ViewTypeBuilder<MyLocation>): Open<MyLocation> {
        viewType.defaultPosition = ToolPosition.LeftPanel
        viewType.defaultLocation(ViewDslTestClosure1x1)
        viewType.shouldReplaceHistoryEntry(ViewDslTestClosure1x2)

        return viewType.Open { location ->
            viewType.View {
                closingPolicy(ViewDslTestClosure1x3x1x1)
                // Only the current location comes from the Open argument; the other View settings
                // are the same for every location.
                currentLocation(ViewDslTestClosure1x3x1x2(location))
                navigationSupport(ViewDslTestClosure1x3x1x3)
                header(ViewDslTestClosure1x3x1x4)
                Renderer { }
            }
        }
    }
}
