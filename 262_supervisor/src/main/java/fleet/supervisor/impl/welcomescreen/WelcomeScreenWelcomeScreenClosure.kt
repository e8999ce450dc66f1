package fleet.supervisor.impl.welcomescreen

import elnovia.model.ActionId

/** The welcome screen's own actions, reported by their ids. */
internal object WelcomeScreenWelcomeScreenClosure : () -> List<ActionId> {
  override fun invoke(): List<ActionId> = WelcomeScreenActionId.entries.map { it.id }
}
