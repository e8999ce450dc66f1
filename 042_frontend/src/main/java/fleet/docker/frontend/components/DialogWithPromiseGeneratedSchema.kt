/*
 * Holds the seven attribute ids under which the dialog entity's properties are stored, and builds
 * entity instances bound to those ids. The constructor arguments are copied into fields in init.
 */
package fleet.docker.frontend.components

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

internal class DialogWithPromiseGeneratedSchema(focusCounterAttr: Long, parentAttr: Long, useCounterAttr: Long, closeOnAttr: Long, defaultActionAttr: Long, focusPolicyAttr: Long, promiseAttr: Long): EntityFactory {

  
  val focusCounterAttr: Long

 
  val parentAttr: Long

 
  val useCounterAttr: Long

 
  val closeOnAttr: Long

 
  val defaultActionAttr: Long

 
  val focusPolicyAttr: Long

 
  val promiseAttr: Long

  /**
   * Every instance receives this schema, so all of them read and write through the same attribute
   * ids.
   */
  override fun create(eid: Int, initialized: Boolean): Entity  {
        return DialogWithPromiseGeneratedImpl(eid, initialized, this)
    }

  init {
        this.focusCounterAttr = focusCounterAttr
        this.parentAttr = parentAttr
        this.useCounterAttr = useCounterAttr
        this.closeOnAttr = closeOnAttr
        this.defaultActionAttr = defaultActionAttr
        this.focusPolicyAttr = focusPolicyAttr
        this.promiseAttr = promiseAttr
    }
}
