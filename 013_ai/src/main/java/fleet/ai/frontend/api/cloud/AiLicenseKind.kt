/*
 * License kinds, each with a code string; AIP is the only one.
 */
package fleet.ai.frontend.api.cloud

enum class AiLicenseKind(val code: String) {
    AIP("AIP")
}
