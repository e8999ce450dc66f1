/*
 * Builds the database schema for DebugConsoleNotebookEntity inside a SchemaBuilder and returns an
 * entity factory for it. It registers the three superclasses, attaches each of the entity's eight
 * properties to a matching attribute when one is found, declares the two attributes this entity
 * owns, then looks up all eight attributes again to build the generated schema object.
 */
package fleet.frontend.debug

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

public object DebugConsoleNotebookEntityGeneratedRegistrar : SchemaRegistrar {
    public override fun SchemaBuilder.registerSchema(): EntityFactory<*> {
        RTsuperclass(LegacyEntity::class)
        RTsuperclass(NotebookEntity::class)
        RTsuperclass(DebugConsoleNotebookEntity::class)
        // These lookups run before the declarations further down, so a property is attached only
        // when an attribute for it is already known; a null result just skips that step.
        RTfindAttribute(DebugConsoleNotebookEntity::notebookId)?.let {
            RTaddPropertyToAttribute(it, DebugConsoleNotebookEntity::notebookId)
        }
        RTfindAttribute(DebugConsoleNotebookEntity::parent)?.let {
            RTaddPropertyToAttribute(it, DebugConsoleNotebookEntity::parent)
        }
        // The six inherited properties are looked up through NotebookEntity's property references,
        // so the debug-console properties join the attributes of the parent type.
        RTfindAttribute(NotebookEntity::runNodeEntity)?.let {
            RTaddPropertyToAttribute(it, DebugConsoleNotebookEntity::runNodeEntity)
        }
        RTfindAttribute(NotebookEntity::activeFrame)?.let {
            RTaddPropertyToAttribute(it, DebugConsoleNotebookEntity::activeFrame)
        }
        RTfindAttribute(NotebookEntity::promptDocument)?.let {
            RTaddPropertyToAttribute(it, DebugConsoleNotebookEntity::promptDocument)
        }
        RTfindAttribute(NotebookEntity::promptScratchDocument)?.let {
            RTaddPropertyToAttribute(it, DebugConsoleNotebookEntity::promptScratchDocument)
        }
        RTfindAttribute(NotebookEntity::lastNote)?.let {
            RTaddPropertyToAttribute(it, DebugConsoleNotebookEntity::lastNote)
        }
        RTfindAttribute(NotebookEntity::variableFilter)?.let {
            RTaddPropertyToAttribute(it, DebugConsoleNotebookEntity::variableFilter)
        }
        // Each attribute ident is the entity's qualified class name followed by a slash and the
        // property name.
        RTdeclareAttribute(DebugConsoleNotebookEntity::notebookId, "fleet.frontend.debug.DebugConsoleNotebookEntity/notebookId", RTSchemaConstructor(false, false, false, true, false, false, true, false))
        RTdeclareAttribute(DebugConsoleNotebookEntity::parent, "fleet.frontend.debug.DebugConsoleNotebookEntity/parent", RTSchemaConstructor(false, true, false, false, false, true, true, false))
        // Both declarations must stay above this return, because every lookup here uses !! and a
        // missing attribute throws a NullPointerException instead of producing the schema.
        return DebugConsoleNotebookEntityGeneratedSchema(RTfindAttribute(NotebookEntity::activeFrame)!!, RTfindAttribute(NotebookEntity::lastNote)!!, RTfindAttribute(NotebookEntity::promptDocument)!!, RTfindAttribute(NotebookEntity::promptScratchDocument)!!, RTfindAttribute(NotebookEntity::runNodeEntity)!!, RTfindAttribute(NotebookEntity::variableFilter)!!, RTfindAttribute(DebugConsoleNotebookEntity::notebookId)!!, RTfindAttribute(DebugConsoleNotebookEntity::parent)!!)
    }
}
