/*
 * Holds the attribute ids used by the formatter service entity and builds a new entity wrapper for
 * each create call.
 */
package fleet.common.code.formatter

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class FormatterServiceGeneratedSchema(uidAttr: Long, apiAttr: Long, providerAttr: Long, sourceOfTruthAttr: Long) : EntityFactory {
  val uidAttr: Long = uidAttr;
  val apiAttr: Long = apiAttr;
  val providerAttr: Long = providerAttr;
  val sourceOfTruthAttr: Long = sourceOfTruthAttr;

  /**
   * The schema passes itself in, so every wrapper it creates reads and writes through these same
   * four attribute ids.
   */
  override fun create(eid: Int, initialized: Boolean): Entity = FormatterServiceGeneratedImpl(eid, initialized, this)
}
