/*
 * Factory returned by the registrar; each create call builds a new
 * DocumentMarkupEntityGeneratedImpl from the eid, the initialized flag and this factory.
 */
package fleet.frontend.document

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

public class DocumentMarkupEntityGeneratedSchema :  EntityFactory {
    public override fun create(eid: Int, initialized: Boolean): Entity = DocumentMarkupEntityGeneratedImpl(eid, initialized, this)
}
