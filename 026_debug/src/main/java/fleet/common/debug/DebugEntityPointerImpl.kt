package fleet.common.debug

import com.jetbrains.rhizomedb.takeIfExists

import fleet.protocol.debug.DebugValuePresentation
import fleet.util.AtomicRef

open class DebugEntityPointerImpl<T : DebugEntity>(
  private val debugEntity: T
) : DebugEntityPointer<T> {
  /**
   * Seeded at construction, so a presentation exists even if the entity is never read again.
   */
  private val _presentation = AtomicRef(debugEntity.valuePresentation)

  /**
   * Null once the entity has been removed from the database.
   */
  override val entity: T?
    get() = debugEntity.takeIfExists()

  // Remembers the last seen presentation so it stays available after the entity is gone
  open val presentation: DebugValuePresentation?
    get() = entity?.valuePresentation?.also(_presentation::set) ?: _presentation.get()
}
