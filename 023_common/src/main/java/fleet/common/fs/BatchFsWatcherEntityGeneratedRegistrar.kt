/*
 * Registers the BatchFsWatcherEntity schema on a SchemaBuilder and returns a
 * BatchFsWatcherEntityGeneratedSchema holding the handles for its two attributes. Only
 * LegacyEntity and BatchFsWatcherEntity are recorded as superclasses, so no uid attribute is bound
 * or returned. Properties are first bound to any attribute already found, then both attributes are
 * declared, then both are looked up again.
 */
package fleet.common.fs

import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

object BatchFsWatcherEntityGeneratedRegistrar : SchemaRegistrar {
    override fun SchemaBuilder.registerSchema(): EntityFactory {
      RTsuperclass(this, com.jetbrains.rhizomedb.LegacyEntity::class)
      RTsuperclass(this, BatchFsWatcherEntity::class)
      run {
        val attrId = RTfindAttribute(this, BatchFsWatcherEntity::filePathSuffix)
        if (attrId != null) {
          RTaddPropertyToAttribute(this, attrId, BatchFsWatcherEntity::filePathSuffix)
        }
      }
      run {
        // A null lookup skips the binding, and the declarations below still run either way.
        val attrId = RTfindAttribute(this, BatchFsWatcherEntity::sharedWorkspaceRootEntity)
        if (attrId != null) {
          RTaddPropertyToAttribute(this, attrId, BatchFsWatcherEntity::sharedWorkspaceRootEntity)
        }
      }
      // filePathSuffix is a plain single-valued attribute with no index and no back reference.
      RTdeclareAttribute(this, BatchFsWatcherEntity::filePathSuffix, "fleet.common.fs.BatchFsWatcherEntity/filePathSuffix", RTSchemaConstructor(indexed=false,backRef=false,indexUnique=false,indexHash=false,required=false,cardinalityMany=false,doc=true,isComponent=false))
      // This attribute is many-valued and keeps a back reference, but unlike the other reference
      // attributes it has no hash index.
      RTdeclareAttribute(this, BatchFsWatcherEntity::sharedWorkspaceRootEntity, "fleet.common.fs.BatchFsWatcherEntity/sharedWorkspaceRootEntity", RTSchemaConstructor(indexed=false,backRef=true,indexUnique=false,indexHash=false,required=false,cardinalityMany=true,doc=true,isComponent=false))
      // The non-null assertions make registration throw if either attribute is absent after the
      // declarations.
      return BatchFsWatcherEntityGeneratedSchema(filePathSuffixAttr=RTfindAttribute(this, BatchFsWatcherEntity::filePathSuffix)!!, sharedWorkspaceRootEntityAttr=RTfindAttribute(this, BatchFsWatcherEntity::sharedWorkspaceRootEntity)!!)
    }
  }
