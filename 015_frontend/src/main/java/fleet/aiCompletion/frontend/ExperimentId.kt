/*
 * Known A/B experiments, each with the string id it uses.
 */
package fleet.aiCompletion.frontend

enum class ExperimentId(val id: String) {
  AB_1_34("ABTestingSetup_1_34")
}
