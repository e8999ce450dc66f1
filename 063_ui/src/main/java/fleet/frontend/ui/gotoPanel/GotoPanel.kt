package fleet.frontend.ui.gotoPanel

import fleet.frontend.layout.DialogEntity
import elnovia.model.ActionContext

@Generate
@SingleAreaDialog("goto")
interface GotoPanel : DialogEntity {
    var actionContext: ActionContext?
    fun activeScope(): GotoProviderFactory<*> = scopes.last()
    @Retain
    var scopes: List<GotoProviderFactory<*>>
    @Retain
    var currentQuery: String?
    fun baseScope(): GotoProviderFactory<*> = scopes.first()
    @Retain
    var currentQueryInHistoryMap: Map<String, String>?
    @Visual
    var viewState: GotoPanelViewState
}
