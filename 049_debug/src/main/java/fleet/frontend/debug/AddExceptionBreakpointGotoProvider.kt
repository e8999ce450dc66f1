/*
 * Offers a goto-panel entry that turns a typed exception name pattern into an exception
 * breakpoint. The companion acts as the factory: it supplies the panel's name, plaque and
 * placeholder text, and returns a new provider each time one is requested. The provider's confirm
 * step validates the query before creating the breakpoint.
 */
package fleet.frontend.debug

import androidx.compose.runtime.Composable
import fleet.frontend.ui.gotoPanel.GotoProvider
import fleet.frontend.ui.gotoPanel.GotoProviderFactory
import fleet.frontend.ui.gotoPanel.GotoProviderWithTextDescription
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.model.ActionContext
import elnovia.model.Trigger

internal class AddExceptionBreakpointGotoProvider : GotoProviderWithTextDescription() {
    companion object : GotoProviderFactory<String> {
        val ID = GotoProviderFactory.ID("add-exception-breakpoint")
        @Composable
        override fun ElnoviaContext.createProvider(actionContext: ActionContext): GotoProvider<String> {
            return AddExceptionBreakpointGotoProvider()
        }

        override val name: String = "Add Exception Breakpoint"
        override val plaqueText: String = "Add Exception Breakpoint"
        override val trigger: Trigger? = null
        override val ReadScope.placeholderText: String
            get() = "Enter exception name pattern to add exception breakpoint"
    }

    /**
     * A query that is empty or only whitespace, such as "  ", fails without creating anything. Any
     * other query, such as "java.io.*", is passed on unchanged and then reported as success.
     */
    override fun confirm(actionContext: ActionContext, query: String): Result<String> {
        return if (query.isBlank()) {
           Result.failure<String>(IllegalArgumentException("Blank names are not allowed"))
        }
        else {
            createExceptionBreakpoint(actionContext, query, null)
            Result.success("Ok")
        }
    }
}
