/*
 * Sets up the rhizomedb schema for XmlTagSynchronizer entities on a SchemaBuilder and returns a
 * factory that holds the four attributes it uses. The four superclasses are declared first.
 * Attributes that already exist are then bound to this entity's properties. Next, caretLinks and
 * state are declared, and finally all four attributes are looked up again and handed to the
 * factory.
 */
package fleet.language.xml

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.common.document.DocumentComponentEntity
import fleet.frontend.editor.EditorComponentEntity

object XmlTagSynchronizerGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(DocumentComponentEntity::class)
    RTsuperclass(EditorComponentEntity::class)
    RTsuperclass(XmlTagSynchronizer::class)
    // When the lookup returns null, this binding is skipped; caretLinks is declared further below.
    RTfindAttribute(XmlTagSynchronizer::caretLinks)?.also {
      RTaddPropertyToAttribute(it, XmlTagSynchronizer::caretLinks)
    }
    RTfindAttribute(XmlTagSynchronizer::state)?.also {
      RTaddPropertyToAttribute(it, XmlTagSynchronizer::state)
    }
    // inherited attributes are also bound to this entity's own properties
    RTfindAttribute(EditorComponentEntity::editor)?.also {
      RTaddPropertyToAttribute(it, XmlTagSynchronizer::editor)
    }
    RTfindAttribute(DocumentComponentEntity::document)?.also {
      RTaddPropertyToAttribute(it, XmlTagSynchronizer::document)
    }
    // Both own attributes get identical settings: optional, eager, single-valued, unindexed,
    // non-unique, computable and non-composite, with ids built from the class path plus the
    // property name.
    RTdeclareAttribute(
      prop = XmlTagSynchronizer::caretLinks,
      id = "fleet.language.xml.XmlTagSynchronizer/caretLinks",
      build = RTSchemaConstructor(
        required = false,
        lazy = false,
        isCollection = false,
        isOrdered = false,
        isIndexed = false,
        isUnique = false,
        isComputable = true,
        isComposite = false
      )
    )
    RTdeclareAttribute(
      prop = XmlTagSynchronizer::state,
      id = "fleet.language.xml.XmlTagSynchronizer/state",
      build = RTSchemaConstructor(
        required = false,
        lazy = false,
        isCollection = false,
        isOrdered = false,
        isIndexed = false,
        isUnique = false,
        isComputable = true,
        isComposite = false
      )
    )
    // Each !! throws NullPointerException if an attribute is still missing after the steps above.
    // The arguments must follow the constructor's order: document, editor, caretLinks, state.
    return XmlTagSynchronizerGeneratedSchema(
        RTfindAttribute(DocumentComponentEntity::document)!!,
        RTfindAttribute(EditorComponentEntity::editor)!!,
        RTfindAttribute(XmlTagSynchronizer::caretLinks)!!,
        RTfindAttribute(XmlTagSynchronizer::state)!!,
    )
  }
}
