/*
 * Holds the four resolved attributes and creates XmlTagSynchronizerGeneratedImpl instances for an
 * entity id, passing itself so each instance can reach them.
 */
package fleet.language.xml

import com.jetbrains.rhizomedb.Attribute
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class XmlTagSynchronizerGeneratedSchema(
  val documentAttr: Attribute<*>,
  val editorAttr: Attribute<*>,
  val caretLinksAttr: Attribute<*>,
  val stateAttr: Attribute<*>
  ) : EntityFactory {
    override fun create(eid: EID, initialized: Boolean): Entity = XmlTagSynchronizerGeneratedImpl(eid, initialized, this)
  }
