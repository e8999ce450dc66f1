/*
 * Holds the attribute ids resolved at registration and hands itself to every dialog entity
 * instance it creates.
 */
package fleet.ssh.frontend.dialog

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class KeyboardInteractiveDialogGeneratedSchema(
    val focusCounterAttr: Long,
    val parentAttr: Long,
    val useCounterAttr: Long,
    val closeOnAttr: Long,
    val defaultActionAttr: Long,
    val focusPolicyAttr: Long,
    val deferredAttr: Long,
    val echoAttr: Long,
    val instructionAttr: Long,
    val nameAttr: Long,
    val promptsAttr: Long
) : EntityFactory {
    /**
     * Each call builds a new implementation object for the given entity id and initialized flag.
     */
    override fun create(eid: Int, initialized: Boolean): Entity {
        return KeyboardInteractiveDialogGeneratedImpl(eid, initialized, this)
    }
}
