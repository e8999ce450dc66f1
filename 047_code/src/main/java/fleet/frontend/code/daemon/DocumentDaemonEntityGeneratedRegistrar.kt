/*
 * Registers the schema of DocumentDaemonEntity with a rhizomedb SchemaBuilder and returns an
 * EntityFactory that holds its resolved attributes. The steps run in a fixed order. First it
 * records the entity's supertypes. Then it binds each Kotlin property to an attribute the builder
 * already knows, and declares the entity's own seven attributes. Finally it looks up all fifteen
 * attributes and packs them into DocumentDaemonEntityGeneratedSchema. Nothing is kept in this
 * object between calls; all state lives in the builder passed as the receiver.
 */
package fleet.frontend.code.daemon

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

import fleet.common.document.DocumentComponentEntity
import fleet.frontend.document.DocumentMarkupEntity

/**
 * A stateless singleton, so the same registrar instance can be handed to any SchemaBuilder that
 * asks for this entity's schema.
 */
object DocumentDaemonEntityGeneratedRegistrar : SchemaRegistrar {
  /**
   * Runs as an extension on the builder, so every this below is the SchemaBuilder, not the
   * registrar object.
   */
  override fun SchemaBuilder.registerSchema(): EntityFactory {
  // Five supertypes are recorded here, from the most general base types to the entity itself. They
  // come before any attribute lookup, so the inherited attributes of DocumentMarkupEntity and
  // DocumentComponentEntity can be found in the lines that follow.
  RTsuperclass(this, LegacyEntity::class)
  RTsuperclass(this, DocumentComponentEntity::class)
  RTsuperclass(this, RetractableEntity::class)
  RTsuperclass(this, DocumentMarkupEntity::class)
  RTsuperclass(this, DocumentDaemonEntity::class)
  RTfindAttribute(this, DocumentDaemonEntity::cachedBatchesToApply)?.let{RTaddPropertyToAttribute(this, it, DocumentDaemonEntity::cachedBatchesToApply)}
  RTfindAttribute(this, DocumentDaemonEntity::cachedNoveltyToApply)?.let{RTaddPropertyToAttribute(this, it, DocumentDaemonEntity::cachedNoveltyToApply)}
  RTfindAttribute(this, DocumentDaemonEntity::lastNovelty)?.let{RTaddPropertyToAttribute(this, it, DocumentDaemonEntity::lastNovelty)}
  RTfindAttribute(this, DocumentDaemonEntity::documentTimestampOfLastNovelty)?.let{RTaddPropertyToAttribute(this, it, DocumentDaemonEntity::documentTimestampOfLastNovelty)}
  RTfindAttribute(this, DocumentDaemonEntity::finished)?.let{RTaddPropertyToAttribute(this, it, DocumentDaemonEntity::finished)}
  RTfindAttribute(this, DocumentDaemonEntity::error)?.let{RTaddPropertyToAttribute(this, it, DocumentDaemonEntity::error)}
  RTfindAttribute(this, DocumentDaemonEntity::daemonServiceProvider)?.let{RTaddPropertyToAttribute(this, it, DocumentDaemonEntity::daemonServiceProvider)}
  RTfindAttribute(this, DocumentMarkupEntity::interlines)?.let{RTaddPropertyToAttribute(this, it, DocumentDaemonEntity::interlines)}
  RTfindAttribute(this, DocumentMarkupEntity::inlays)?.let{RTaddPropertyToAttribute(this, it, DocumentDaemonEntity::inlays)}
  RTfindAttribute(this, DocumentMarkupEntity::intervals)?.let{RTaddPropertyToAttribute(this, it, DocumentDaemonEntity::intervals)}
  RTfindAttribute(this, DocumentMarkupEntity::postlines)?.let{RTaddPropertyToAttribute(this, it, DocumentDaemonEntity::postlines)}
  RTfindAttribute(this, DocumentMarkupEntity::gutterWidgets)?.let{RTaddPropertyToAttribute(this, it, DocumentDaemonEntity::gutterWidgets)}
  RTfindAttribute(this, DocumentMarkupEntity::layer)?.let{RTaddPropertyToAttribute(this, it, DocumentDaemonEntity::layer)}
  RTfindAttribute(this, DocumentMarkupEntity::debugName)?.let{RTaddPropertyToAttribute(this, it, DocumentDaemonEntity::debugName)}
  RTfindAttribute(this, DocumentComponentEntity<*>::document)?.let{RTaddPropertyToAttribute(this, it, DocumentDaemonEntity::document)}
  // Each of the seven declarations passes a string identifier made of the class path, a slash and
  // the property name, plus a full set of flags. Here every flag is false, which is also true of
  // cachedNoveltyToApply and error.
  RTdeclareAttribute_fnNvajE(
    this,
    DocumentDaemonEntity::cachedBatchesToApply,
    "fleet.frontend.code.daemon.DocumentDaemonEntity/cachedBatchesToApply",
    RTSchemaConstructor(
      isComponent = false
      ,isHidden = false
      ,isRetractable = false
      ,isIndexedRef = false
      ,isUnique = false
      ,isIndexed = false
      ,hasDfIdx = false
      ,isComposite = false
    )
  )
  RTdeclareAttribute_fnNvajE(
    this,
    DocumentDaemonEntity::cachedNoveltyToApply,
    "fleet.frontend.code.daemon.DocumentDaemonEntity/cachedNoveltyToApply",
    RTSchemaConstructor(
      isComponent = false
      ,isHidden = false
      ,isRetractable = false
      ,isIndexedRef = false
      ,isUnique = false
      ,isIndexed = false
      ,hasDfIdx = false
      ,isComposite = false
    )
  )
  // This is the only attribute declared with isHidden and isIndexed set to true; it also sets
  // hasDfIdx.
  RTdeclareAttribute_fnNvajE(
    this,
    DocumentDaemonEntity::daemonServiceProvider,
    "fleet.frontend.code.daemon.DocumentDaemonEntity/daemonServiceProvider",
    RTSchemaConstructor(
      isComponent = false
      ,isHidden = true
      ,isRetractable = false
      ,isIndexedRef = false
      ,isUnique = false
      ,isIndexed = true
      ,hasDfIdx = true
      ,isComposite = false
    )
  )
  // hasDfIdx is the only flag set here. The same holds for finished and lastNovelty below.
  RTdeclareAttribute_fnNvajE(
    this,
    DocumentDaemonEntity::documentTimestampOfLastNovelty,
    "fleet.frontend.code.daemon.DocumentDaemonEntity/documentTimestampOfLastNovelty",
    RTSchemaConstructor(
      isComponent = false
      ,isHidden = false
      ,isRetractable = false
      ,isIndexedRef = false
      ,isUnique = false
      ,isIndexed = false
      ,hasDfIdx = true
      ,isComposite = false
    )
  )
  // Every flag is false, as with the two cached attributes above.
  RTdeclareAttribute_fnNvajE(
    this,
    DocumentDaemonEntity::error,
    "fleet.frontend.code.daemon.DocumentDaemonEntity/error",
    RTSchemaConstructor(
      isComponent = false
      ,isHidden = false
      ,isRetractable = false
      ,isIndexedRef = false
      ,isUnique = false
      ,isIndexed = false
      ,hasDfIdx = false
      ,isComposite = false
    )
  )
  // Only hasDfIdx is set, matching documentTimestampOfLastNovelty.
  RTdeclareAttribute_fnNvajE(
    this,
    DocumentDaemonEntity::finished,
    "fleet.frontend.code.daemon.DocumentDaemonEntity/finished",
    RTSchemaConstructor(
      isComponent = false
      ,isHidden = false
      ,isRetractable = false
      ,isIndexedRef = false
      ,isUnique = false
      ,isIndexed = false
      ,hasDfIdx = true
      ,isComposite = false
    )
  )
  // Only hasDfIdx is set. This is the last of the four attributes with that flag:
  // daemonServiceProvider, documentTimestampOfLastNovelty, finished and lastNovelty.
  RTdeclareAttribute_fnNvajE(
    this,
    DocumentDaemonEntity::lastNovelty,
    "fleet.frontend.code.daemon.DocumentDaemonEntity/lastNovelty",
    RTSchemaConstructor(
      isComponent = false
      ,isHidden = false
      ,isRetractable = false
      ,isIndexedRef = false
      ,isUnique = false
      ,isIndexed = false
      ,hasDfIdx = true
      ,isComposite = false
    )
  )
    // Looks up all fifteen attributes again, after the declarations above, and passes them as
    // named arguments. The eight inherited attributes come first, then the seven own ones in
    // alphabetical order. Each lookup ends in !!, so if any attribute is still not found, the call
    // throws a NullPointerException and no partial schema is returned.
    return DocumentDaemonEntityGeneratedSchema(
      `document_Attribute` = RTfindAttribute(
        this,
        DocumentComponentEntity<*>::document)!!,
      `debugName_Attribute` = RTfindAttribute(
        this,
        DocumentMarkupEntity::debugName)!!,
      `gutterWidgets_Attribute` = RTfindAttribute(
        this,
        DocumentMarkupEntity::gutterWidgets)!!,
      `inlays_Attribute` = RTfindAttribute(
        this,
        DocumentMarkupEntity::inlays)!!,
      `interlines_Attribute` = RTfindAttribute(
        this,
        DocumentMarkupEntity::interlines)!!,
      `intervals_Attribute` = RTfindAttribute(
        this,
        DocumentMarkupEntity::intervals)!!,
      `layer_Attribute` = RTfindAttribute(
        this,
        DocumentMarkupEntity::layer)!!,
      `postlines_Attribute` = RTfindAttribute(
        this,
        DocumentMarkupEntity::postlines)!!,
      `cachedBatchesToApply_Attribute` = RTfindAttribute(
        this,
        DocumentDaemonEntity::cachedBatchesToApply)!!,
      `cachedNoveltyToApply_Attribute` = RTfindAttribute(
        this,
        DocumentDaemonEntity::cachedNoveltyToApply)!!,
      `daemonServiceProvider_Attribute` = RTfindAttribute(
        this,
        DocumentDaemonEntity::daemonServiceProvider)!!,
      `documentTimestampOfLastNovelty_Attribute` = RTfindAttribute(
        this,
        DocumentDaemonEntity::documentTimestampOfLastNovelty)!!,
      `error_Attribute` = RTfindAttribute(
        this,
        DocumentDaemonEntity::error)!!,
      `finished_Attribute` = RTfindAttribute(
        this,
        DocumentDaemonEntity::finished)!!,
      `lastNovelty_Attribute` = RTfindAttribute(
        this,
        DocumentDaemonEntity::lastNovelty)!!
    )
  }
}
