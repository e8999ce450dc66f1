/*
 * Registers the schema for PythonConsoleEntity with a rhizomedb SchemaBuilder and returns a
 * PythonConsoleEntityGeneratedSchema that holds its attributes. It first declares the superclass
 * chain, then binds PythonConsoleEntity properties to any attributes the lookup already finds,
 * both its own and those inherited from NotebookEntity. Next it declares its two own attributes,
 * and last it looks up all eight attributes again to build the returned factory.
 */
package fleet.language.python

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar
import fleet.frontend.debug.NotebookEntity

public object PythonConsoleEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    // Superclasses are registered from the most general, LegacyEntity, down to PythonConsoleEntity
    // itself.
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(NotebookEntity::class)
    RTsuperclass(PythonConsoleEntity::class)
    // The ?.let means binding happens only when the lookup returns an attribute, so a null result
    // skips this property without error.
    RTfindAttribute(PythonConsoleEntity::notebookId)?.let {
      RTaddPropertyToAttribute(it, PythonConsoleEntity::notebookId)
    }
    RTfindAttribute(PythonConsoleEntity::projectRoot)?.let {
      RTaddPropertyToAttribute(it, PythonConsoleEntity::projectRoot)
    }
    // Inherited NotebookEntity attributes are also bound to the PythonConsoleEntity properties.
    RTfindAttribute(NotebookEntity::runNodeEntity)?.let {
      RTaddPropertyToAttribute(it, PythonConsoleEntity::runNodeEntity)
    }
    RTfindAttribute(NotebookEntity::activeFrame)?.let {
      RTaddPropertyToAttribute(it, PythonConsoleEntity::activeFrame)
    }
    RTfindAttribute(NotebookEntity::promptDocument)?.let {
      RTaddPropertyToAttribute(it, PythonConsoleEntity::promptDocument)
    }
    RTfindAttribute(NotebookEntity::promptScratchDocument)?.let {
      RTaddPropertyToAttribute(it, PythonConsoleEntity::promptScratchDocument)
    }
    RTfindAttribute(NotebookEntity::lastNote)?.let {
      RTaddPropertyToAttribute(it, PythonConsoleEntity::lastNote)
    }
    RTfindAttribute(NotebookEntity::variableFilter)?.let {
      RTaddPropertyToAttribute(it, PythonConsoleEntity::variableFilter)
    }
    // Each attribute gets a fully qualified string name and its own set of eight
    // RTSchemaConstructor flags; notebookId and projectRoot set different flags.
    RTdeclareAttribute(PythonConsoleEntity::notebookId, "fleet.language.python.PythonConsoleEntity/notebookId",
      RTSchemaConstructor(false, false, false, true, false, false, false, false))
    RTdeclareAttribute(PythonConsoleEntity::projectRoot, "fleet.language.python.PythonConsoleEntity/projectRoot",
      RTSchemaConstructor(false, true, false, false, false, false, true, false))
    // Each !! throws if its lookup returns null, so all eight attributes, including the two just
    // declared, must be resolvable by this point.
    return PythonConsoleEntityGeneratedSchema(
      RTfindAttribute(NotebookEntity::activeFrame)!!,
      RTfindAttribute(NotebookEntity::lastNote)!!,
      RTfindAttribute(NotebookEntity::promptDocument)!!,
      RTfindAttribute(NotebookEntity::promptScratchDocument)!!,
      RTfindAttribute(NotebookEntity::runNodeEntity)!!,
      RTfindAttribute(NotebookEntity::variableFilter)!!,
      RTfindAttribute(PythonConsoleEntity::notebookId)!!,
      RTfindAttribute(PythonConsoleEntity::projectRoot)!!
    )
  }
}
