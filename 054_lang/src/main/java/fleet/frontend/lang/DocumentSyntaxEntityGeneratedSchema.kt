/*
 * Holds three Long attribute ids and builds entities as their factory.
 */
package fleet.frontend.lang

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class DocumentSyntaxEntityGeneratedSchema (
  val documentAttr:Long,
  val astAttr:Long,
  val syntaxKeyAttr:Long) : EntityFactory {
    override fun create(eid: Int, initialized: Boolean): Entity {
      // Passes itself so each entity can reach these ids.
      return DocumentSyntaxEntityGeneratedImpl(
      eid,
      initialized,
      this)
    }
  }
