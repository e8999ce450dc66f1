/*
 * Backs each GotoPanel property with a database attribute: every getter reads through RTget and
 * every setter writes through RTset, each using the matching attribute held on the
 * GotoPanelGeneratedSchema passed in. The layout and dialog properties come from
 * LegacyDialogEntity; the query, scope, context and view state properties come from GotoPanel.
 */
package fleet.frontend.ui.gotoPanel

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.compose.foundation.layout.DialogFocusPolicy
import fleet.frontend.layout.CloseOn
import fleet.frontend.layout.ConfirmDialogCommand
import fleet.frontend.layout.LayoutEntity
import fleet.util.EnumSet
import elnovia.model.ActionContext

/**
 * initialized goes to BaseEntity unchanged; entitySchema must supply an attribute for every
 * property below, since each accessor reads one from it.
 */
class GotoPanelGeneratedImpl(eid: EID, initialized: Boolean, val entitySchema: GotoPanelGeneratedSchema) : BaseEntity(eid, GotoPanel::class, initialized), GotoPanel {
    override var focusCounter: Pair<EID, Long>?
        get() = RTget(this, entitySchema.focusCounterAttr)
        set(value) = RTset(this, entitySchema.focusCounterAttr, value)
    override var parent: LayoutEntity?
        get() = RTget(this, entitySchema.parentAttr)
        set(value) = RTset(this, entitySchema.parentAttr, value)
    override var useCounter: Pair<EID, Long>?
        get() = RTget(this, entitySchema.useCounterAttr)
        set(value) = RTset(this, entitySchema.useCounterAttr, value)
    override var closeOn: EnumSet<CloseOn>
        get() = RTget(this, entitySchema.closeOnAttr)
        set(value) = RTset(this, entitySchema.closeOnAttr, value)
    override var defaultAction: (suspend ((ActionContext) -> ConfirmDialogCommand))?
        get() = RTget(this, entitySchema.defaultActionAttr)
        set(value) = RTset(this, entitySchema.defaultActionAttr, value)
    override var focusPolicy: DialogFocusPolicy
        get() = RTget(this, entitySchema.focusPolicyAttr)
        set(value) = RTset(this, entitySchema.focusPolicyAttr, value)
    /**
     * asyncPerformGotoPanelAction stores switcher moves by assigning a whole new context through
     * this setter, not by changing the old one.
     */
    override var actionContext: ActionContext?
        get() = RTget(this, entitySchema.actionContextAttr)
        set(value) = RTset(this, entitySchema.actionContextAttr, value)
    /**
     * asyncPerformGotoPanelAction takes the first non-null value among the open panels as the
     * query for the next panel.
     */
    override var currentQuery: String?
        get() = RTget(this, entitySchema.currentQueryAttr)
        set(value) = RTset(this, entitySchema.currentQueryAttr, value)
    override var currentQueryInHistoryMap: Map<String, String>?
        get() = RTget(this, entitySchema.currentQueryInHistoryMapAttr)
        set(value) = RTset(this, entitySchema.currentQueryInHistoryMapAttr, value)
    /**
     * activeScope() and baseScope() take last() and first() of this list, so it must not be empty;
     * asyncPerformGotoPanelAction compares it with == to the requested scopes.
     */
    override var scopes: List<GotoProviderFactory<*>>
        get() = RTget(this, entitySchema.scopesAttr)
        set(value) = RTset(this, entitySchema.scopesAttr, value)
    override var viewState: GotoPanelViewState
        get() = RTget(this, entitySchema.viewStateAttr)
        set(value) = RTset(this, entitySchema.viewStateAttr, value)
}
