package fleet.reporting.fahrplan.ui

import com.jetbrains.rhizomedb.ChangeScope

// Deletes the current recording marker entity, if there is one.
internal object FahrplanExtensionStopRecordingActionClosure1x1x1x2x1x1 : (ChangeScope) -> Unit? {
  /**
   * Returns null when no recording marker exists, and then nothing is deleted.
   */
  override fun invoke(changeScope: ChangeScope): Unit? =
    RecordingInProgress.current?.let { changeScope.delete(it) }
}
