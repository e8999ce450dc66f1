/*
 * Registers the window entity's schema with a schema builder and returns a factory that carries
 * the numeric ids of its nine attributes. registerSchema goes over the same nine properties three
 * times. First it links each property to any attribute the builder can already find. Then it
 * declares every attribute under a qualified name with a set of flags. Finally it looks each
 * attribute up again to build WindowEntityGeneratedSchema, and these last lookups rely on the
 * declarations coming before them.
 */
package fleet.frontend.layout

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass

object WindowEntityGeneratedRegistrar : SchemaRegistrar {
    override fun SchemaBuilder.registerSchema(): EntityFactory {
        // Records LegacyEntity and WindowEntity as superclasses before any attribute is looked up
        // or declared.
        RTsuperclass(LegacyEntity::class)
        RTsuperclass(WindowEntity::class)
        // Each find-then-attach block acts only when RTfindAttribute returns an attribute. On null
        // the let body is skipped, so the property stays unlinked at this point and no error is
        // raised.
        RTfindAttribute(WindowEntity::defaultTitle)?.let {
            RTaddPropertyToAttribute(it, WindowEntity::defaultTitle)
        }
        RTfindAttribute(WindowEntity::id)?.let {
            RTaddPropertyToAttribute(it, WindowEntity::id)
        }
        RTfindAttribute(WindowEntity::expectingToBeReused)?.let {
            RTaddPropertyToAttribute(it, WindowEntity::expectingToBeReused)
        }
        RTfindAttribute(WindowEntity::windowIdToReuse)?.let {
            RTaddPropertyToAttribute(it, WindowEntity::windowIdToReuse)
        }
        RTfindAttribute(WindowEntity::focused)?.let {
            RTaddPropertyToAttribute(it, WindowEntity::focused)
        }
        RTfindAttribute(WindowEntity::skeleton)?.let {
            RTaddPropertyToAttribute(it, WindowEntity::skeleton)
        }
        RTfindAttribute(WindowEntity::repaintFlashingEnabled)?.let {
            RTaddPropertyToAttribute(it, WindowEntity::repaintFlashingEnabled)
        }
        RTfindAttribute(WindowEntity::uiInspectorEnabled)?.let {
            RTaddPropertyToAttribute(it, WindowEntity::uiInspectorEnabled)
        }
        RTfindAttribute(WindowEntity::renamingWorkspace)?.let {
            RTaddPropertyToAttribute(it, WindowEntity::renamingWorkspace)
        }
        // Each declaration names its attribute as the fully qualified class name, a slash and the
        // property name, and passes eight flags. defaultTitle, expectingToBeReused, focused and
        // renamingWorkspace each set only the seventh flag.
        RTdeclareAttribute(
            WindowEntity::defaultTitle,
            "fleet.frontend.layout.WindowEntity/defaultTitle",
            RTSchemaConstructor(false, false, false, false, false, false, true, false)
        )
        RTdeclareAttribute(
            WindowEntity::expectingToBeReused,
            "fleet.frontend.layout.WindowEntity/expectingToBeReused",
            RTSchemaConstructor(false, false, false, false, false, false, true, false)
        )
        RTdeclareAttribute(
            WindowEntity::focused,
            "fleet.frontend.layout.WindowEntity/focused",
            RTSchemaConstructor(false, false, false, false, false, false, true, false)
        )
        // id differs from the other attributes by setting only the third flag and leaving the
        // seventh unset.
        RTdeclareAttribute(
            WindowEntity::id,
            "fleet.frontend.layout.WindowEntity/id",
            RTSchemaConstructor(false, false, true, false, false, false, false, false)
        )
        RTdeclareAttribute(
            WindowEntity::renamingWorkspace,
            "fleet.frontend.layout.WindowEntity/renamingWorkspace",
            RTSchemaConstructor(false, false, false, false, false, false, true, false)
        )
        // This attribute and the three declared after it pass all eight flags as false.
        RTdeclareAttribute(
            WindowEntity::repaintFlashingEnabled,
            "fleet.frontend.layout.WindowEntity/repaintFlashingEnabled",
            RTSchemaConstructor(false, false, false, false, false, false, false, false)
        )
        RTdeclareAttribute(
            WindowEntity::skeleton,
            "fleet.frontend.layout.WindowEntity/skeleton",
            RTSchemaConstructor(false, false, false, false, false, false, false, false)
        )
        RTdeclareAttribute(
            WindowEntity::uiInspectorEnabled,
            "fleet.frontend.layout.WindowEntity/uiInspectorEnabled",
            RTSchemaConstructor(false, false, false, false, false, false, false, false)
        )
        RTdeclareAttribute(
            WindowEntity::windowIdToReuse,
            "fleet.frontend.layout.WindowEntity/windowIdToReuse",
            RTSchemaConstructor(false, false, false, false, false, false, false, false)
        )
        // Every attribute is looked up again after its declaration. The !! turns a missing
        // attribute into a NullPointerException, so registration fails instead of building a
        // schema with an absent id. Each found attribute is converted with toLong to fill the
        // matching constructor argument.
        return WindowEntityGeneratedSchema(
            defaultTitleAttr = RTfindAttribute(WindowEntity::defaultTitle)!!.toLong(),
            expectingToBeReusedAttr = RTfindAttribute(WindowEntity::expectingToBeReused)!!.toLong(),
            focusedAttr = RTfindAttribute(WindowEntity::focused)!!.toLong(),
            idAttr = RTfindAttribute(WindowEntity::id)!!.toLong(),
            renamingWorkspaceAttr = RTfindAttribute(WindowEntity::renamingWorkspace)!!.toLong(),
            repaintFlashingEnabledAttr = RTfindAttribute(WindowEntity::repaintFlashingEnabled)!!.toLong(),
            skeletonAttr = RTfindAttribute(WindowEntity::skeleton)!!.toLong(),
            uiInspectorEnabledAttr = RTfindAttribute(WindowEntity::uiInspectorEnabled)!!.toLong(),
            windowIdToReuseAttr = RTfindAttribute(WindowEntity::windowIdToReuse)!!.toLong()
        )
    }
}
