/*
 * Implements the parsing-error entity with no backing fields: each property reads and writes an
 * attribute of this entity in the rhizomedb store, using the attribute handles held by the schema
 * passed in.
 */
package fleet.common.settings

import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import com.jetbrains.rhizomedb.impl.BaseEntity
import fleet.util.UID

class SettingsFileParsingErrorEntityGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: SettingsFileParsingErrorEntityGeneratedSchema) : BaseEntity(eid, SettingsFileParsingErrorEntity::class, initialized), SettingsFileParsingErrorEntity {

    

    /**
     * Each getter casts the stored value to the declared type, so a value of any other type throws
     * ClassCastException.
     */
    override var uid: UID
        get() = this.RTget(entitySchema.uidAttr) as UID
        set(_value: UID) {
            // Setters write through RTset, keyed by the schema's attribute for this property.
            RTset(entitySchema.uidAttr, _value)
        }
    override var parsingError: String
        get() = this.RTget(entitySchema.parsingErrorAttr) as String
        set(_value: String) {
            RTset(entitySchema.parsingErrorAttr, _value)
        }
    override var sharedSettingsFile: SharedSettingsFile
        get() = this.RTget(entitySchema.sharedSettingsFileAttr) as SharedSettingsFile
        set(_value: SharedSettingsFile) {
            RTset(entitySchema.sharedSettingsFileAttr, _value)
        }
}
