package fleet.frontend.ui.menu

import androidx.compose.runtime.State
import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.asOf
import fleet.util.AtomicRef
import elnovia.model.Trigger
import elnovia.ui.core.FocusNode

/** Performs [trigger] on the current event receiver against the last rendered DB; for the manager's thread. */
internal fun systemMenuTriggerAction(
  lastKnownDbRef: AtomicRef<DB>,
  trigger: Trigger,
  currentEventReceiver: State<FocusNode>,
): () -> Unit = {
  val focusNode = currentEventReceiver.value
  if (!focusNode.detached) {
    asOf(lastKnownDbRef.get()) { triggerActionClosure(focusNode, trigger) }
  }
}
