/*
 * The two consent states: still waiting for an answer, or accepted.
 */
package fleet.ai.frontend.api.cloud

enum class ConsentResult {
    Waiting,
    Accepted
}
