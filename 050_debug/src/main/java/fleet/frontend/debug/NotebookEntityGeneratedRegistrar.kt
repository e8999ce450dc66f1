/*
 * Registers the database schema for NotebookEntity with the schema builder and returns a generated
 * schema object that holds its six attributes. The two superclasses are registered first. Next,
 * each attribute the builder can already find gets its Kotlin property attached. Then all six
 * attributes are declared under fully qualified names. Finally each attribute is looked up again
 * to build the returned schema.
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

public object NotebookEntityGeneratedRegistrar : SchemaRegistrar {
    override fun SchemaBuilder.registerSchema(): EntityFactory {
        // Both superclasses are registered before any attribute work, with LegacyEntity first.
        RTsuperclass(this, LegacyEntity::class)
        RTsuperclass(this, NotebookEntity::class)
        // A null lookup skips attaching the property, so these six blocks only affect attributes
        // that the builder can already find before the declarations below run.
        RTfindAttribute(this, NotebookEntity::runNodeEntity)?.let { attr ->
          RTaddPropertyToAttribute(this, attr, NotebookEntity::runNodeEntity)
        }
        RTfindAttribute(this, NotebookEntity::activeFrame)?.let { attr ->
          RTaddPropertyToAttribute(this, attr, NotebookEntity::activeFrame)
        }
        RTfindAttribute(this, NotebookEntity::promptDocument)?.let { attr ->
          RTaddPropertyToAttribute(this, attr, NotebookEntity::promptDocument)
        }
        RTfindAttribute(this, NotebookEntity::promptScratchDocument)?.let { attr ->
          RTaddPropertyToAttribute(this, attr, NotebookEntity::promptScratchDocument)
        }
        RTfindAttribute(this, NotebookEntity::lastNote)?.let { attr ->
          RTaddPropertyToAttribute(this, attr, NotebookEntity::lastNote)
        }
        RTfindAttribute(this, NotebookEntity::variableFilter)?.let { attr ->
          RTaddPropertyToAttribute(this, attr, NotebookEntity::variableFilter)
        }
        // Each declaration pairs the property with a name made of the class path, a slash and the
        // property name, plus eight flags; activeFrame, lastNote and runNodeEntity use identical
        // flags, with only the second one set.
        RTdeclareAttribute(this, NotebookEntity::activeFrame,
            "fleet.frontend.debug.NotebookEntity/activeFrame",
            RTSchemaConstructor(false, true, false, false, false, false, false, false)
        )
        RTdeclareAttribute(this, NotebookEntity::lastNote,
            "fleet.frontend.debug.NotebookEntity/lastNote",
            RTSchemaConstructor(false, true, false, false, false, false, false, false)
        )
        // promptDocument also sets the fifth flag, and promptScratchDocument below sets both the
        // fifth and the seventh.
        RTdeclareAttribute(this, NotebookEntity::promptDocument,
            "fleet.frontend.debug.NotebookEntity/promptDocument",
            RTSchemaConstructor(false, true, false, false, true, false, false, false)
        )
        RTdeclareAttribute(this, NotebookEntity::promptScratchDocument,
            "fleet.frontend.debug.NotebookEntity/promptScratchDocument",
            RTSchemaConstructor(false, true, false, false, true, false, true, false)
        )
        RTdeclareAttribute(this, NotebookEntity::runNodeEntity,
            "fleet.frontend.debug.NotebookEntity/runNodeEntity",
            RTSchemaConstructor(false, true, false, false, false, false, false, false)
        )
        // variableFilter is the only attribute declared with every flag false.
        RTdeclareAttribute(this, NotebookEntity::variableFilter,
            "fleet.frontend.debug.NotebookEntity/variableFilter",
            RTSchemaConstructor(false, false, false, false, false, false, false, false)
        )
      // The non-null assertions require each declaration above to have made its attribute
      // findable, and a missing one throws here. Arguments are passed by position in alphabetical
      // property order, which differs from the order of the find-and-attach blocks.
      return NotebookEntityGeneratedSchema(
        RTfindAttribute(this, NotebookEntity::activeFrame)!!,
        RTfindAttribute(this, NotebookEntity::lastNote)!!,
        RTfindAttribute(this, NotebookEntity::promptDocument)!!,
        RTfindAttribute(this, NotebookEntity::promptScratchDocument)!!,
        RTfindAttribute(this, NotebookEntity::runNodeEntity)!!,
        RTfindAttribute(this, NotebookEntity::variableFilter)!!,
        )
    }
}
