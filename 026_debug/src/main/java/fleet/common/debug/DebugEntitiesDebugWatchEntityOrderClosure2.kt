package fleet.common.debug

import com.jetbrains.rhizomedb.Datom

// reads the stored order value from a datom
internal object DebugEntitiesDebugWatchEntityOrderClosure2 : Function1<Datom, Long> {
  /**
   * Throws ClassCastException if the datom value is not a Long.
   */
  override fun invoke(d: Datom): Long {
    return d.value as Long
  }

}
