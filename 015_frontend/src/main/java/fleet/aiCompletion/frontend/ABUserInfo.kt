/*
 * Builds a user's experiment assignment from a machine id generator, returning null when no
 * generator is given or it yields null for either salt.
 */
package fleet.aiCompletion.frontend

import kotlin.reflect.KFunction

data class ABUserInfo(
  val experimentId: ExperimentId,
  val bucketId: Int,
  val hashId: Int,
  val strategy: ABStrategy,
) {
  companion object {
    /**
     * The dock hands the machine id generator over as a function reference taking the source and the salt.
     */
    fun build(machineIdGenerator: KFunction<String>?): ABUserInfo? {
      // Adapts the reflective reference to a plain lambda so both overloads share one path; call
      // passes source and salt positionally.
      val generator: ((source: String, salt: String) -> String?)? =
        machineIdGenerator?.let { function -> { source: String, salt: String -> function.call(source, salt) } }
      return build(generator)
    }

    fun build(machineIdGenerator: ((source: String, salt: String) -> String?)?): ABUserInfo? {
      val machineId = machineIdGenerator?.invoke("ABExperiment", ABTestingSetup.Current.salt) ?: return null
      // A second id with a constant salt feeds hashId, so that value does not depend on the
      // experiment salt.
      val fixedSaltMachineId = machineIdGenerator.invoke("ABExperiment", "fixed_salt") ?: return null

      val bucketId = ABTestingSetup.Current.bucketId(machineId)
      val hashId = ABTestingSetup.Current.hashId(fixedSaltMachineId)
      val groupId = ABTestingSetup.Current.groupId(bucketId)

      return ABUserInfo(
        experimentId = ABTestingSetup.Current.id, bucketId = bucketId, hashId = hashId, strategy = ABStrategy.entries[groupId]
      )
    }
  }
}
