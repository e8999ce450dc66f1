/*
 * Models a serializable receipt for a wizard run: a spec naming a template and its chosen targets,
 * a timestamp kept as a plain string, and an optional uid, with JSON keys taken from the
 * SerialName annotations.
 */
package fleet.mercury.frontend.fus

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public data class MercuryWizardReceipt(
  @SerialName("spec") val spec: Spec,
  @SerialName("timestamp") val timestamp: String,
  @SerialName("uid") val uid: String? = null
) {
  @Serializable
  public data class Spec(
    @SerialName("template_id") val template: String,
    @SerialName("targets") val targets: Targets
  )

  /**
   * Every target except ios is typed Unit?, so it carries no settings; a non-null value only marks
   * that platform as selected.
   */
  @Serializable
  public data class Targets(
    @SerialName("android") val android: Unit? = null,
    @SerialName("ios") val ios: Ios? = null,
    @SerialName("browser") val browser: Unit? = null,
    @SerialName("desktop") val desktop: Unit? = null,
    @SerialName("backend") val backend: Unit? = null
  ) {
    /**
     * ui is nullable, so an absent set (null) stays distinct from an empty one.
     */
    @Serializable
    public data class Ios(
      @SerialName("ui") val ui: Set<String>? = null
    )
  }
}
