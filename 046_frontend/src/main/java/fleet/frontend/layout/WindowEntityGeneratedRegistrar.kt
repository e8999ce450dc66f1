/*
 * Registers the database schema for WindowEntity. An extension function on SchemaBuilder first
 * names the entity's supertypes, then links Kotlin properties to existing attributes, then
 * declares seventeen WindowEntity attributes with their flag sets. It ends by returning a
 * WindowEntityGeneratedSchema that holds every resolved attribute. The final lookups assert
 * non-null, so every attribute named there must be resolvable by the time the function returns.
 */
package fleet.frontend.layout

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.RetractableEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

/**
 * A singleton object holding no state of its own, so every effect of registration goes through the
 * SchemaBuilder receiver.
 */
public object WindowEntityGeneratedRegistrar : SchemaRegistrar {
  /**
   * Runs with SchemaBuilder as receiver, which is why the RT helpers are called without a
   * qualifier; the declared return type means the schema built at the end must be an
   * EntityFactory.
   */
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    // Each supertype is named in turn, ending with WindowEntity itself, before any attribute is
    // linked or declared; LegacyEntity appears twice in this sequence.
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(ActionOwnerEntity::class)
    RTsuperclass(RetractableEntity::class)
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(LayoutEntity::class)
    RTsuperclass(WindowEntity::class)
    // RTfindAttribute returns null when it cannot resolve the attribute, and the ?.let then skips
    // the link instead of failing. These links run before the declarations below, so they only
    // attach properties to attributes that can already be found at this point.
    RTfindAttribute(WindowEntity::defaultTitle)?.let { RTaddPropertyToAttribute(it, WindowEntity::defaultTitle) }
    RTfindAttribute(WindowEntity::id)?.let { RTaddPropertyToAttribute(it, WindowEntity::id) }
    RTfindAttribute(WindowEntity::expectingToBeReused)?.let { RTaddPropertyToAttribute(it, WindowEntity::expectingToBeReused) }
    RTfindAttribute(WindowEntity::windowIdToReuse)?.let { RTaddPropertyToAttribute(it, WindowEntity::windowIdToReuse) }
    RTfindAttribute(WindowEntity::focused)?.let { RTaddPropertyToAttribute(it, WindowEntity::focused) }
    RTfindAttribute(WindowEntity::header)?.let { RTaddPropertyToAttribute(it, WindowEntity::header) }
    RTfindAttribute(WindowEntity::skeleton)?.let { RTaddPropertyToAttribute(it, WindowEntity::skeleton) }
    RTfindAttribute(WindowEntity::lastFocusedPanel)?.let { RTaddPropertyToAttribute(it, WindowEntity::lastFocusedPanel) }
    RTfindAttribute(WindowEntity::rightPanel)?.let { RTaddPropertyToAttribute(it, WindowEntity::rightPanel) }
    RTfindAttribute(WindowEntity::leftPanel)?.let { RTaddPropertyToAttribute(it, WindowEntity::leftPanel) }
    RTfindAttribute(WindowEntity::bottomPanel)?.let { RTaddPropertyToAttribute(it, WindowEntity::bottomPanel) }
    RTfindAttribute(WindowEntity::mainPanel)?.let { RTaddPropertyToAttribute(it, WindowEntity::mainPanel) }
    RTfindAttribute(WindowEntity::focusPlace)?.let { RTaddPropertyToAttribute(it, WindowEntity::focusPlace) }
    RTfindAttribute(WindowEntity::overlayOrder)?.let { RTaddPropertyToAttribute(it, WindowEntity::overlayOrder) }
    RTfindAttribute(WindowEntity::repaintFlashingEnabled)?.let { RTaddPropertyToAttribute(it, WindowEntity::repaintFlashingEnabled) }
    RTfindAttribute(WindowEntity::uiInspectorEnabled)?.let { RTaddPropertyToAttribute(it, WindowEntity::uiInspectorEnabled) }
    RTfindAttribute(WindowEntity::renamingWorkspace)?.let { RTaddPropertyToAttribute(it, WindowEntity::renamingWorkspace) }
    // Inherited attributes are looked up through the LayoutEntity property but linked to the
    // WindowEntity property, so both properties map to one shared attribute instead of a separate
    // WindowEntity one.
    RTfindAttribute(LayoutEntity::parent)?.let { RTaddPropertyToAttribute(it, WindowEntity::parent) }
    RTfindAttribute(LayoutEntity::focusCounter)?.let { RTaddPropertyToAttribute(it, WindowEntity::focusCounter) }
    RTfindAttribute(LayoutEntity::useCounter)?.let { RTaddPropertyToAttribute(it, WindowEntity::useCounter) }

    // Each name is the fully qualified class name, a slash and the property name, e.g. bottomPanel
    // gives fleet.frontend.layout.WindowEntity/bottomPanel. The five panel references set the
    // second, sixth and seventh of the eight flags, while header sets only the second and seventh.
    RTdeclareAttribute(WindowEntity::bottomPanel, "fleet.frontend.layout.WindowEntity/bottomPanel", RTSchemaConstructor(false, true, false, false, false, true, true, false))
    // defaultTitle, expectingToBeReused, focusPlace, focused, overlayOrder and renamingWorkspace
    // all set only the seventh flag.
    RTdeclareAttribute(WindowEntity::defaultTitle, "fleet.frontend.layout.WindowEntity/defaultTitle", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    RTdeclareAttribute(WindowEntity::expectingToBeReused, "fleet.frontend.layout.WindowEntity/expectingToBeReused", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    RTdeclareAttribute(WindowEntity::focusPlace, "fleet.frontend.layout.WindowEntity/focusPlace", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    RTdeclareAttribute(WindowEntity::focused, "fleet.frontend.layout.WindowEntity/focused", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    RTdeclareAttribute(WindowEntity::header, "fleet.frontend.layout.WindowEntity/header", RTSchemaConstructor(false, true, false, false, false, false, true, false))
    // id is the only attribute that sets the third flag, and it sets no other.
    RTdeclareAttribute(WindowEntity::id, "fleet.frontend.layout.WindowEntity/id", RTSchemaConstructor(false, false, true, false, false, false, false, false))
    RTdeclareAttribute(WindowEntity::lastFocusedPanel, "fleet.frontend.layout.WindowEntity/lastFocusedPanel", RTSchemaConstructor(false, true, false, false, false, true, true, false))
    RTdeclareAttribute(WindowEntity::leftPanel, "fleet.frontend.layout.WindowEntity/leftPanel", RTSchemaConstructor(false, true, false, false, false, true, true, false))
    RTdeclareAttribute(WindowEntity::mainPanel, "fleet.frontend.layout.WindowEntity/mainPanel", RTSchemaConstructor(false, true, false, false, false, true, true, false))
    RTdeclareAttribute(WindowEntity::overlayOrder, "fleet.frontend.layout.WindowEntity/overlayOrder", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    RTdeclareAttribute(WindowEntity::renamingWorkspace, "fleet.frontend.layout.WindowEntity/renamingWorkspace", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    // repaintFlashingEnabled, skeleton, uiInspectorEnabled and windowIdToReuse pass all eight
    // flags as false.
    RTdeclareAttribute(WindowEntity::repaintFlashingEnabled, "fleet.frontend.layout.WindowEntity/repaintFlashingEnabled", RTSchemaConstructor(false, false, false, false, false, false, false, false))
    RTdeclareAttribute(WindowEntity::rightPanel, "fleet.frontend.layout.WindowEntity/rightPanel", RTSchemaConstructor(false, true, false, false, false, true, true, false))
    RTdeclareAttribute(WindowEntity::skeleton, "fleet.frontend.layout.WindowEntity/skeleton", RTSchemaConstructor(false, false, false, false, false, false, false, false))
    RTdeclareAttribute(WindowEntity::uiInspectorEnabled, "fleet.frontend.layout.WindowEntity/uiInspectorEnabled", RTSchemaConstructor(false, false, false, false, false, false, false, false))
    RTdeclareAttribute(WindowEntity::windowIdToReuse, "fleet.frontend.layout.WindowEntity/windowIdToReuse", RTSchemaConstructor(false, false, false, false, false, false, false, false))

    // Twenty attributes are passed positionally: the three LayoutEntity ones first, then the
    // seventeen WindowEntity ones in alphabetical order. This order has to match the
    // WindowEntityGeneratedSchema constructor. Each !! throws a NullPointerException if a lookup
    // still returns null, which aborts registration.
    return WindowEntityGeneratedSchema(
      RTfindAttribute(LayoutEntity::focusCounter)!!,RTfindAttribute(LayoutEntity::parent)!!,RTfindAttribute(LayoutEntity::useCounter)!!,RTfindAttribute(WindowEntity::bottomPanel)!!,RTfindAttribute(WindowEntity::defaultTitle)!!,RTfindAttribute(WindowEntity::expectingToBeReused)!!,RTfindAttribute(WindowEntity::focusPlace)!!,RTfindAttribute(WindowEntity::focused)!!,RTfindAttribute(WindowEntity::header)!!,RTfindAttribute(WindowEntity::id)!!,RTfindAttribute(WindowEntity::lastFocusedPanel)!!,RTfindAttribute(WindowEntity::leftPanel)!!,RTfindAttribute(WindowEntity::mainPanel)!!,RTfindAttribute(WindowEntity::overlayOrder)!!,RTfindAttribute(WindowEntity::renamingWorkspace)!!,RTfindAttribute(WindowEntity::repaintFlashingEnabled)!!,RTfindAttribute(WindowEntity::rightPanel)!!,RTfindAttribute(WindowEntity::skeleton)!!,RTfindAttribute(WindowEntity::uiInspectorEnabled)!!,RTfindAttribute(WindowEntity::windowIdToReuse)!!
    )
  }
}
