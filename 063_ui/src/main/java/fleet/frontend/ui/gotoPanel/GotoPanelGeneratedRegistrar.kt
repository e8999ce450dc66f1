/*
 * Registers GotoPanel's schema with a SchemaBuilder and returns an EntityFactory that holds the
 * numeric ids of its attributes. The steps run in a fixed order. First the superclasses are named.
 * Next each property is bound to any attribute already present, then GotoPanel's own five
 * attributes are declared. Last, all eleven attributes are looked up again and turned into Long
 * values for GotoPanelGeneratedSchema. Six of the eleven come from LayoutEntity and
 * LegacyDialogEntity and are shared, not declared again. The final lookups use `!!`, so they
 * depend on every attribute being registered by then.
 */
package fleet.frontend.ui.gotoPanel

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.RetractableEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute_fnNvajE
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar
import fleet.frontend.layout.ActionOwnerEntity
import fleet.frontend.layout.LegacyDialogEntity
import fleet.frontend.layout.LayoutEntity

object GotoPanelGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    // GotoPanel's superclasses are named before any attribute is bound or declared.
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(ActionOwnerEntity::class)
    RTsuperclass(RetractableEntity::class)
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(LayoutEntity::class)
    RTsuperclass(LegacyDialogEntity::class)
    RTsuperclass(GotoPanel::class)

    // Bind GotoPanel's properties to attributes that are already registered
    val actionContextFound = RTfindAttribute(GotoPanel::actionContext)
    // GotoPanel's own attributes are only declared further down, so this lookup can return null.
    // The null check then skips the binding instead of failing, and the same holds for the four
    // lookups after it.
    if (actionContextFound != null) {
      RTaddPropertyToAttribute(actionContextFound, GotoPanel::actionContext)
    }
    val scopesFound = RTfindAttribute(GotoPanel::scopes)
    if (scopesFound != null) {
      RTaddPropertyToAttribute(scopesFound, GotoPanel::scopes)
    }
    val currentQueryFound = RTfindAttribute(GotoPanel::currentQuery)
    if (currentQueryFound != null) {
      RTaddPropertyToAttribute(currentQueryFound, GotoPanel::currentQuery)
    }
    val currentQueryInHistoryMapFound = RTfindAttribute(GotoPanel::currentQueryInHistoryMap)
    if (currentQueryInHistoryMapFound != null) {
      RTaddPropertyToAttribute(currentQueryInHistoryMapFound, GotoPanel::currentQueryInHistoryMap)
    }
    val viewStateFound = RTfindAttribute(GotoPanel::viewState)
    if (viewStateFound != null) {
      RTaddPropertyToAttribute(viewStateFound, GotoPanel::viewState)
    }
    // The inherited attributes are looked up through the declaring type's property, such as
    // `LegacyDialogEntity::defaultAction`, then bound to GotoPanel's override. The panel therefore
    // shares the parent's attribute and gets no new one.
    val defaultActionFound = RTfindAttribute(LegacyDialogEntity::defaultAction)
    if (defaultActionFound != null) {
      RTaddPropertyToAttribute(defaultActionFound, GotoPanel::defaultAction)
    }
    val closeOnFound = RTfindAttribute(LegacyDialogEntity::closeOn)
    if (closeOnFound != null) {
      RTaddPropertyToAttribute(closeOnFound, GotoPanel::closeOn)
    }
    val focusPolicyFound = RTfindAttribute(LegacyDialogEntity::focusPolicy)
    if (focusPolicyFound != null) {
      RTaddPropertyToAttribute(focusPolicyFound, GotoPanel::focusPolicy)
    }
    // LayoutEntity's three attributes follow the same null-tolerant pattern, unlike the strict
    // lookups at the end of the method.
    val parentFound = RTfindAttribute(LayoutEntity::parent)
    if (parentFound != null) {
      RTaddPropertyToAttribute(parentFound, GotoPanel::parent)
    }
    val focusCounterFound = RTfindAttribute(LayoutEntity::focusCounter)
    if (focusCounterFound != null) {
      RTaddPropertyToAttribute(focusCounterFound, GotoPanel::focusCounter)
    }
    val useCounterFound = RTfindAttribute(LayoutEntity::useCounter)
    if (useCounterFound != null) {
      RTaddPropertyToAttribute(useCounterFound, GotoPanel::useCounter)
    }

    // Each of GotoPanel's own attributes is declared under a string name of the form
    // package.Class/property. The six inherited attributes are not declared here because they
    // belong to their parent types.
    RTdeclareAttribute_fnNvajE(GotoPanel::actionContext,
                               "fleet.frontend.ui.gotoPanel.GotoPanel/actionContext",
                               RTSchemaConstructor(false, false, false, false, false, false, false, false))
    RTdeclareAttribute_fnNvajE(GotoPanel::currentQuery,
                               "fleet.frontend.ui.gotoPanel.GotoPanel/currentQuery",
                               RTSchemaConstructor(false, false, false, false, false, false, false, false))
    RTdeclareAttribute_fnNvajE(GotoPanel::currentQueryInHistoryMap,
                               "fleet.frontend.ui.gotoPanel.GotoPanel/currentQueryInHistoryMap",
                               RTSchemaConstructor(false, false, false, false, false, false, false, false))
    // scopes differs from the three declarations above only in its seventh flag being true.
    // viewState, below, also sets its second flag.
    RTdeclareAttribute_fnNvajE(GotoPanel::scopes,
                               "fleet.frontend.ui.gotoPanel.GotoPanel/scopes",
                               RTSchemaConstructor(false, false, false, false, false, false, true, false))
    RTdeclareAttribute_fnNvajE(GotoPanel::viewState,
                               "fleet.frontend.ui.gotoPanel.GotoPanel/viewState",
                               RTSchemaConstructor(false, true, false, false, false, false, true, false))

    // `!!` throws NullPointerException if any lookup returns null, so each of these eleven
    // attributes must exist by now. That is why this block comes after the declarations. Each id
    // is converted to Long for the schema constructor.
    val focusCounterAttr = RTfindAttribute(LayoutEntity::focusCounter)!!.toLong()
    val parentAttr = RTfindAttribute(LayoutEntity::parent)!!.toLong()
    val useCounterAttr = RTfindAttribute(LayoutEntity::useCounter)!!.toLong()
    val closeOnAttr = RTfindAttribute(LegacyDialogEntity::closeOn)!!.toLong()
    val defaultActionAttr = RTfindAttribute(LegacyDialogEntity::defaultAction)!!.toLong()
    val focusPolicyAttr = RTfindAttribute(LegacyDialogEntity::focusPolicy)!!.toLong()
    val actionContextAttr = RTfindAttribute(GotoPanel::actionContext)!!.toLong()
    val currentQueryAttr = RTfindAttribute(GotoPanel::currentQuery)!!.toLong()
    val currentQueryInHistoryMapAttr = RTfindAttribute(GotoPanel::currentQueryInHistoryMap)!!.toLong()
    val scopesAttr = RTfindAttribute(GotoPanel::scopes)!!.toLong()
    val viewStateAttr = RTfindAttribute(GotoPanel::viewState)!!.toLong()

    // The arguments are positional and all of type Long, so their order must match
    // GotoPanelGeneratedSchema's parameters exactly. Swapping two would still compile but would
    // pair a property with another attribute's id.
    return GotoPanelGeneratedSchema(focusCounterAttr,
                                    parentAttr,
                                    useCounterAttr,
                                    closeOnAttr,
                                    defaultActionAttr,
                                    focusPolicyAttr,
                                    actionContextAttr,
                                    currentQueryAttr,
                                    currentQueryInHistoryMapAttr,
                                    scopesAttr,
                                    viewStateAttr)
  }
}
