/*
 * Describes whether a ship can be used: it is either Ready or Unavailable, and an Unavailable
 * result may carry a title, a description and follow-up actions. Each action is a link, a
 * welcome-screen request with its parameters, or a named supervisor command with string arguments.
 */
package fleet.dock.connectors

import kotlinx.serialization.Serializable

@Serializable
public sealed interface ShipAvailability {
  @Serializable
  public data object Ready : ShipAvailability

  @Serializable
  public data class Unavailable(
    val title: String? = null,
    val description: String? = null,
    val actions: List<Action> = emptyList(),
  ) : ShipAvailability {
    public companion object {
      /** The same, with the title named [message] and the description named [details]. */
      public operator fun invoke(message: String?, details: String? = null, actions: List<Action> = emptyList()): Unavailable =
        Unavailable(title = message, description = details, actions = actions)
    }
  }

  @Serializable
  public sealed interface Action {
    /**
     * Every action variant overrides this, so callers can label any action without checking its
     * kind.
     */
    public val title: String

    @Serializable
    public data class Link(override val title: String, val url: String) : Action

    @Serializable
    public data class ShowWelcomeScreen(override val title: String, val params: WelcomeScreenParams) : Action {
      public companion object {
        /** The same, with the title named [label]. */
        public operator fun invoke(label: String, params: WelcomeScreenParams): ShowWelcomeScreen = ShowWelcomeScreen(title = label, params = params)
      }
    }

    @Serializable
    public data class SupervisorCommand(
      override val title: String,
      val command: String,
      val args: Map<String, String>,
    ) : Action
  }
}
