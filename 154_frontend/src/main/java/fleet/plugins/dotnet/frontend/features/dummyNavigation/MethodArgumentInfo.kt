/*
 * Describes one call-site argument by its type category and whether it is an output, which may be
 * null.
 */
package fleet.plugins.dotnet.frontend.features.dummyNavigation

class MethodArgumentInfo(val type: CallSiteMethodArgumentTypeInfo, val isOutput: Boolean?) {
    companion object {
        /**
         * Shared default with the Unknown type and not an output.
         */
        val instance = MethodArgumentInfo(CallSiteMethodArgumentTypeInfo.Unknown, false)
    }
}
