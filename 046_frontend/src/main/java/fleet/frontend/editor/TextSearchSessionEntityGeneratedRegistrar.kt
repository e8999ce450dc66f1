/*
 * Registers the session entity's schema in four steps. It names the supertypes, links each
 * interface property to an attribute that can already be found, and declares the entity's own
 * seven attributes under fully qualified names. Finally it builds the schema object from the
 * attribute ids. The two BaseTextSearch properties are only looked up and linked, never declared
 * here. The returned ids feed TextSearchSessionEntityGeneratedSchema, which the Impl class uses
 * for every read and write.
 */
package fleet.frontend.editor

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

object TextSearchSessionEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    // Three supertypes are recorded: LegacyEntity, BaseTextSearch and the interface itself.
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, BaseTextSearch::class)
    RTsuperclass(this, TextSearchSessionEntity::class)
    // Each block links the property only if RTfindAttribute returns an attribute; on null the
    // ?.let skips it without error.
    RTfindAttribute(this, TextSearchSessionEntity::totalCount)?.let { attr ->
      RTaddPropertyToAttribute(this, attr, TextSearchSessionEntity::totalCount)
    }
    RTfindAttribute(this, TextSearchSessionEntity::mode)?.let { attr ->
      RTaddPropertyToAttribute(this, attr, TextSearchSessionEntity::mode)
    }
    RTfindAttribute(this, TextSearchSessionEntity::findInputData)?.let { attr ->
      RTaddPropertyToAttribute(this, attr, TextSearchSessionEntity::findInputData)
    }
    RTfindAttribute(this, TextSearchSessionEntity::replaceInputData)?.let { attr ->
      RTaddPropertyToAttribute(this, attr, TextSearchSessionEntity::replaceInputData)
    }
    RTfindAttribute(this, TextSearchSessionEntity::rangeThreshold)?.let { attr ->
      RTaddPropertyToAttribute(this, attr, TextSearchSessionEntity::rangeThreshold)
    }
    RTfindAttribute(this, TextSearchSessionEntity::intervals)?.let { attr ->
      RTaddPropertyToAttribute(this, attr, TextSearchSessionEntity::intervals)
    }
    RTfindAttribute(this, TextSearchSessionEntity::searchStatus)?.let { attr ->
      RTaddPropertyToAttribute(this, attr, TextSearchSessionEntity::searchStatus)
    }
    // The inherited properties are looked up through BaseTextSearch but linked to the
    // TextSearchSessionEntity property, so both references map to the one base attribute.
    RTfindAttribute(this, BaseTextSearch::query)?.let { attr ->
      RTaddPropertyToAttribute(this, attr, TextSearchSessionEntity::query)
    }
    RTfindAttribute(this, BaseTextSearch::currentQueryInHistory)?.let { attr ->
      RTaddPropertyToAttribute(this, attr, TextSearchSessionEntity::currentQueryInHistory)
    }
    // Each declaration pairs a property with a string identifier and an eight-flag constructor;
    // all use the same flags except intervals, whose seventh flag is false.
    RTdeclareAttribute(this, TextSearchSessionEntity::findInputData, "fleet.frontend.editor.TextSearchSessionEntity/findInputData", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    RTdeclareAttribute(this, TextSearchSessionEntity::intervals, "fleet.frontend.editor.TextSearchSessionEntity/intervals", RTSchemaConstructor(false, false, false, false, false, false, false, false))
    RTdeclareAttribute(this, TextSearchSessionEntity::mode, "fleet.frontend.editor.TextSearchSessionEntity/mode", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    RTdeclareAttribute(this, TextSearchSessionEntity::rangeThreshold, "fleet.frontend.editor.TextSearchSessionEntity/rangeThreshold", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    RTdeclareAttribute(this, TextSearchSessionEntity::replaceInputData, "fleet.frontend.editor.TextSearchSessionEntity/replaceInputData", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    RTdeclareAttribute(this, TextSearchSessionEntity::searchStatus, "fleet.frontend.editor.TextSearchSessionEntity/searchStatus", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    RTdeclareAttribute(this, TextSearchSessionEntity::totalCount, "fleet.frontend.editor.TextSearchSessionEntity/totalCount", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    // The arguments must stay in the schema constructor's order (currentQueryInHistory, query,
    // then the rest alphabetically), since a swap would make Impl read and write the wrong
    // attributes. Each !! throws if its attribute cannot be found, so the two BaseTextSearch
    // attributes, which this registrar never declares, must already exist.
    return TextSearchSessionEntityGeneratedSchema(RTfindAttribute(this, BaseTextSearch::currentQueryInHistory)!!.toLong(), RTfindAttribute(this, BaseTextSearch::query)!!.toLong(), RTfindAttribute(this, TextSearchSessionEntity::findInputData)!!.toLong(), RTfindAttribute(this, TextSearchSessionEntity::intervals)!!.toLong(), RTfindAttribute(this, TextSearchSessionEntity::mode)!!.toLong(), RTfindAttribute(this, TextSearchSessionEntity::rangeThreshold)!!.toLong(), RTfindAttribute(this, TextSearchSessionEntity::replaceInputData)!!.toLong(), RTfindAttribute(this, TextSearchSessionEntity::searchStatus)!!.toLong(), RTfindAttribute(this, TextSearchSessionEntity::totalCount)!!.toLong())
  }
}
